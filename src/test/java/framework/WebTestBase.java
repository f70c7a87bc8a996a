/*
 * Shared base for web tests. Spring builds the root and MVC contexts as a parent and child. Before
 * each test the base points the static InitServletBase.context at the root. On the first test
 * only, it also runs InitServlet and fixes the project path. It then builds a fresh MockMvc
 * through the filter chain. Subclasses call loginAsAdmin to get a session that has passed login,
 * using the captured verification code, and has chosen a system.
 */
package framework;

import java.io.File;
import java.net.InetSocketAddress;

import javax.servlet.Filter;
import javax.servlet.ServletContext;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.orm.jpa.support.OpenEntityManagerInViewFilter;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.CharacterEncodingFilter;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import framework.basic.web.SystemVarConstants;
import framework.common.cache.InitServletBase;
import framework.common.tools.FrameworkConstants;
import framework.security.web.InjectionDefenseFilter;
import framework.web.InitServlet;

/**
 * 测试基类：按 web.xml 的组合启动根上下文与 MVC 上下文、运行 InitServlet(一次)，
 * 并以 web.xml 的过滤器链(编码、注入防御、Shiro、OpenEntityManagerInView)建 MockMvc；
 * 数据库为内存 H2，MongoDB 为进程内的 mongo-java-server.
 */
@SpringJUnitWebConfig
@ContextHierarchy({ @ContextConfiguration(name = "root", locations = "classpath:applicationContext.xml"),
		@ContextConfiguration(name = "mvc", locations = "classpath:spring-mvc.xml") })
public abstract class WebTestBase {

	static {
		// Runs once when the class loads, before Spring reads any configuration. That way the
		// in-process Mongo server's port is already published as mongo.uri.
		InetSocketAddress address = new MongoServer(new MemoryBackend()).bind();
		System.setProperty("mongo.uri", "mongodb://127.0.0.1:" + address.getPort());
	}

	// Static, so InitServlet and the path setup run once per JVM for all subclasses, while the
	// context pointer and MockMvc are refreshed for every test.
	private static boolean started;

	@Autowired
	protected WebApplicationContext wac;

	protected MockMvc mvc;

	@BeforeEach
	void startWebApplication() throws Exception {
		ServletContext servletContext = wac.getServletContext();
		// 其它测试可能换过静态的 InitServletBase.context，每个测试前恢复为本根上下文
		InitServletBase.context = wac.getParent();
		if (!started) {
			new InitServlet().init(new MockServletConfig(servletContext, "initServlet"));
			// 测试从 target/classes 运行，web 根目录是 src/main/webapp
			SystemVarConstants.PROJECT_PATH = FrameworkConstants.PROJECT_PATH = new File("src/main/webapp").getAbsolutePath()
					+ File.separator;
			started = true;
		}
		// Forces UTF-8 on both request and response. It is added first so parameters are decoded
		// before later filters read them.
		CharacterEncodingFilter encodingFilter = new CharacterEncodingFilter("UTF-8", true);
		OpenEntityManagerInViewFilter openEntityManagerInViewFilter = new OpenEntityManagerInViewFilter();
		// A filter built by hand is not initialised by a container, so the servlet context is
		// given here; the filter uses it to find the application context's EntityManagerFactory.
		openEntityManagerInViewFilter.setServletContext(servletContext);
		// Filters run in the order they are added. The Shiro filter is taken as the context's
		// shiroFilter bean, not built here.
		mvc = MockMvcBuilders.webAppContextSetup(wac)
				.addFilters(encodingFilter, new InjectionDefenseFilter(), wac.getBean("shiroFilter", Filter.class),
						openEntityManagerInViewFilter)
				.build();
	}

	/** 生成一个登录验证码，并从服务器存它的会话里读出(如同用户看图读出). */
	protected String verificationCode(MockHttpSession session) throws Exception {
		// The response is ignored. The generated code is read back from the session attribute
		// where the server stores it, which only works because the same session object is passed
		// in.
		mvc.perform(post("/web/right/verificationCode/getVerificationCode.form").session(session));
		return (String) session.getAttribute("sys_session_verification_code");
	}

	/** 以初始数据中的超级管理员 admin/admin 登录并进入平台业务系统 SYS-BS-01，返回其会话. */
	protected MockHttpSession loginAsAdmin() throws Exception {
		// A new session for every call, bound to the test servlet context. Login fails the test
		// unless the reply flag is success, and selecting the system must redirect to /index.jsp.
		MockHttpSession session = new MockHttpSession(wac.getServletContext());
		mvc.perform(post("/web/right/auth/login.form").session(session).param("loginName", "admin").param("password", "admin")
				.param("verificationCode", verificationCode(session))).andExpect(jsonPath("$.flag").value("success"));
		mvc.perform(get("/web/right/auth/selectSystem.form").session(session).param("id", "SYS-BS-01"))
				.andExpect(redirectedUrl("/index.jsp"));
		return session;
	}
}

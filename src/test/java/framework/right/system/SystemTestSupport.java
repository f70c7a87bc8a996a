/*
 * Shared base for the business system, module, menu and shortcut menu tests. Before each test it
 * logs in as admin, and every later MockMvc request carries that session. Helpers turn alternating
 * name/value arrays into requests. Creating a module or menu takes three requests: a GET of the
 * form page to obtain its nonce and token, a POST of the save with them, then a list of the
 * parent's children, where the new item's id is found by its name. A submit therefore needs the
 * request returned by an earlier open.
 */
package framework.right.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.context.WebApplicationContext;

import com.jayway.jsonpath.JsonPath;

import framework.WebTestBase;

/**
 * 业务系统、模块、菜单、快捷菜单测试的公共部分：以 admin 登录，经控制器建模块与菜单并取回其 ID.
 */
abstract class SystemTestSupport extends WebTestBase {

	/**
	 * URL prefixes; the helpers append an action name and ".form", e.g. MODULE + "toNew" requests
	 * /web/right/module/toNew.form.
	 */
	static final String SYSTEM = "/web/right/businesssystem/";
	static final String MODULE = "/web/right/module/";
	static final String MENU = "/web/right/menu/";
	static final String SHORTCUT = "/web/right/shortcutmenu/";

	/**
	 * Replaced before every test; request() attaches it to each request, so all calls in a test
	 * share one logged-in session.
	 */
	MockHttpSession session;

	@BeforeEach
	void login() throws Exception {
		// The session is fetched first because the next statement changes its own ServletContext.
		session = loginAsAdmin();
		// createNonce 从会话的 ServletContext 取 Spring 上下文；loginAsAdmin 的会话带的是另一个 MockServletContext
		session.getServletContext().setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, wac);
	}

	/**
	 * Appends the first 8 characters of a random UUID, e.g. "menu" becomes "menu" plus 8 hex
	 * characters, so names differ between tests and runs that share the database.
	 */
	static String unique(String name) {
		return name + UUID.randomUUID().toString().substring(0, 8);
	}

	/** POST 参数名、值交替(值为 null 的不带)，返回响应正文. */
	String send(String url, String... params) throws Exception {
		// The status is not checked; callers judge the outcome from the body.
		return mvc.perform(request(post(url + ".form"), params)).andReturn().getResponse().getContentAsString();
	}

	MockHttpServletRequestBuilder request(MockHttpServletRequestBuilder builder, String... params) {
		builder.session(session);
		// Reads the arguments in pairs; the condition drops a trailing name that has no value,
		// e.g. ("a", "1", "b") sends only a=1.
		for (int i = 0; i + 1 < params.length; i += 2) {
			// A null value leaves the parameter out, which lets module() pass parentId = null for
			// a top-level module.
			if (params[i + 1] != null) {
				builder.param(params[i], params[i + 1]);
			}
		}
		return builder;
	}

	/** 打开表单页，返回其请求(带 nonce、token 属性与模型). */
	HttpServletRequest open(String url, String... params) throws Exception {
		// Returns the request rather than the response, because the form page leaves its nonce and
		// token as request attributes.
		return mvc.perform(request(get(url + ".form"), params)).andReturn().getRequest();
	}

	/** 以表单页的 nonce、token 提交. */
	String submit(HttpServletRequest form, String url, String... params) throws Exception {
		// A missing token attribute is sent as an empty string rather than being dropped.
		return mvc.perform(request(post(url + ".form"), params).param("nonce", (String) form.getAttribute("nonce"))
				.param("token", form.getAttribute("token") == null ? "" : (String) form.getAttribute("token"))).andReturn().getResponse()
				.getContentAsString();
	}

	/**
	 * Builds a JsonPath filter, e.g. path "$.rows" and name "m1" give "$.rows[?(@.name ==
	 * 'm1')].id". It returns the first matching id, or null when nothing matches.
	 */
	static String idOf(String json, String path, String name) {
		List<String> ids = JsonPath.read(json, path + "[?(@.name == '" + name + "')].id");
		return ids.isEmpty() ? null : ids.get(0);
	}

	static void expectSuccess(String json) {
		// The whole JSON is the failure message, so a failed save shows the server's reply.
		assertEquals("success", JsonPath.read(json, "$.jsonArray"), json);
	}

	/** 在业务系统 sysId 下(parentId 不为 null 时在该模块下)建模块，返回其 ID. */
	String module(String sysId, String parentId, String name) throws Exception {
		HttpServletRequest form = open(MODULE + "toNew", "sysId", sysId, "parentId", parentId);
		expectSuccess(submit(form, MODULE + "saveData", "name", name, "businessSystemId", sysId, "parentId", parentId));
		// Lists under the parent module when one is given, otherwise under the system itself, so
		// the new module is looked up among its siblings.
		return idOf(send(MODULE + "listData", "sysOrModuleId", parentId == null ? sysId : parentId), "$.rows", name);
	}

	/** 在模块下建指向资源 resourceId 的菜单，返回其 ID. */
	String menu(String moduleId, String name, String resourceId) throws Exception {
		HttpServletRequest form = open(MENU + "toNew", "moduleId", moduleId);
		// The resourceId links the menu to a resource; a null resourceId is simply not sent.
		expectSuccess(submit(form, MENU + "saveData", "name", name, "moduleId", moduleId, "resourceId", resourceId));
		return idOf(send(MENU + "listData", "moduleId", moduleId), "$.rows", name);
	}

	JdbcTemplate jdbc() {
		// Each call wraps the context's DataSource in a new JdbcTemplate, for direct SQL.
		return new JdbcTemplate(wac.getBean(DataSource.class));
	}
}

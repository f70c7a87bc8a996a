/*
 * Shared base for role tests that drives the web layer through MockMvc and checks or seeds the
 * database directly. Before each test, login stores an admin session, binds the web application
 * context to that session's servlet context, and builds a JdbcTemplate over the application's
 * DataSource bean. Every helper reads the session and jdbc fields, so the helpers only work after
 * that @BeforeEach step. The request helpers take parameters as name/value pairs. role combines
 * expectSuccess with a NAME lookup to create a role and return its ID.
 */
package framework.right.role;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.context.WebApplicationContext;

import framework.WebTestBase;

/**
 * 角色测试的公共部分：以 admin 登录(平台业务系统 SYS-BS-01)，以 JDBC 造岗位、账户与资源，经控制器建角色并取回其 ID.
 */
abstract class RoleTestSupport extends WebTestBase {

	/**
	 * Endpoint prefixes are stored without the ".form" suffix, which send, open and expectSuccess
	 * append. For example, ROLE + "saveData" is posted as "/web/right/roleManager/saveData.form".
	 */
	static final String ROLE = "/web/right/roleManager/";
	static final String CATALOG = "/web/roleCatalog/";
	static final String AUTH_CONFIG = "/web/right/roleAuthConfig/";
	static final String SYSTEM = "SYS-BS-01";

	MockHttpSession session;

	JdbcTemplate jdbc;

	@BeforeEach
	void login() throws Exception {
		session = loginAsAdmin();
		// createNonce 从会话的 ServletContext 取 Spring 上下文；loginAsAdmin 的会话带的是另一个 MockServletContext
		session.getServletContext().setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, wac);
		// The template is built on the same DataSource bean the controllers resolve, so the rows
		// the tests count and insert are the rows the endpoints work on.
		jdbc = new JdbcTemplate(wac.getBean(DataSource.class));
	}

	static String unique(String name) {
		// Appends the first 8 characters of a random UUID, for example "角色" + "3f2a9c1b". This
		// keeps names distinct between tests, so NAME lookups in id match one row.
		return name + UUID.randomUUID().toString().substring(0, 8);
	}

	/** POST 参数成对给出，返回响应体. */
	String send(String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post(url + ".form").session(session);
		// Parameters are read two at a time, so the varargs length must be even; an odd count
		// makes params[i + 1] throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		// The body is returned whatever the status, so callers must assert on its content
		// themselves.
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	/** 打开表单页，返回请求(其属性里有 model、nonce、token). */
	HttpServletRequest open(String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = get(url + ".form").session(session);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		// The request is returned, not the response, because the controller leaves model, nonce
		// and token as request attributes.
		return mvc.perform(request).andReturn().getRequest();
	}

	void expectSuccess(String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post(url + ".form").session(session);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		// The test fails unless the JSON field jsonArray equals "success".
		mvc.perform(request).andExpect(jsonPath("$.jsonArray").value("success"));
	}

	/** 经 saveData 在平台业务系统中建普通角色(另给的参数成对追加)，返回其 ID. */
	String role(String name, String... params) throws Exception {
		// The fixed name and token pairs go first and the caller's pairs follow. For example,
		// role("r", "type", "2") posts name=r, token, type=2.
		String[] all = new String[params.length + 4];
		System.arraycopy(new String[] { "name", name, "token", "" }, 0, all, 0, 4);
		System.arraycopy(params, 0, all, 4, params.length);
		expectSuccess(ROLE + "saveData", all);
		// queryForObject throws when zero or several rows share the name, which is why callers
		// pass names built by unique.
		return id("SECURITY_ROLE", name);
	}

	int count(String fromWhere, Object... args) {
		// fromWhere is pasted after "from" as written, so it carries the table and its where
		// clause, and args bind to its ? marks. Example: count("SECURITY_ROLE where NAME = ?",
		// name).
		return jdbc.queryForObject("select count(*) from " + fromWhere, Integer.class, args);
	}

	String id(String table, String name) {
		return jdbc.queryForObject("select ID from " + table + " where NAME = ?", String.class, name);
	}

	/** 插入一行(列与值成对给出)，ID 取 UUID，返回 ID. */
	String insert(String table, Object... columnsAndValues) {
		String id = UUID.randomUUID().toString();
		// Example: insert("T", "NAME", "x", "TYPE", "1") builds columns "ID, NAME, TYPE", marks
		// "?, ?, ?" and values [uuid, "x", "1"].
		StringBuilder columns = new StringBuilder("ID"), marks = new StringBuilder("?");
		Object[] values = new Object[columnsAndValues.length / 2 + 1];
		values[0] = id;
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			columns.append(", ").append(columnsAndValues[i]);
			marks.append(", ?");
			// Pair i lands at index i / 2 + 1 because index 0 holds the generated ID.
			values[i / 2 + 1] = columnsAndValues[i + 1];
		}
		jdbc.update("insert into " + table + " (" + columns + ") values (" + marks + ")", values);
		return id;
	}
}

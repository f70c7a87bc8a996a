/*
 * Shared base for the account controller tests: before each test it logs in as admin, rebinds that
 * session to the application's ServletContext and builds a JdbcTemplate on the application
 * DataSource. The request helpers add .form, attach the session and take parameters as name/value
 * pairs. account() creates accounts through the real saveAccountManager endpoint and reads the new
 * ID back from SECURITY_ACCOUNT, while employee() inserts rows directly.
 */
package framework.right.account;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Collections;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import framework.WebTestBase;

/**
 * 账户测试的公共部分：以 admin 登录(平台业务系统 SYS-BS-01)，以 JDBC 造员工、查库.
 */
abstract class AccountTestSupport extends WebTestBase {

	static final String ACCOUNT = "/web/right/accountManager/";
	static final String SYSTEM = "SYS-BS-01";

	MockHttpSession session;

	JdbcTemplate jdbc;

	/** loginAsAdmin 的会话，移到本应用的 ServletContext 上(createNonce 经会话取 Spring 上下文). */
	@BeforeEach
	void login() throws Exception {
		MockHttpSession admin = loginAsAdmin();
		// The new session keeps the admin session's id, and every attribute is copied across so
		// the login stays in effect.
		session = new MockHttpSession(wac.getServletContext(), admin.getId());
		for (String name : Collections.list(admin.getAttributeNames())) {
			session.setAttribute(name, admin.getAttribute(name));
		}
		jdbc = new JdbcTemplate(wac.getBean(DataSource.class));
	}

	static String unique(String name) {
		// Appends the first 8 characters of a random UUID, e.g. "page" becomes "page" plus 8 hex
		// digits, so names stay distinct across tests and runs.
		return name + UUID.randomUUID().toString().substring(0, 8);
	}

	static String md5(String loginName, String password) {
		// Mirrors the stored hash: MD5 hex of the login name concatenated with the plain password.
		return DigestUtils.md5Hex(loginName + password);
	}

	/** POST 参数成对给出，返回请求构造器. */
	MockHttpServletRequestBuilder post(String url, String... params) {
		MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(url + ".form").session(session);
		// params must have even length; an odd count throws ArrayIndexOutOfBoundsException on the
		// unpaired last name.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return request;
	}

	String send(String url, String... params) throws Exception {
		return mvc.perform(post(url, params)).andReturn().getResponse().getContentAsString();
	}

	void expectSuccess(String url, String... params) throws Exception {
		// Passes only when the JSON field jsonArray equals the string "success".
		mvc.perform(post(url, params)).andExpect(jsonPath("$.jsonArray").value("success"));
	}

	/** 打开页面，返回请求(其属性里有 model、nonce、token). */
	HttpServletRequest open(String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = get(url + ".form").session(session);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		// The request, not the response, is returned because the controller's model attributes end
		// up as request attributes.
		return mvc.perform(request).andReturn().getRequest();
	}

	/** 在根机构下造一个员工，返回其 ID. */
	String employee(String name) {
		// The generated id is also used as the employee CODE.
		String id = unique("ACCOUNT-EMP-");
		jdbc.update("insert into SECURITY_EMPLOYEE (ID, NAME, CODE, ENABLED, DEPT_ID, COMP_ID) values (?, ?, ?, TRUE, 'ORG-ROOT', 'ORG-ROOT')", id,
				name, id);
		return id;
	}

	/** 经 saveAccountManager 建账户(另给的参数成对追加)，返回其 ID. */
	String account(String loginName, String... params) throws Exception {
		String[] all = new String[params.length + 6];
		// The three fixed pairs come first and extra pairs follow, e.g. account("a", "type", "5")
		// posts loginName=a, name=a, businessSystemId=SYS-BS-01, type=5.
		System.arraycopy(new String[] { "loginName", loginName, "name", loginName, "businessSystemId", SYSTEM }, 0, all, 0, 6);
		System.arraycopy(params, 0, all, 6, params.length);
		expectSuccess(ACCOUNT + "saveAccountManager", all);
		// Login names are unique, so the lookup finds the one new row; queryForObject throws if
		// none was saved.
		return column("ID", loginName);
	}

	String column(String column, String loginName) {
		// column is spliced into the SQL text, so it must be a column name, never outside input.
		return jdbc.queryForObject("select " + column + " from SECURITY_ACCOUNT where LOGIN_NAME = ?", String.class, loginName);
	}

	int count(String sql, Object... args) {
		return jdbc.queryForObject(sql, Integer.class, args);
	}
}

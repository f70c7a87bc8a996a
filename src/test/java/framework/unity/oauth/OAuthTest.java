/*
 * Drives the OAuth2 authorization-code flow, the token validation web services, SSO logout, token
 * cleanup and the key administration pages against the Spring web context from WebTestBase. The
 * helpers form a pipeline. form builds url-encoded POSTs, rest places them under the /rest servlet
 * path, authorize returns the redirect Location, code checks callback and state before pulling out
 * the code, exchange trades a code for the token response, and ssoToken chains all four. The
 * validation services are not reached through MockMvc. Instead, validate builds a raw request and
 * runs it through the Shiro filter, an open-entity-manager filter and a lazily created CXF
 * servlet. Tests share the seeded data and the static servlet, but each uses its own session.
 */
package framework.unity.oauth;

import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.notNullValue;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;

import javax.servlet.Filter;
import javax.sql.DataSource;

import org.apache.cxf.transport.servlet.CXFServlet;
import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.orm.jpa.support.OpenEntityManagerInViewFilter;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.util.UriComponentsBuilder;

import com.jayway.jsonpath.JsonPath;

import framework.WebTestBase;
import framework.basic.task.job.TaskJob;
import framework.right.domain.Account;
import framework.unity.oauth.sso.service.IOAuthService;

/**
 * OAuth2 授权服务(/rest/*，DispatcherServlet 另映射 /rest/*)、令牌校验服务(CXF /services/oauth/validate/...)与密钥管理.
 * 初始数据：客户端系统 OAUTH-APP1，主账户 alice/secret，子账户 alice_app1 经角色持有服务 oauthValidateService.getAccountInfo.
 */
class OAuthTest extends WebTestBase {

	/**
	 * CB is the registered callback; a different host and port is refused (see authorizeRefusals),
	 * and SERVICE is the service id that checkService is expected to grant.
	 */
	private static final String APP = "OAUTH-APP1", CB = "http://127.0.0.1:9999/cb", SECRET = "app1-secret", SERVICE = "oauthValidateService.getAccountInfo";

	/**
	 * Created and initialised on the first validate call, then reused by every later call in the
	 * class.
	 */
	private static CXFServlet cxf;

	/** 表单 POST(参数为 名, 值, ...). */
	private static MockHttpServletRequestBuilder form(String url, String... params) {
		MockHttpServletRequestBuilder request = post(url).contentType(MediaType.APPLICATION_FORM_URLENCODED);
		// Params come in name, value pairs, e.g. ("a", "1", "b", "2") gives a=1 and b=2; an odd
		// count fails with an index error.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return request;
	}

	private static MockHttpServletRequestBuilder rest(String path, String... params) {
		// The request URI must start with the servlet path, so "/authorize" becomes
		// /rest/authorize and the handler sees /authorize within /rest.
		return form("/rest" + path, params).servletPath("/rest");
	}

	/** 浏览器请求授权(login 时带 alice 的用户名、密码)，返回 302 的 Location. */
	private String authorize(MockHttpSession session, boolean login) throws Exception {
		MockHttpServletRequestBuilder request = rest("/authorize", "response_type", "code", "client_id", APP, "redirect_uri", CB, "state", "s1");
		if (login) {
			request.param("loginName", "alice").param("password", "secret");
		}
		// Both outcomes are 302 responses: a redirect to the callback carrying a code, or a
		// redirect to the SSO login page.
		return mvc.perform(request.session(session)).andExpect(status().isFound()).andReturn().getResponse().getHeader("Location");
	}

	private static String code(String location) {
		// Checks that the redirect went to the callback and carried back state s1; the Location is
		// used as the failure message.
		assertTrue(location.startsWith(CB + "?") && location.contains("state=s1"), location);
		// Returns null when the Location has no code parameter.
		return UriComponentsBuilder.fromUriString(location).build().getQueryParams().getFirst("code");
	}

	private String exchange(String code) throws Exception {
		// The status is not checked, so error bodies come back too and callers look for error text
		// such as invalid_grant.
		return mvc.perform(rest("/accessToken", "grant_type", "authorization_code", "code", code, "redirect_uri", CB, "client_id", APP,
				"client_secret", SECRET)).andReturn().getResponse().getContentAsString();
	}

	/** 经 SSO 登录取得的令牌(即浏览器会话的 ID). */
	private String ssoToken(MockHttpSession session) throws Exception {
		return JsonPath.read(exchange(code(authorize(session, true))), "$.access_token");
	}

	/** 经 Shiro 过滤器、OpenEntityManagerInView 与 CXFServlet 调用 web 服务，返回 JSON. */
	private String validate(MockHttpServletRequestBuilder request) throws Exception {
		if (cxf == null) {
			cxf = new CXFServlet();
			cxf.init(new MockServletConfig(wac.getServletContext(), "cxf"));
		}
		// The servlet path /services lets CXF match on the remainder, and the JSON Accept header
		// selects the JSON representation.
		MockHttpServletRequest servletRequest = request.servletPath("/services").accept(MediaType.APPLICATION_JSON)
				.buildRequest(wac.getServletContext());
		MockHttpServletResponse response = new MockHttpServletResponse();
		OpenEntityManagerInViewFilter openEntityManagerInView = new OpenEntityManagerInViewFilter();
		openEntityManagerInView.setServletContext(wac.getServletContext());
		// MockFilterChain runs the filters in the given order, Shiro and then open-entity-manager,
		// before the CXF servlet.
		new MockFilterChain(cxf, wac.getBean("shiroFilter", Filter.class), openEntityManagerInView).doFilter(servletRequest, response);
		// Decoded explicitly as UTF-8 because the service messages contain Chinese text.
		return response.getContentAsString(StandardCharsets.UTF_8);
	}

	private String check(String method, String client, String token, String... more) throws Exception {
		return validate(form("/services/oauth/validate/" + method, more).param("client_id", client).param("access_token", token));
	}

	private boolean checkLogin(String token) throws Exception {
		// The JSON carries the result as a string; parseBoolean yields false for anything other
		// than "true", including null.
		return Boolean.parseBoolean(JsonPath.read(check("checkLogin", APP, token), "$.body.result"));
	}

	@Test
	void authorizeWithCredentialsThenWithTheSsoSession() throws Exception {
		MockHttpSession session = new MockHttpSession(wac.getServletContext());
		// Without credentials or an SSO session, the client and callback are passed on to the
		// login page with an empty msg; localhost:80 is the MockMvc default host.
		assertEquals("http://localhost:80/web/sso/sso_login.jsp?client_id=" + APP + "&redirect_uri=" + CB + "&msg=", authorize(session, false));
		String first = code(authorize(session, true));
		assertTrue(first.matches("[0-9a-f]{32}"));
		// The session logged in by the previous call is enough to get a new code without
		// credentials.
		String second = code(authorize(session, false));
		assertNotEquals(first, second);
		// Once a newer code has been issued for the session, the earlier one can no longer be
		// exchanged.
		assertTrue(exchange(first).contains("invalid_grant"));
		assertTrue(exchange(second).contains(session.getId()));
	}

	@Test
	void authorizeInAWebLoginSessionThatEnteredTheClientSystem() throws Exception {
		MockHttpSession session = new MockHttpSession(wac.getServletContext());
		mvc.perform(post("/web/right/auth/login.form").session(session).param("loginName", "alice").param("password", "secret")
				.param("verificationCode", verificationCode(session))).andExpect(jsonPath("$.flag").value("success"));
		mvc.perform(get("/web/right/auth/selectSystem.form").session(session).param("id", APP)).andExpect(status().isFound());
		// Entering the client system through the web UI lets authorize proceed without
		// credentials, and the token belongs to the sub account, not alice.
		assertEquals("alice_app1", JsonPath.read(exchange(code(authorize(session, false))), "$.loginName"));
	}

	@Test
	void authorizeKeepsTheQueryOfRedirectUri() throws Exception {
		// A callback that already has a query keeps it, and the code is appended with &.
		mvc.perform(rest("/authorize", "response_type", "code", "client_id", APP, "redirect_uri", CB + "?x=1&y=2", "loginName", "alice", "password", "secret"))
				.andExpect(header().string("Location", startsWith(CB + "?x=1&y=2&code=")));
	}

	@Test
	void authorizeRefusals() throws Exception {
		// An unknown client gets a 400 body and no redirect, because there is no trusted callback
		// to send the error to.
		mvc.perform(rest("/authorize", "response_type", "code", "client_id", "NOPE", "redirect_uri", CB, "loginName", "alice", "password", "secret"))
				.andExpect(status().isBadRequest()).andExpect(content().string(containsString("invalid_client")));
		// A wrong password sends the browser back to the login page rather than to the callback.
		mvc.perform(rest("/authorize", "response_type", "code", "client_id", APP, "redirect_uri", CB, "loginName", "alice", "password", "wrong"))
				.andExpect(header().string("Location", containsString("sso_login.jsp")));
		// A missing response_type is reported to the callback as error=invalid_request, since
		// client and callback are valid.
		mvc.perform(rest("/authorize", "client_id", APP, "redirect_uri", CB)).andExpect(status().isFound())
				.andExpect(header().string("Location", allOf(startsWith(CB + "?"), containsString("error=invalid_request"))));
		// Without redirect_uri the error can only be reported in the response itself, as plain
		// text with 404.
		mvc.perform(rest("/authorize", "client_id", APP)).andExpect(status().isNotFound()).andExpect(content().string("redirectUri not found!"));
		// 未登记的回调地址收不到授权码
		mvc.perform(rest("/authorize", "response_type", "code", "client_id", APP, "redirect_uri", "http://127.0.0.1:9998/cb", "loginName", "alice", "password", "secret"))
				.andExpect(status().isBadRequest()).andExpect(header().doesNotExist("Location"));
		// 参数按接口的顺序：client_id，账户 ID
		assertTrue(wac.getBean(IOAuthService.class).checkAccountWithClientId(APP, "OAUTH-ACCOUNT-ALICE"));
	}

	@Test
	void tokenForACodeOnceThenRefresh() throws Exception {
		MockHttpSession session = new MockHttpSession(wac.getServletContext());
		String code = code(authorize(session, true));
		// A wrong client_secret is refused with 401 and does not use up the code; the exchange
		// below still succeeds with it.
		mvc.perform(rest("/accessToken", "grant_type", "authorization_code", "code", code, "redirect_uri", CB, "client_id", APP, "client_secret", "x"))
				.andExpect(status().isUnauthorized()).andExpect(content().string(containsString("unauthorized_client")));
		String body = exchange(code);
		assertFalse(body.contains("password"), body);
		// The access token equals the browser session id, and the response exposes no password
		// field.
		assertEquals(session.getId(), JsonPath.read(body, "$.access_token"));
		assertEquals("alice_app1", JsonPath.read(body, "$.loginName"));
		assertEquals("1800000", JsonPath.read(body, "$.expires_in"));
		// A code can be exchanged only once.
		assertTrue(exchange(code).contains("invalid authorization_code"));
		mvc.perform(rest("/accessToken", "grant_type", "authorization_code", "code", code, "redirect_uri", CB, "client_id", APP))
				.andExpect(status().isBadRequest()).andExpect(content().string(containsString("invalid_request")));

		// The refresh token is the old access token, i.e. the session id; the grant returns a new
		// token.
		String refreshed = JsonPath.read(mvc.perform(rest("/accessToken", "grant_type", "refresh_token", "refresh_token", session.getId(),
				"client_id", APP, "client_secret", SECRET)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), "$.access_token");
		assertTrue(checkLogin(refreshed));
		// After a refresh the old token no longer passes checkLogin.
		assertFalse(checkLogin(session.getId()));
		mvc.perform(rest("/accessToken", "grant_type", "refresh_token", "refresh_token", "nope", "client_id", APP, "client_secret", SECRET))
				.andExpect(status().isBadRequest()).andExpect(content().string(containsString("invalid_grant")));
	}

	@Test
	void validationServicesCheckTokenClientAndServiceRight() throws Exception {
		String token = ssoToken(new MockHttpSession(wac.getServletContext()));
		assertTrue(checkLogin(token));
		assertFalse(checkLogin("nope"));
		assertEquals("access_token 验证失败", JsonPath.read(check("checkLogin", APP, "nope"), "$.body.message.message"));
		assertEquals("client_id 无效", JsonPath.read(check("checkLogin", "NOPE", token), "$.body.message.message"));
		// An empty token is reported with error code 101, the same code as an unknown token in the
		// GET form below.
		assertEquals("101", JsonPath.read(check("checkLogin", APP, ""), "$.body.message.code"));

		assertEquals("true", JsonPath.read(check("checkService", APP, token, "service_id", SERVICE, "service_params", "{\"k\":\"v\"}"), "$.body.result"));
		// service_params is optional; an unknown service id yields a false result together with a
		// message.
		String denied = check("checkService", APP, token, "service_id", "no.such");
		assertEquals("false", JsonPath.read(denied, "$.body.result"));
		assertEquals("无服务访问权限。", JsonPath.read(denied, "$.body.message.message"));

		// body.result holds the account info as a JSON string, so it is parsed a second time.
		String info = JsonPath.read(validate(get("/services/oauth/validate/" + token)), "$.body.result");
		assertEquals("alice", JsonPath.read(info, "$.loginName"));
		assertFalse(info.contains("password"));
		assertEquals("101", JsonPath.read(validate(get("/services/oauth/validate/nope")), "$.body.message.code"));
	}

	@Test
	void restInterceptorGuardsFetch() throws Exception {
		String token = ssoToken(new MockHttpSession(wac.getServletContext()));
		mvc.perform(rest("/fetch", "access_token", token)).andExpect(status().isOk()).andExpect(jsonPath("$.loginName").value("alice"));
		// The REST interceptor answers 401 both for a missing token and for an unknown one.
		mvc.perform(rest("/fetch")).andExpect(status().isUnauthorized());
		mvc.perform(rest("/fetch", "access_token", "nope")).andExpect(status().isUnauthorized());
		// A path that is not a REST endpoint under /rest is refused with 403.
		mvc.perform(rest("/web/oauth/toIndex")).andExpect(status().isForbidden());
	}

	@Test
	void logoutRevokesTheTokenAndTheSsoView() throws Exception {
		MockHttpSession session = new MockHttpSession(wac.getServletContext());
		String token = ssoToken(session);
		mvc.perform(rest("/logout", "access_token", token, "client_id", APP)).andExpect(content().string("logout ok"));
		// Logout revokes the token and also ends the SSO view, so authorize falls back to the
		// login page.
		assertFalse(checkLogin(token));
		assertTrue(authorize(session, false).contains("sso_login.jsp"));
		// Logging out again with a revoked token is a 400.
		mvc.perform(rest("/logout", "access_token", token, "client_id", APP)).andExpect(status().isBadRequest());
	}

	@Test
	void logoutSSOEndsTheSessionOfItsTicket() throws Exception {
		MockHttpSession session = new MockHttpSession(wac.getServletContext());
		String ws = "/services/right/authenticateWebService/";
		// loginSSO binds the SSO login to this session and returns a ticket; logoutSSO needs the
		// session id together with that ticket.
		String ticket = JsonPath.read(validate(form(ws + "loginSSO", "loginName", "alice", "password", "secret").session(session)), "$.ticket");
		assertEquals("false", validate(form(ws + "logoutSSO", "sessionId", session.getId(), "token", "wrong")));
		assertEquals("true", validate(form(ws + "logoutSSO", "sessionId", session.getId(), "token", ticket)));
		// Only the correct ticket ends the session; the wrong one left it valid and returned
		// "false".
		assertTrue(session.isInvalid());
	}

	@Test
	void cleanupRuleDropsCodesNeverExchanged() throws Exception {
		assertTrue(wac.getBean("scheduler", Scheduler.class).checkExists(new JobKey("OAUTH-JOB-CLEAN", "DEFAULT")));
		String token = ssoToken(new MockHttpSession(wac.getServletContext()));
		// This code is issued but never exchanged, unlike the one behind token.
		String code = code(authorize(new MockHttpSession(wac.getServletContext()), true));
		// 规则 OAUTH-STRATEGY-CLEAN 的驱动策略
		TaskJob.invokeMethod("oauthResourceService", "deleteAccessTokens", new Object[0]);
		assertTrue(exchange(code).contains("invalid_grant"));
		// Cleanup removes the pending code while leaving the issued token valid.
		assertTrue(checkLogin(token));
	}

	@Test
	void accountListsWithoutAnOrganizationKeepToTheEmployeesDept() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(wac.getBean(DataSource.class));
		// Builds a department, an employee and a master account outside alice's organization, so
		// the lists below can only show bob.
		jdbc.update("INSERT INTO SECURITY_ORGANIZATION (ID, NAME, TYPE, LAYER_ORDER, ORDER_NO, ENABLED, PARENT_ID) VALUES ('OAUTH-T-DEPT', '密钥部', '3', '00010977', 1, TRUE, 'ORG-ROOT')");
		jdbc.update("INSERT INTO SECURITY_EMPLOYEE (ID, NAME, CODE, ENABLED, DEPT_ID, COMP_ID) VALUES ('OAUTH-T-EMP', '鲍勃', 'oauthbob', TRUE, 'OAUTH-T-DEPT', 'ORG-ROOT')");
		// The password column takes the value from Account.encryptPassword for this login name, so
		// the plain password "bob" logs in.
		jdbc.update("INSERT INTO SECURITY_ACCOUNT (ID, NAME, LOGIN_NAME, PASSWORD, STATUS, TYPE, ENABLED, IS_SYSTEM, IS_MASTER, DEPT_ID, COMP_ID, EMPLOYEE_ID)"
				+ " VALUES ('OAUTH-T-BOB', '鲍勃', 'oauthbob', ?, '1', '1', TRUE, FALSE, TRUE, 'OAUTH-T-DEPT', 'ORG-ROOT', 'OAUTH-T-EMP')", new Account().encryptPassword("oauthbob", "bob"));
		MockHttpSession session = new MockHttpSession(wac.getServletContext());
		mvc.perform(post("/web/right/auth/login.form").session(session).param("loginName", "oauthbob").param("password", "bob")
				.param("verificationCode", verificationCode(session))).andExpect(jsonPath("$.flag").value("success"));
		// With no businessAndOrgId the list is limited to the logged-in employee's own department:
		// one record, bob himself.
		mvc.perform(post("/web/oauth/listAccountData.form").session(session)).andExpect(jsonPath("$.records").value(1))
				.andExpect(jsonPath("$.rows[0].loginName").value("oauthbob"));
		// Searching for an account outside that department finds nothing.
		mvc.perform(post("/web/oauth/searchAccountData.form").session(session).param("keyword", "alice")).andExpect(jsonPath("$.records").value(0));
	}

	@Test
	void adminIssuesEditsAndRevokesAKey() throws Exception {
		MockHttpSession session = loginAsAdmin();
		String alice = "OAUTH-ACCOUNT-ALICE", web = "/web/oauth/";
		// The admin session is flagged as superAdmin in the model.
		mvc.perform(get(web + "toIndex.form").session(session)).andExpect(forwardedUrl("/web/oauth/oauth-tree-index.jsp"))
				.andExpect(model().attribute("superAdmin", "true"));
		mvc.perform(post(web + "listTreeData.form").session(session)).andExpect(jsonPath("$.jsonArray[?(@.id=='ORG-ROOT')]").isNotEmpty())
				.andExpect(jsonPath("$.jsonArray[?(@.id=='" + APP + "')]").isNotEmpty());
		mvc.perform(get(web + "toSecretkeyIndex.form").session(session).param("businessAndOrgId", "ORG-ROOT"))
				.andExpect(forwardedUrl("/web/oauth/oauth-index.jsp"));
		mvc.perform(post(web + "listAccountData.form").session(session).param("businessAndOrgId", "ORG-ROOT").param("keyName", "alice"))
				.andExpect(jsonPath("$.rows[0].id").value(alice));
		mvc.perform(post(web + "listAccountData.form").session(session).param("businessAndOrgId", APP))
				.andExpect(jsonPath("$.rows[0].loginName").value("alice_app1"));
		mvc.perform(post(web + "searchAccountData.form").session(session).param("businessAndOrgId", APP).param("keyword", "alice"))
				.andExpect(jsonPath("$.rows[0].loginName").value("alice_app1"));

		// The new-key form sets a nonce attribute, which the save request must send back.
		String nonce = (String) mvc.perform(get(web + "toOauthNew.form").session(session).param("accountId", alice))
				.andExpect(forwardedUrl("/web/right/system/oauth-update.jsp")).andReturn().getRequest().getAttribute("nonce");
		mvc.perform(post(web + "saveOauthData.form").session(session).param("accountId", alice).param("systemId", APP)
				.param("expireIn", "600000").param("nonce", nonce)).andExpect(jsonPath("$.jsonArray").value("success"));
		String list = mvc.perform(post(web + "listOauthData.form").session(session).param("accountId", alice)).andReturn().getResponse()
				.getContentAsString();
		assertEquals("OAuth示例客户端", JsonPath.read(list, "$.rows[0].systemName"));
		// The list reports the saved key's row id and its generated access token.
		String id = JsonPath.read(list, "$.rows[0].id"), key = JsonPath.read(list, "$.rows[0].accessToken");
		// An issued key acts as an access token for the validation services, including service
		// rights.
		assertTrue(checkLogin(key));
		assertEquals("true", JsonPath.read(check("checkService", APP, key, "service_id", SERVICE), "$.body.result"));
		// Filtering another account's keys by alice's name finds none, so the list is scoped to
		// accountId.
		mvc.perform(post(web + "listOauthData.form").session(session).param("accountId", "ACCOUNT-ADMIN").param("name", "alice"))
				.andExpect(jsonPath("$.records").value(0));

		// The edit form exposes both a nonce and a token, and the update request sends both back.
		MockHttpServletRequest edit = mvc.perform(get(web + "toOauthEdit.form").session(session).param("id", id))
				.andExpect(model().attribute("model", hasProperty("systemId", is(APP))))
				.andExpect(request().attribute("token", notNullValue())).andReturn().getRequest();
		mvc.perform(post(web + "updateOauthData.form").session(session).param("id", id).param("accountId", alice).param("systemId", APP)
				.param("expireIn", "900000").param("nonce", (String) edit.getAttribute("nonce")).param("token", (String) edit.getAttribute("token")))
				.andExpect(jsonPath("$.jsonArray").value("success"));
		// The key is read again after the update, and that value is the one checked after
		// deletion.
		key = JsonPath.read(mvc.perform(post(web + "listOauthData.form").session(session).param("accountId", alice)).andExpect(
				jsonPath("$.rows[0].expireIn").value(900000)).andReturn().getResponse().getContentAsString(), "$.rows[0].accessToken");
		mvc.perform(post(web + "deleteOauthDatas.form").session(session).param("id", id)).andExpect(jsonPath("$.jsonArray").value("success"));
		assertFalse(checkLogin(key));
		// Deleting with no id reports error instead of success.
		mvc.perform(post(web + "deleteOauthDatas.form").session(session)).andExpect(jsonPath("$.jsonArray").value("error"));
	}
}

/*
 * Drives the permission web services end to end. Each POST passes through character encoding,
 * injection defense, the context's shiroFilter and open-entity-manager-in-view, in that order, and
 * then reaches one CXFServlet shared by all tests. Tests create systems, accounts, devices, OAuth
 * tokens and resources through service beans, call /services/right/... with form bodies, and check
 * the JSON or error text that comes back. The SSO test acts as the client system, using the RSA
 * private key from resource.properties. The ESB test puts a local HTTP server that forwards into
 * the same chain behind a child JVM standing in for the bus, and restores every static setting it
 * changes.
 */
package framework.right.webservice;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.servlet.Filter;

import org.apache.cxf.transport.servlet.CXFServlet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.orm.jpa.support.OpenEntityManagerInViewFilter;
import org.springframework.web.filter.CharacterEncodingFilter;

import com.jayway.jsonpath.JsonPath;
import com.sun.net.httpserver.HttpServer;

import framework.WebTestBase;
import framework.basic.config.ConfigManager;
import framework.common.tools.FrameworkConstants;
import framework.common.tools.prop.PropertiesUtils;
import framework.mobile.domain.Equipment;
import framework.mobile.service.IEquipmentService;
import framework.right.domain.Account;
import framework.right.domain.AppResource;
import framework.right.domain.BusinessSystem;
import framework.right.service.IAccountMgrService;
import framework.right.service.IBusinessSystemService;
import framework.right.service.IResourceMgrService;
import framework.right.utils.RightConstants;
import framework.right.webservice.basic.RSAUtils;
import framework.security.web.InjectionDefenseFilter;
import framework.unity.front.agent.EsbAgent;
import framework.unity.oauth.authorize.entity.OAuthResource;
import framework.unity.oauth.authorize.service.IOAuthResourceService;

/**
 * 权限 web service：经 web.xml 的过滤器链与真实的 CXFServlet 调用 /services/right/...；ESB 取资源经真实的 HTTP 往返.
 */
class RightWebServiceTest extends WebTestBase {

	/**
	 * Static, so the servlet is initialised once by the first test and then reused by later tests
	 * in the same JVM.
	 */
	private static CXFServlet cxf;

	@BeforeEach
	void startCxf() throws Exception {
		if (cxf == null) {
			cxf = new CXFServlet();
			// The config is bound to the web context's ServletContext, which lets the servlet
			// reach the Spring beans that register the services.
			cxf.init(new MockServletConfig(wac.getServletContext(), "cxf"));
		}
	}

	private MockHttpSession session() {
		// Each call gives a fresh session. A test that needs state across calls, such as a login
		// followed by an authorization request, keeps one session and passes it to every call.
		return new MockHttpSession(wac.getServletContext());
	}

	/** 以 session POST 表单(名, 值, ...)到 /services/right/path，返回应答原文. */
	private String call(MockHttpSession session, String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		// The form must hold name/value pairs; an odd count fails on the missing value. Names go
		// out raw and values are URL-encoded as UTF-8, e.g. ("loginName", "a b") gives
		// loginName=a+b.
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], UTF_8));
		}
		return service(session, "/right/" + path, body.toString()).getContentAsString(UTF_8);
	}

	private MockHttpServletResponse service(MockHttpSession session, String pathInfo, String body) throws Exception {
		// The mock request does not split the URI, so servlet path and path info are set by hand;
		// CXF then sees only the part after /services.
		MockHttpServletRequest request = new MockHttpServletRequest(wac.getServletContext(), "POST", "/services" + pathInfo);
		request.setServletPath("/services");
		request.setPathInfo(pathInfo);
		request.setContentType("application/x-www-form-urlencoded");
		request.setContent(body.getBytes(UTF_8));
		request.setSession(session);
		// Built per request and bound to the web context's ServletContext, where it looks up the
		// entity manager factory.
		OpenEntityManagerInViewFilter openEntityManagerInView = new OpenEntityManagerInViewFilter();
		openEntityManagerInView.setServletContext(wac.getServletContext());
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The MockFilterChain runs the filters in the listed order and then the servlet.
		new MockFilterChain(cxf, new CharacterEncodingFilter("UTF-8", true), new InjectionDefenseFilter(),
				wac.getBean("shiroFilter", Filter.class), openEntityManagerInView).doFilter(request, response);
		// The whole response is returned rather than just its body, so the ESB test can forward
		// both its status and its bytes.
		return response;
	}

	private Account account(String loginName, String password, BusinessSystem system) {
		Account account = new Account();
		account.setPassword(password);
		return account2(loginName, account, system);
	}

	/**
	 * Applies the fields common to test accounts (type "1", enabled, not a master account, member
	 * of the given system). It returns the saved account, so callers see the stored id and
	 * password value.
	 */
	private Account account2(String loginName, Account account, BusinessSystem system) {
		account.setName(loginName);
		account.setLoginName(loginName);
		account.setType("1");
		account.setEnabled(true);
		account.setIsMaster(false);
		account.getBusinessSystems().add(system);
		return wac.getBean(IAccountMgrService.class).saveAccount(account);
	}

	@Test
	void loginAnswersTheUserViewWithMenusOrTheErrorText() throws Exception {
		// SYS-BS-01 with admin/admin is expected to return the user view together with a non-empty
		// menu list.
		String view = call(session(), "authenticateWebService/login", "loginName", "admin", "password", "admin", "businessSystemId", "SYS-BS-01");
		assertEquals("admin", JsonPath.read(view, "$.user.loginName"));
		assertFalse(JsonPath.<List<?>>read(view, "$.menusList").isEmpty());
		assertEquals("异常:用户名或密码错误！",
				call(session(), "authenticateWebService/login", "loginName", "admin", "password", "wrong", "businessSystemId", "SYS-BS-01"));
		// The privilege constant given as a password is rejected like any wrong password.
		assertEquals("异常:用户名或密码错误！", call(session(), "authenticateWebService/login", "loginName", "admin", "password",
				RightConstants.PRIVILEGE_PASSWORD, "businessSystemId", "SYS-BS-01"), "特权标示不代替密码");

		// anonLogin takes no system id, and its reply must contain no menusList key at all.
		String anon = call(session(), "authenticateWebService/anonLogin", "loginName", "admin", "password", "admin");
		assertEquals("admin", JsonPath.read(anon, "$.user.loginName"));
		assertFalse(anon.contains("menusList"), "演示网站登陆不加载菜单");
		String token = call(session(), "authenticateWebService/loginSSO", "loginName", "admin", "password", "admin");
		// The SSO ticket must differ from the password digest that encryptPassword produces for
		// the same login.
		assertNotEquals(new Account().encryptPassword("admin", "admin"), JsonPath.read(token, "$.ticket"), "票据不是密码摘要");
		assertEquals("", call(session(), "authenticateWebService/loginSSO", "loginName", "admin", "password", "wrong"), "密码错误时不发票据");
		// The seeded account alice is expected to fail the plain login with the master-account
		// error.
		assertEquals("异常:该主账户没有从账户",
				call(session(), "authenticateWebService/login", "loginName", "alice", "password", "secret", "businessSystemId", "SYS-BS-01"));
		// Unknown session and token values make logoutSSO answer the text "false".
		assertEquals("false", call(session(), "authenticateWebService/logoutSSO", "sessionId", "s", "token", "t"));
		assertEquals("logoutsuccess", JsonPath.read(call(session(), "authenticateWebService/logout", "loginName", "admin"), "$.result.xxxx"));
		assertEquals("内容", JsonPath.read(call(session(), "authenticateWebService/testJson", "content", "内容"), "$.content"));
	}

	@Test
	void equipmentLoginNeedsABoundOrSuperDevice() throws Exception {
		BusinessSystem system = new BusinessSystem();
		system.setName("设备系统ws15");
		system.setEnabled(true);
		// Turns on the system's IMEI check, so equipmentLogin must validate the device.
		system.setIsImei(true);
		system = wac.getBean(IBusinessSystemService.class).saveBusinessSystem(system);
		Account account = account("ws15device", "pw", system);
		IEquipmentService equipmentService = wac.getBean(IEquipmentService.class);
		// Three devices: one bound to the test account, one marked super with no accounts, and one
		// bound only to admin.
		for (String imei : new String[] { "IMEI-WS15-BOUND", "IMEI-WS15-SUPER", "IMEI-WS15-OTHER" }) {
			Equipment equipment = new Equipment();
			equipment.setName(imei);
			equipment.setImei(imei);
			equipment.setEnable(true);
			equipment.setIsSuper(imei.endsWith("SUPER"));
			if (imei.endsWith("BOUND")) {
				equipment.getAccounts().add(account);
			} else if (imei.endsWith("OTHER")) {
				equipment.getAccounts().add(wac.getBean(IAccountMgrService.class).getAccountByLoginName("admin"));
			}
			equipmentService.saveEquipment(equipment);
		}
		// The array is reused below: index 3 holds the password value and index 5 the IMEI value.
		String[] form = { "loginName", "ws15device", "password", "pw", "imei", "IMEI-WS15-BOUND", "businessSystemId", system.getId() };
		assertEquals("ws15device", JsonPath.read(call(session(), "authenticateWebService/equipmentLogin", form), "$.user.loginName"));
		form[5] = "IMEI-WS15-SUPER";
		assertEquals("ws15device", JsonPath.read(call(session(), "authenticateWebService/equipmentLogin", form), "$.user.loginName"));
		form[3] = "wrong";
		// A super device still requires the right password.
		assertEquals("异常:用户名或密码错误！", call(session(), "authenticateWebService/equipmentLogin", form), "特权设备也要密码");
		form[3] = "pw";
		form[5] = "IMEI-WS15-OTHER";
		// A known device bound only to another account is refused.
		assertEquals("异常:设备没有绑定该账户", call(session(), "authenticateWebService/equipmentLogin", form));
		form[5] = "IMEI-WS15-UNKNOWN";
		// An IMEI that is not registered gets a different error.
		assertEquals("异常:imei码不对！", call(session(), "authenticateWebService/equipmentLogin", form));
	}

	@Test
	void passwordIsChangedAgainstTheStoredHash() throws Exception {
		Account account = account("ws15pwd", "old", wac.getBean(IBusinessSystemService.class).getById("SYS-BS-01"));
		// The value saveAccount stored. Only that stored value is accepted as originalPassword, so
		// the plain "old" is refused.
		String stored = account.getPassword();
		assertEquals("原始密码不正确！", JsonPath.read(call(session(), "authenticateWebService/changePassword", "originalPassword", "old",
				"newPassword", "new", "id", "ws15pwd"), "$.msg"));
		// A correct original password with an unknown id still fails.
		assertEquals("修改密码失败！", JsonPath.read(call(session(), "authenticateWebService/changePassword", "originalPassword", stored,
				"newPassword", "new", "id", "nobody"), "$.msg"));
		// The id carries the login name and a mobile number inside marker text. The checks below
		// expect the account's mobile to become 13900000000 and its password to be the new one.
		assertEquals("success", JsonPath.read(call(session(), "authenticateWebService/changePassword", "originalPassword", stored,
				"newPassword", "new", "id", "ws15pwdmobile13900000000mobilempw"), "$.msg"));
		Account changed = wac.getBean(IAccountMgrService.class).getAccountByLoginName("ws15pwd");
		// The stored password must be encryptPassword(loginName, "new").
		assertEquals(changed.encryptPassword("ws15pwd", "new"), changed.getPassword());
		assertEquals("13900000000", changed.getMobile());
	}

	@Test
	void customerAccountIsSavedRenamedAndReadBack() throws Exception {
		// The account is given as a JSON string; the reply's $.account.id is kept to confirm that
		// the later rename keeps the same record.
		String saved = call(session(), "authenticateWebService/saveCustomerAccount", "accountString",
				"{\"loginName\":\"ws15cust\",\"name\":\"客户\",\"status\":\"on\",\"businessSystemId\":\"SYS-BS-01\",\"password\":\"cpw\"}");
		String id = JsonPath.read(saved, "$.account.id");
		// A save with an existing login name answers with an error under $.loginName rather than
		// an account.
		assertEquals("登录名不能重复！", JsonPath.read(call(session(), "authenticateWebService/saveCustomerAccount", "accountString",
				"{\"loginName\":\"ws15cust\"}"), "$.loginName"));
		String account = "{\"loginName\":\"ws15cust2\",\"name\":\"客户二\",\"status\":\"on\",\"businessSystemId\":\"SYS-BS-01\"}";
		// Renaming ws15cust to the existing login admin is refused in the same way.
		assertEquals("登录名不能重复！", JsonPath.read(call(session(), "authenticateWebService/updateCustomerAccount", "accountString",
				account.replace("ws15cust2", "admin"), "oldLoginName", "ws15cust"), "$.loginName"));
		// The rename to ws15cust2 keeps the id, so it updates the account rather than creating
		// one.
		String updated = call(session(), "authenticateWebService/updateCustomerAccount", "accountString", account, "oldLoginName", "ws15cust");
		assertEquals(id, JsonPath.read(updated, "$.account.id"));
		String read = call(session(), "authenticateWebService/getAccountByLoginName", "loginName", "ws15cust2");
		assertEquals(id, JsonPath.read(read, "$.id"));
		assertEquals("客户二", JsonPath.read(read, "$.name"));
		// The account was created through saveCustomerAccount and reads back with type "5".
		assertEquals("5", JsonPath.read(read, "$.type"));
		assertFalse(saved.contains("password") || updated.contains("password") || read.contains("password"), "不输出密码");
		// An unknown login name yields the literal text "null".
		assertEquals("null", call(session(), "authenticateWebService/getAccountByLoginName", "loginName", "nobody"));
		// A customer account has no employee, so the same text comes back as for an unknown name.
		assertEquals("找不到员工信息", call(session(), "authenticateWebService/getEmployeeByLoginName", "loginName", "ws15cust2"));
		assertEquals("找不到员工信息", call(session(), "authenticateWebService/getEmployeeByLoginName", "loginName", "nobody"));
		// Without oldLoginName, an update whose login name matches no account is refused.
		assertEquals("找不到该账户！", JsonPath.read(call(session(), "authenticateWebService/updateCustomerAccount", "accountString",
				account.replace("ws15cust2", "ws15none")), "$.loginName"));
		// The seeded bpmuser is expected to have an employee with a non-empty name.
		assertTrue(JsonPath.<String>read(call(session(), "authenticateWebService/getEmployeeByLoginName", "loginName", "bpmuser"), "$.name")
				.length() > 0);
	}

	@Test
	void resourcesAreListedUpsertedAndDeleted() throws Exception {
		// One session serves every call in this test.
		MockHttpSession s = session();
		assertTrue(JsonPath.<List<String>>read(call(s, "resourcemgrWebService/getAppResourceList"), "$[*].id").contains("BPM-RES-TASK"));
		String entity = call(s, "resourcemgrWebService/saveEntityResource", "resourceVOJson", "{\"code\":\"ws15.News\",\"name\":\"新闻\"}");
		String entityId = JsonPath.read(entity, "$.id");
		String other = call(s, "resourcemgrWebService/saveEntityResource", "resourceVOJson",
				"{\"code\":\"ws15.Other\",\"name\":\"其它\",\"businessSystemCode\":\"OAUTH-APP1\"}");
		// layerOrder is compared as a string; the resource saved for OAUTH-APP1 must sort after
		// the one saved without a system code.
		assertTrue(JsonPath.<String>read(other, "$.layerOrder").compareTo(JsonPath.read(entity, "$.layerOrder")) > 0, "排在本系统最后一个之后");
		// Saving the same code again updates the existing resource (same id, new name) instead of
		// adding one.
		String again = call(s, "resourcemgrWebService/saveEntityResource", "resourceVOJson", "{\"code\":\"ws15.News\",\"name\":\"新闻2\"}");
		assertEquals(entityId, JsonPath.read(again, "$.id"));
		assertEquals("新闻2", JsonPath.read(again, "$.name"));
		String property = call(s, "resourcemgrWebService/savePropertyResource", "resourceVOJson",
				"{\"code\":\"ws15.News.title\",\"name\":\"标题\",\"parentId\":\"" + entityId + "\"}");
		// The first property under a new entity gets layer order "0001".
		assertEquals("0001", JsonPath.read(property, "$.layerOrder"));
		String updated = call(s, "resourcemgrWebService/savePropertyResource", "resourceVOJson",
				"{\"code\":\"ws15.News.title\",\"name\":\"标题2\",\"parent\":\"新闻2\",\"parentId\":\"" + entityId + "\"}");
		assertEquals(JsonPath.<String>read(property, "$.id"), JsonPath.read(updated, "$.id"));
		// Checked through the service: after the update the property still belongs to the same
		// entity.
		assertEquals(entityId, wac.getBean(IResourceMgrService.class).getPropertyResourceByCode("ws15.News.title").getEntityResource().getId(),
				"更新后仍属该实体");
		assertEquals("BPM-RES-TASK", JsonPath.read(call(s, "resourcemgrWebService/getAppResourceByCode", "code", "TaskManagerController.toIndex"),
				"$.id"));
		String accountId = account("ws15grant", "pw", wac.getBean(IBusinessSystemService.class).getById("SYS-BS-01")).getId();
		// The reply is a JSON string, so the expected text includes the quotes.
		assertEquals("\"success\"", call(s, "resourcemgrWebService/saveUserAuth", "businessSystemId", "SYS-BS-01", "recorder", "ACCOUNT-ADMIN",
				"accountId", accountId, "roleIds", "", "appResourceStrs", "BPM-RES-TASK", "propertyResourceIds", entityId, "tierResourceIds", ""));
		assertEquals(Collections.singletonList("BPM-RES-TASK"), JsonPath.read(call(s, "resourcemgrWebService/getAppResourceListByAccountId",
				"accountId", accountId), "$[*].id"));
		// Of the whole permission tree, only the granted application resource may be marked
		// selected.
		assertEquals(Collections.singletonList("BPM-RES-TASK"), JsonPath.read(call(s,
				"resourcemgrWebService/getAuthorizedAppResourcePermissionTreeListByAccountId", "accountId", accountId), "$[?(@.selected == true)].id"));
		// The entity id granted through propertyResourceIds must be the only selected node in the
		// entity tree.
		assertEquals(Collections.singletonList(entityId), JsonPath.read(call(s, "resourcemgrWebService/getEntityResourcePermissionTreeListByAccountId",
				"accountId", accountId, "granterId", ""), "$[?(@.selected == true)].id"));
		assertEquals("SUCCESS", call(s, "resourcemgrWebService/deletePropertyResourceByIds", "resourceIds", JsonPath.read(property, "$.id")));
		assertEquals("SUCCESS", call(s, "resourcemgrWebService/deleteEntityResourceByIds", "resourceIds", entityId + "," + JsonPath.read(other, "$.id")));
		// An empty id list answers "ERROR".
		assertEquals("ERROR", call(s, "resourcemgrWebService/deleteEntityResourceByIds", "resourceIds", ""));
		assertEquals("null", call(s, "resourcemgrWebService/getEntityResourceById", "resourceId", entityId));
		// Builds layer resources from the organisation without departments. Running it again must
		// return the same ids, and they are removed through the service at the end.
		List<String> layers = JsonPath.read(call(s, "resourcemgrWebService/saveLayerResourceByOrganization", "isContainDept", "false"), "$[*].id");
		assertTrue(call(s, "resourcemgrWebService/getLayerResourceList").contains("\"mark\":\"ORG-ROOT\""));
		assertEquals(layers, JsonPath.read(call(s, "resourcemgrWebService/saveLayerResourceByOrganization", "isContainDept", "false"), "$[*].id"),
				"已生成的不重复");
		wac.getBean(IResourceMgrService.class).deleteLayerResourceByIds(layers.toArray(new String[0]));
	}

	@Test
	void authorizationCodeAndLogin4SSORoundTrip() throws Exception {
		// 初始数据的客户系统 OAUTH-APP1(主账户 alice，子账户 alice_app1)及 resource.properties 中随附的密钥对
		String clientId = "OAUTH-APP1";
		Properties properties = PropertiesUtils.getProperties("resource.properties");
		// keys[0] is the client's public key, and keys[1] is the private key that rsa() uses.
		String[] keys = { properties.getProperty("sso.rsa." + clientId + ".publicKey"), properties.getProperty("sso.rsa." + clientId + ".privateKey") };
		// Stores an access token for OAUTH-APP1; login4SSO below succeeds only when it is given
		// this token.
		OAuthResource key = new OAuthResource();
		key.setAccessToken("ws15-client-token");
		key.setBusinessSystem(wac.getBean(IBusinessSystemService.class).getById(clientId));
		key.setCreateTime(new Date());
		key.setExpireIn(60000L);
		wac.getBean(IOAuthResourceService.class).save(key);

		MockHttpSession browser = session();
		// The browser session has not logged in yet, so asking for a code is refused.
		assertTrue(call(browser, "authenticateWebService/getAuthorizationCode", "clientId", clientId, "redirectUri", "x").startsWith("异常"),
				"未登录");
		// Logging in within the same session is what makes the next authorization requests
		// succeed.
		call(browser, "authenticateWebService/anonLogin", "loginName", "alice", "password", "secret");
		// A redirectUri is accepted only when encrypted with the client's public key; the plain
		// URL is refused below.
		String redirect = RSAUtils.encryptByPublicKey4String("http://app1/cb".getBytes(UTF_8), keys[0]);
		assertTrue(call(browser, "authenticateWebService/getAuthorizationCode", "clientId", clientId, "redirectUri", "http://app1/cb")
				.startsWith("异常"), "redirectUri 须加密");
		String url = call(browser, "authenticateWebService/getAuthorizationCode", "clientId", clientId, "redirectUri", redirect, "state", "s1");
		assertTrue(url.startsWith("http://app1/cb?code=") && url.endsWith("&state=s1"), url);
		// Takes the code value from the URL with a regex, URL-decodes it, Base64-decodes it, and
		// decrypts it with the private key. The next statement encrypts it again with the same
		// private key to form the ticket, as the client system would.
		byte[] code = rsa(Cipher.DECRYPT_MODE, keys, Base64.getDecoder().decode(URLDecoder.decode(url.replaceAll(".*code=([^&]*).*", "$1"), UTF_8)));
		String ticket = Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, keys, code));

		// A ticket with the wrong token is refused.
		assertTrue(call(session(), "authenticateWebService/login4SSO", "ticket", ticket, "clientId", clientId, "token", "wrong").startsWith("异常"));
		String view = call(session(), "authenticateWebService/login4SSO", "ticket", ticket, "clientId", clientId, "token", "ws15-client-token");
		// Logging in as master account alice yields alice_app1, her sub-account in this system.
		assertEquals("alice_app1", JsonPath.read(view, "$.user.loginName"), "主账户切换为该系统的从账户");
		// The same ticket used a second time is refused, so a code is good for one login only.
		assertEquals("异常:授权码无效或已过期",
				call(session(), "authenticateWebService/login4SSO", "ticket", ticket, "clientId", clientId, "token", "ws15-client-token"));
	}

	/** 客户系统一方：以私钥加密或解密. */
	private static byte[] rsa(int mode, String[] keys, byte[] data) throws Exception {
		// PKCS#1 padding with the private key decoded from Base64 PKCS#8; it both encrypts and
		// decrypts for the client side.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(keys[1]))));
		return cipher.doFinal(data);
	}

	@Test
	@SuppressWarnings("unchecked")
	void configManagerLoadsTheResourcesThroughTheBus() throws Exception {
		// 真实的 HTTP：EsbAgent → 服务总线替身(子进程) → 本机 HTTP → CXFServlet
		HttpServer app = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Strips "/services" from the path and runs the body through service(), copying status and
		// bytes back. Any exception becomes a 500 with no body.
		app.createContext("/services/", ex -> {
			try {
				MockHttpServletResponse response = service(session(), ex.getRequestURI().getPath().substring("/services".length()),
						new String(ex.getRequestBody().readAllBytes(), UTF_8));
				byte[] body = response.getContentAsByteArray();
				ex.sendResponseHeaders(response.getStatus(), body.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
			} catch (Exception e) {
				ex.sendResponseHeaders(500, -1);
			}
		});
		app.start();
		int port;
		// Opens and closes a ServerSocket on port 0 to get a free port, on which the child process
		// is told to listen.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Runs stubs/esb/EsbStub.java in source-file mode with this JDK. It gets the port to
		// listen on and this server's base URL, and starts from the basedir property or the
		// current directory. inheritIO shows its output in the test log.
		Process esb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "stubs/esb/EsbStub.java",
				String.valueOf(port), "http://127.0.0.1:" + app.getAddress().getPort() + "/")
				.directory(Paths.get(System.getProperty("basedir", ".")).toFile()).inheritIO().start();
		// These values are changed below and put back in the finally block.
		Properties properties = PropertiesUtils.getProperties("resource.properties");
		List<AppResource> cached = RightConstants.APPRES_LIST;
		String esbBusinessId = RightConstants.ESB_BUSINESS_ID;
		try {
			// Polls every 200 ms until the port accepts a connection, failing if the child exits
			// or 60 seconds pass.
			for (long deadline = System.currentTimeMillis() + 60000; !open(port);) {
				assertTrue(esb.isAlive() && System.currentTimeMillis() < deadline, "ESB stand-in did not start");
				Thread.sleep(200);
			}
			// EsbAgent reads the bus URL from this system property.
			System.setProperty(EsbAgent.URL_KEY, "http://127.0.0.1:" + port + "/esb");
			// Registers a service code that maps to the CXF path, so the bus can forward that
			// code's calls to the local server.
			new EsbAgent().call("local.register", Map.of("id", "WS15-RES", "code", "resourceMgrWebService.getAppResourceList", "content",
					"services/right/resourcemgrWebService/getAppResourceList"));
			properties.setProperty("agent.oauth.businessSystemId", "SYS-BS-01");
			// Cleared so the load below must fill it again, through the bus.
			RightConstants.APPRES_LIST = null;
			// loadAppResource is not public, so it is called by reflection as a static method with
			// the parent context.
			Method load = ConfigManager.class.getDeclaredMethod("loadAppResource", ApplicationContext.class);
			load.setAccessible(true);
			load.invoke(null, wac.getParent());
			assertTrue(FrameworkConstants.IS_ESB);
			assertNotEquals(null, RightConstants.APPRES_LIST);
			assertTrue(((List<AppResource>) RightConstants.APPRES_LIST).stream().anyMatch(r -> "BPM-RES-TASK".equals(r.getId())));
		} finally {
			// Restores each static and property changed above, then stops the child and the
			// server, so later tests run without the bus.
			FrameworkConstants.IS_ESB = false;
			RightConstants.APPRES_LIST = cached;
			RightConstants.ESB_BUSINESS_ID = esbBusinessId;
			properties.setProperty("agent.oauth.businessSystemId", "");
			System.clearProperty(EsbAgent.URL_KEY);
			esb.destroy();
			app.stop(0);
		}
	}

	/**
	 * True once a TCP connection to the port succeeds; any failure counts as not listening yet.
	 */
	private static boolean open(int port) {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}

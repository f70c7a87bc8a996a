/*
 * Drives the business-system controller end to end through MockMvc and checks the results against
 * the database. The tests cover page forwards, creation and edit through forms, every list and
 * tree endpoint, name validation, enable toggling, cascading deletion, the behaviour under
 * component and application modes, OAuth access keys, and RSA key pair generation. The mode tests
 * overwrite the static FrameworkConstants.MODE and restore it in finally blocks. That field is
 * global state shared with every other test, so skipping the restore would change their results.
 */
package framework.right.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

import com.jayway.jsonpath.JsonPath;

import framework.common.tools.FrameworkConstants;
import framework.right.domain.Account;
import framework.right.vo.BusinessSystemVO;
import framework.right.vo.OAuthResourceVO;

/**
 * 业务系统：页面、列表与树、新增修改(分布式应用模式连同系统账户)、启停、删除、名称校验、OAuth 密钥、RSA 密钥对.
 */
class BusinessSystemControllerTest extends SystemTestSupport {

	/**
	 * Prefix of the JSP views that forwardedUrl is expected to reach.
	 */
	private static final String JSP = "/web/right/system/";

	@Test
	void pagesOpen() throws Exception {
		// The admin session is reported as super admin, and its current business system is
		// SYS-BS-01.
		mvc.perform(get(SYSTEM + "toIndex.form").session(session)).andExpect(forwardedUrl(JSP + "businesssystem-index.jsp"))
				.andExpect(model().attribute("superAdmin", true)).andExpect(model().attribute("currentBusinessSystemId", "SYS-BS-01"));
		mvc.perform(get(SYSTEM + "toNew.form").session(session)).andExpect(forwardedUrl(JSP + "businesssystem-update.jsp"));
		// toEdit leaves the loaded BusinessSystemVO in the "model" request attribute next to a
		// form token.
		HttpServletRequest edit = open(SYSTEM + "toEdit", "id", "SYS-BS-01");
		assertEquals("权限管理平台", ((BusinessSystemVO) edit.getAttribute("model")).getName());
		assertEquals("ORG-ROOT", ((BusinessSystemVO) edit.getAttribute("model")).getOrgId());
		assertNotNull(edit.getAttribute("token"));
		mvc.perform(get(SYSTEM + "toShow.form").session(session).param("id", "SYS-BS-01")).andExpect(model().attribute("readonly", true))
				.andExpect(forwardedUrl(JSP + "businesssystem-update.jsp"));
	}

	@Test
	void createListEditDisableAndDeleteASystem() throws Exception {
		String name = unique("业务系统");
		HttpServletRequest form = open(SYSTEM + "toNew");
		// The request opened from toNew is handed to submit, which posts saveData for the form it
		// opened.
		expectSuccess(submit(form, SYSTEM + "saveData", "name", name, "code", "bs", "orgId", "ORG-ROOT", "isImei", "false"));
		String grid = send(SYSTEM + "listData", "name", name, "page", "1", "rows", "10");
		String id = idOf(grid, "$.rows", name);
		// Exactly one record is expected because the name filter uses a freshly made unique name.
		assertEquals(1, JsonPath.<Integer>read(grid, "$.records"));
		// The organisation name is resolved for ORG-ROOT and expected as "集团".
		assertEquals("集团", JsonPath.read(grid, "$.rows[0].orgName"));
		assertEquals(id, idOf(send(SYSTEM + "listDataforSelect", "name", name), "$.rows", name));
		assertEquals(id, idOf(send(SYSTEM + "listDataByOrgId", "name", name, "orgId", "ORG-ROOT"), "$.rows", name));
		assertEquals(id, idOf(send(SYSTEM + "listDataforTree", "name", name), "$.jsonArray", name));
		// getAllSystem returns key/value pairs with the system name as key and the ID as value, so
		// filtering on the key yields a one-element list.
		assertEquals(List.of(id), JsonPath.read(send(SYSTEM + "getAllSystem"), "$.jsonArray[?(@.key == '" + name + "')].value"));
		// 名称校验：别的系统同名为 error，自身为 success
		assertEquals("error", send(SYSTEM + "validateName", "name", name));
		assertEquals("success", send(SYSTEM + "validateName", "name", name, "id", id));
		assertEquals("success", send(SYSTEM + "validateName", "name", unique("新名称")));

		form = open(SYSTEM + "toEdit", "id", id);
		expectSuccess(submit(form, SYSTEM + "updateData", "id", id, "name", name + "改", "code", "bs2", "orgId", "ORG-ROOT"));
		// The update is checked in the table itself. Both audit dates must be set after an edit.
		Map<String, Object> row = jdbc().queryForMap("select NAME, CODE, ENABLED, RECORD_DATE, MODIFY_DATE from SECURITY_BUSINESS_SYSTEM where ID = ?", id);
		assertEquals(name + "改", row.get("NAME"));
		assertEquals("bs2", row.get("CODE"));
		assertNotNull(row.get("RECORD_DATE"));
		assertNotNull(row.get("MODIFY_DATE"));

		expectSuccess(send(SYSTEM + "updateStatus", "id", id));
		assertFalse(jdbc().queryForObject("select ENABLED from SECURITY_BUSINESS_SYSTEM where ID = ?", Boolean.class, id));
		// While disabled, the system drops out of listDataByOrgId.
		assertNull(idOf(send(SYSTEM + "listDataByOrgId", "name", name), "$.rows", name + "改"));
		expectSuccess(send(SYSTEM + "updateStatus", "id", id));
		assertTrue(jdbc().queryForObject("select ENABLED from SECURITY_BUSINESS_SYSTEM where ID = ?", Boolean.class, id));

		expectSuccess(send(SYSTEM + "deleteDatas", "id", id));
		// The count here is this class's private helper, which queries through jdbc().
		assertEquals(0, count("SECURITY_BUSINESS_SYSTEM where ID = ?", id));
		// deleteDatas without an id answers "error" instead of deleting.
		assertEquals("error", JsonPath.read(send(SYSTEM + "deleteDatas"), "$.jsonArray"));
	}

	@Test
	void componentModeListsOnlyTheCurrentSystem() throws Exception {
		String mode = FrameworkConstants.MODE;
		FrameworkConstants.MODE = FrameworkConstants.COMPONENT_MODE;
		try {
			// Under component mode, both the tree and the grid list only SYS-BS-01, even with no
			// name filter and with other systems present.
			assertEquals(List.of("SYS-BS-01"), JsonPath.read(send(SYSTEM + "listDataforTree"), "$.jsonArray[*].id"));
			assertEquals(List.of("SYS-BS-01"), JsonPath.read(send(SYSTEM + "listData"), "$.rows[*].id"));
		} finally {
			FrameworkConstants.MODE = mode;
		}
	}

	@Test
	void nameIsRequired() throws Exception {
		// The missing name is reported with elementID "name". The raw result is passed as the
		// assertion message so that a failure shows it.
		String result = submit(open(SYSTEM + "toNew"), SYSTEM + "saveData", "code", "x");
		assertEquals("name", JsonPath.read(result, "$.jsonArray[0].elementID"), result);
	}

	@Test
	void deletingASystemRemovesItsRolesLinksModulesMenusAndKeys() throws Exception {
		String name = unique("待删系统");
		expectSuccess(submit(open(SYSTEM + "toNew"), SYSTEM + "saveData", "name", name, "orgId", "ORG-ROOT"));
		String id = idOf(send(SYSTEM + "listData", "name", name), "$.rows", name);
		// This builds top module → child module → menu bound to RES-ACCOUNT, plus a shortcut to
		// that menu, so that deletion has data to cascade through.
		String top = module(id, null, "顶级");
		String menuId = menu(module(id, top, "下级"), "菜单", "RES-ACCOUNT");
		send(SHORTCUT + "saveData", "menuId", menuId);
		// The dependent rows are seeded directly, with IDs derived from the system ID so that they
		// are unique per test. They are a type '1' role, the admin's link to it, a permission for
		// it, the admin's link to the system, and an OAuth resource.
		jdbc().update("insert into SECURITY_ROLE (ID, NAME, TYPE, ENABLED, BUSINESS_SYSTEM_ID) values (?, '系统管理员', '1', true, ?)", "ROLE-" + id, id);
		jdbc().update("insert into SECURITY_ACCOUNT_ROLE (ACCOUNT_ID, ROLE_ID) values ('ACCOUNT-ADMIN', ?)", "ROLE-" + id);
		jdbc().update("insert into SECURITY_ROLE_PERMISSION (ROLE_ID, PERMISSION) values (?, 'function:RES-ACCOUNT:view')", "ROLE-" + id);
		jdbc().update("insert into SECURITY_ACCOUNT_BUSINESS_SYSTEM (ACCOUNT_ID, BUSINESS_SYSTEM_ID) values ('ACCOUNT-ADMIN', ?)", id);
		jdbc().update("insert into SECURITY_OAUTH_RESOURCE (ID, ACCESS_TOKEN, BUSINESS_SYSTEM_ID) values (?, 't', ?)", "KEY-" + id, id);
		// 列表的系统管理员列取持有 type 1 角色的账户
		assertEquals("admin", JsonPath.read(send(SYSTEM + "listData", "name", name), "$.rows[0].systemAdmin"));

		expectSuccess(send(SYSTEM + "deleteDatas", "id", id));
		for (String table : new String[] { "SECURITY_BUSINESS_SYSTEM where ID = ?", "SECURITY_ROLE where BUSINESS_SYSTEM_ID = ?",
				"SECURITY_ACCOUNT_BUSINESS_SYSTEM where BUSINESS_SYSTEM_ID = ?", "SECURITY_MODULE where BUSINESS_SYSTEM_ID = ?",
				"SECURITY_MENU where ID = ?", "SECURITY_USER_SHORTCUT_MENU where MENU_ID = ?", "SECURITY_OAUTH_RESOURCE where BUSINESS_SYSTEM_ID = ?" }) {
			assertEquals(0, count(table, table.startsWith("SECURITY_MENU") || table.contains("MENU_ID") ? menuId : id), table);
		}
		// The admin's super-admin role link must survive, so the delete removes only the roles
		// that belong to the system.
		assertEquals(1, count("SECURITY_ACCOUNT_ROLE where ROLE_ID = 'ROLE-SUPER-ADMIN' and ACCOUNT_ID = 'ACCOUNT-ADMIN'"));
	}

	@Test
	void applicationModeKeepsTheSystemAccountAndIssuesAnAccessKey() throws Exception {
		String mode = FrameworkConstants.MODE;
		FrameworkConstants.MODE = FrameworkConstants.APPLICATION_MODE;
		try {
			String name = unique("分布式系统");
			String login = unique("sys");
			HttpServletRequest form = open(SYSTEM + "toNew");
			// In application mode, a new form defaults to creating a system account.
			assertTrue(((BusinessSystemVO) form.getAttribute("model")).getIsNewAccount());
			// Application mode forwards to the separate update4A view.
			mvc.perform(get(SYSTEM + "toNew.form").session(session)).andExpect(forwardedUrl(JSP + "businesssystem-update4A.jsp"));
			// 登录名重复时拒绝建账户，也不存业务系统；改正后同一表单再提交只存一个
			String refused = submit(form, SYSTEM + "saveData", "name", name, "isNewAccount", "true", "accountName", "admin");
			assertEquals("登录名不能重复", JsonPath.read(refused, "$.jsonArray[0].message.errMsg"));
			// The refused save stored no business system at all.
			assertEquals(0, count("SECURITY_BUSINESS_SYSTEM where NAME = ?", name));
			// The same form request is reused, so a form that was refused once can still be
			// submitted successfully.
			expectSuccess(submit(form, SYSTEM + "saveData", "name", name, "orgId", "ORG-ROOT", "isNewAccount", "true",
					"accountName", login, "accountPassword", "pw1"));
			assertEquals(1, count("SECURITY_BUSINESS_SYSTEM where NAME = ?", name));
			String id = idOf(send(SYSTEM + "listData", "name", name), "$.rows", name);
			Map<String, Object> account = jdbc().queryForMap("select a.ID, a.TYPE, a.PASSWORD from SECURITY_ACCOUNT a"
					+ " join SECURITY_ACCOUNT_BUSINESS_SYSTEM s on s.ACCOUNT_ID = a.ID where a.LOGIN_NAME = ? and s.BUSINESS_SYSTEM_ID = ?", login, id);
			// The system account is stored with TYPE "3", and its password is stored as
			// Account.encryptPassword(loginName, plainPassword).
			assertEquals("3", account.get("TYPE"));
			assertEquals(new Account().encryptPassword(login, "pw1"), account.get("PASSWORD"));

			form = open(SYSTEM + "toEdit", "id", id);
			BusinessSystemVO vo = (BusinessSystemVO) form.getAttribute("model");
			assertEquals(login, vo.getAccountName());
			// The edit form carries the account name but never the stored password.
			assertNull(vo.getAccountPassword());
			// 登录名重复时不改业务系统，改正后同一表单再提交
			refused = submit(form, SYSTEM + "updateData", "id", id, "name", name + "改", "accountId", vo.getAccountId(), "accountName", "admin");
			assertEquals("登录名不能重复", JsonPath.read(refused, "$.jsonArray[0].message.errMsg"));
			// Counting by the old name still finds the row, which shows that the rename in the
			// refused update was not applied.
			assertEquals(1, count("SECURITY_BUSINESS_SYSTEM where NAME = ?", name));
			// The name is restored and only the password changes, to pw2.
			expectSuccess(submit(form, SYSTEM + "updateData", "id", id, "name", name, "accountId", vo.getAccountId(), "accountName", login,
					"accountPassword", "pw2"));
			assertEquals(new Account().encryptPassword(login, "pw2"),
					jdbc().queryForObject("select PASSWORD from SECURITY_ACCOUNT where ID = ?", String.class, vo.getAccountId()));

			// 密钥：系统没有系统账户时不发，没有时新建，有时编辑
			mvc.perform(get(SYSTEM + "toAccessTokenNew.form").session(session).param("bussinessId", "SYS-BS-01"))
					.andExpect(forwardedUrl("/web/error.jsp"));
			// Before any key exists, the edit page already carries the system account's ID in its
			// model.
			form = open(SYSTEM + "toAccessTokenEdit", "bussinessId", id);
			OAuthResourceVO key = (OAuthResourceVO) form.getAttribute("model");
			assertEquals(vo.getAccountId(), key.getAccountId());
			mvc.perform(get(SYSTEM + "toAccessTokenNew.form").session(session).param("bussinessId", id))
					.andExpect(forwardedUrl(JSP + "oauth-update.jsp"));
			// Saving with the account, the system and expireIn issues an access token, which the
			// edit page then returns together with the system's name.
			expectSuccess(submit(form, SYSTEM + "saveAccessTokenData", "accountId", key.getAccountId(), "systemId", id, "expireIn", "3600000"));
			form = open(SYSTEM + "toAccessTokenEdit", "bussinessId", id);
			key = (OAuthResourceVO) form.getAttribute("model");
			assertNotNull(key.getAccessToken());
			assertEquals(name, key.getSystemName());
			expectSuccess(submit(form, SYSTEM + "updateAccessTokenData", "id", key.getId(), "accountId", key.getAccountId(), "systemId", id,
					"expireIn", "7200000"));
			// The updated expireIn value is stored unchanged in EXPIRE_IN.
			assertEquals(7200000L, jdbc().queryForObject("select EXPIRE_IN from SECURITY_OAUTH_RESOURCE where ID = ?", Long.class, key.getId()));
			// A fresh form that posts only the id is rejected because expireIn is missing.
			String noExpiry = submit(open(SYSTEM + "toAccessTokenEdit", "bussinessId", id), SYSTEM + "updateAccessTokenData", "id", key.getId());
			assertEquals("有效期不能为空", JsonPath.read(noExpiry, "$.jsonArray[0].message.errMsg"), noExpiry);
		} finally {
			FrameworkConstants.MODE = mode;
		}
	}

	@Test
	void generatesAnRsaKeyPair() throws Exception {
		String json = mvc.perform(get(SYSTEM + "generatePublicKeyAndPrivateKey.form").session(session)).andExpect(content().contentTypeCompatibleWith("application/json"))
				.andReturn().getResponse().getContentAsString();
		// The reply is a JSON array: element 0 holds the Base64 public key and element 1 the
		// Base64 private key.
		List<String> keys = JsonPath.read(json, "$");
		KeyFactory rsa = KeyFactory.getInstance("RSA");
		// The key specs are the checks: the public key must decode as X.509 RSA and the private
		// key as PKCS#8.
		assertEquals("RSA", rsa.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(keys.get(0)))).getAlgorithm());
		assertNotNull(rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(keys.get(1)))));
	}

	private int count(String tableAndWhere, Object... args) {
		return jdbc().queryForObject("select count(*) from " + tableAndWhere, Integer.class, args);
	}
}

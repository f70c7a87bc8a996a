/*
 * Tests role management end to end: pages, creating a role with function and layer grants,
 * listing, how grants are shown again when the role is reopened, updates, deletes, name checks,
 * grants to accounts and stations, common roles and the resource trees used for granting. Most
 * requests go through helpers such as role, send, open and expectSuccess, and results are read
 * back with JsonPath or SQL on the security tables. Rows the tests depend on are inserted directly
 * with insert and jdbc, and names go through unique so runs do not clash. One test logs in as a
 * fresh user with a separate session and asks the Shiro realm whether a permission is granted.
 */
package framework.right.role;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.mgt.RealmSecurityManager;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Test;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import com.jayway.jsonpath.JsonPath;

import framework.right.domain.Account;
import framework.right.vo.RoleVO;

/**
 * 角色管理：页面、新建(带功能与层级授权)、列表、编辑时授权的回显、修改、删除，名称校验，授予账户与岗位(岗位员工得到菜单与权限)，公共角色，授权用的资源树.
 */
class RoleManagerControllerTest extends RoleTestSupport {

	@Test
	void pages() throws Exception {
		// The index page gets the super-admin flag as the string "true".
		mvc.perform(get(ROLE + "toIndex.form").session(session)).andExpect(model().attribute("superAdmin", "true"))
				.andExpect(forwardedUrl("/web/right/role/role-index.jsp"));
		mvc.perform(get(ROLE + "toAuthIndex.form").session(session)).andExpect(forwardedUrl("/web/right/role/role-auth.jsp"));
		mvc.perform(get(ROLE + "toCommonIndex.form").session(session)).andExpect(forwardedUrl("/web/right/role/common-role-manager.jsp"));
		mvc.perform(get(ROLE + "toCommonNew.form").session(session)).andExpect(model().attributeExists("roleVO"))
				.andExpect(forwardedUrl("/web/right/role/common-role-edit.jsp"));
		mvc.perform(get(ROLE + "toNew.form").session(session)).andExpect(model().attribute("businessSystemName", "权限管理平台"))
				.andExpect(forwardedUrl("/web/right/role/role-update.jsp"));
		mvc.perform(get(ROLE + "openAuthorizeStationPage.form").session(session).param("roleId", "R1"))
				.andExpect(model().attribute("roleId", "R1")).andExpect(forwardedUrl("/web/right/role/station-select.jsp"));
		// Business systems are listed as key/value pairs, the value being the system ID and the
		// key its name.
		mvc.perform(get(ROLE + "listBussinessData.form").session(session))
				.andExpect(jsonPath("$.jsonArray[?(@.value == 'SYS-BS-01')].key").value("权限管理平台"));
	}

	@Test
	void roleIsCreatedWithGrantsReopenedEditedAndDeleted() throws Exception {
		// A layer resource whose code is the data-grant prefix; its mark enable becomes the enable
		// field in the permissions below.
		String layer = insert("SECURITY_LAYER_RESOURCE", "NAME", "员工层级", "CODE", "partition:framework.right.domain.Employee", "MARK", "enable",
				"TYPE", "3", "BUSINESS_SYSTEM_CODE", SYSTEM, "LAYER_ORDER", "9001", "ENABLED", true);
		String catalog = insert("SECURITY_ROLE_CATALOG", "NAME", unique("分类"), "ENABLED", true, "BUSINESS_SYSTEM_ID", SYSTEM);
		String name = unique("角色");
		// Creates the role with two function grants and, on the layer, an account, an organisation
		// and the mark.
		String id = role(name, "description", "说明", "catalogId", catalog, "funPerssions", "RES-ROLE:execcjsseparateRES-CODE:execb",
				"layerId", layer, "otherNameId", "ACCOUNT-ADMIN", "orgotherNameId", "ORG-ROOT", "selectedLayerResourceMarks", "true");
		// One permission per layer grant, of the form code.field=value:exec and sorted by the
		// query. The organisation is stored by its layer order, 0001 for ORG-ROOT, not by its ID.
		assertEquals(List.of("partition:framework.right.domain.Employee.enable=true:exec",
				"partition:framework.right.domain.Employee.orgLayerorder=0001:exec",
				"partition:framework.right.domain.Employee.recorder=ACCOUNT-ADMIN:exec"),
				jdbc.queryForList("select PERMISSION from SECURITY_LAYER_RESOURCE_GRANT where ROLE_ID = ? order by PERMISSION", String.class, id));

		// Filtering by catalog returns only the new role, whose recorder is the admin account.
		String rows = send(ROLE + "listData", "catalogId", catalog);
		assertEquals(List.of(id), JsonPath.read(rows, "$.rows[*].id"));
		assertEquals(List.of("ACCOUNT-ADMIN"), JsonPath.read(rows, "$.rows[*].recorderId"));

		// 重新打开：功能授权与层级授权回显
		HttpServletRequest form = open(ROLE + "toEdit", "id", id);
		// The function grants come back with the same two entries in the other order.
		assertEquals("RES-CODE:execbjsseparateRES-ROLE:execc", form.getAttribute("funPerssions"));
		RoleVO vo = (RoleVO) form.getAttribute("model");
		assertEquals(catalog, vo.getCatalogId());
		assertEquals(layer, vo.getLayerStrategyId());
		// Layer grants reopen as layerId:value strings; the organisation shows its layer order
		// 0001.
		assertEquals(layer + ":ACCOUNT-ADMIN", vo.getOtherNameIdArr());
		assertEquals(layer + ":0001", vo.getOrgotherNameIdArr());
		assertEquals(layer + ":true", vo.getSelectMark());
		// In the permission tree the assertions expect exec for RES-ROLE and view with selected
		// true for RES-CODE.
		String tree = send(ROLE + "getAppResourcePermissionTreeListByRoleId", "roleId", id);
		assertEquals(List.of("exec"), JsonPath.read(tree, "$.rows[?(@.id == 'RES-ROLE')].value"));
		assertEquals(List.of("view"), JsonPath.read(tree, "$.rows[?(@.id == 'RES-CODE')].value"));
		assertEquals(List.of(true), JsonPath.read(tree, "$.rows[?(@.id == 'RES-CODE')].selected"));
		// The first row is expanded, and RES-ROLE sits under RES-SYSTEM with an eight-digit layer
		// order starting 0001.
		assertEquals(true, JsonPath.read(tree, "$.rows[0].expanded"));
		assertEquals(List.of("RES-SYSTEM"), JsonPath.read(tree, "$.rows[?(@.id == 'RES-ROLE')].parentId"));
		String layerOrder = JsonPath.<List<String>>read(tree, "$.rows[?(@.id == 'RES-ROLE')].layerOrder").get(0);
		assertTrue(layerOrder.matches("0001\\d{4}"), layerOrder);
		// Looked up by layer and role, the marks come back as the plain string "true".
		assertEquals("true", JsonPath.read(send(ROLE + "getCodeByLayerId", "layerId", layer, "roleId", id), "$.marks"));
		// This lookup returns the organisation ID ORG-ROOT, unlike the 0001 layer order in the
		// form model.
		String layerGrants = send(ROLE + "getAccountAndOrganByLayerId", "layerId", layer, "roleId", id);
		assertEquals("ACCOUNT-ADMIN", JsonPath.read(layerGrants, "$.otherNameId"));
		assertEquals("ORG-ROOT", JsonPath.read(layerGrants, "$.orgotherNameId"));

		// 修改：名称、功能授权换掉，层级授权按回显的串原样提交
		expectSuccess(ROLE + "updateData", "name", name + "改", "funPerssions", "RES-ACCOUNT:execc", "layerStrategyId", vo.getLayerStrategyId(),
				"otherNameIdArr", vo.getOtherNameIdArr(), "orgotherNameIdArr", vo.getOrgotherNameIdArr(), "selectMark", vo.getSelectMark(),
				"nonce", (String) form.getAttribute("nonce"), "token", (String) form.getAttribute("token"));
		// After the update the function grants are replaced, and the organisation grant
		// resubmitted as layer:0001 survives unchanged.
		form = open(ROLE + "toEdit", "id", id);
		assertEquals("RES-ACCOUNT:execc", form.getAttribute("funPerssions"));
		MatcherAssert.assertThat(form.getAttribute("model"), hasProperty("orgotherNameIdArr", is(layer + ":0001")));
		// Search by the new name finds only this role.
		assertEquals(List.of(id), JsonPath.read(send(ROLE + "searchData", "keyName", name + "改"), "$.rows[*].id"));

		// Deleting the role also removes its layer grants.
		expectSuccess(ROLE + "deleteDatas", "id", id);
		assertEquals(0, count("SECURITY_ROLE where ID = ?", id));
		assertEquals(0, count("SECURITY_LAYER_RESOURCE_GRANT where ROLE_ID = ?", id));
	}

	@Test
	void emptyOrDuplicateNameIsRefused() throws Exception {
		// An empty name is reported as a field error on name.
		mvc.perform(post(ROLE + "saveData.form").session(session).param("name", "").param("token", ""))
				.andExpect(jsonPath("$.jsonArray[0].elementID").value("name"));
		String name = unique("重名");
		role(name);
		// The duplicate save fails as an exception out of the request; its root cause is
		// IllegalArgumentException and no second row is stored.
		Exception refused = assertThrows(Exception.class, () -> role(name));
		assertInstanceOf(IllegalArgumentException.class, NestedExceptionUtils.getMostSpecificCause(refused));
		assertEquals(1, count("SECURITY_ROLE where NAME = ?", name));

		String other = role(unique("另一个"));
		HttpServletRequest form = open(ROLE + "toEdit", "id", other);
		// Renaming another role to the taken name also fails, leaving one role with that name.
		assertThrows(Exception.class, () -> send(ROLE + "updateData", "name", name, "nonce", (String) form.getAttribute("nonce"), "token",
				(String) form.getAttribute("token")));
		assertEquals(1, count("SECURITY_ROLE where NAME = ?", name));
	}

	@Test
	void roleIsGrantedToAccountsAndStationsAndRevoked() throws Exception {
		String accountName = unique("账户");
		String account = insert("SECURITY_ACCOUNT", "NAME", accountName, "LOGIN_NAME", accountName, "ENABLED", true);
		String station = insert("SECURITY_STATION", "NAME", unique("岗位"), "ENABLED", true, "ORGANIZATION_ID", "ORG-ROOT");
		String role = role(unique("授权"));
		mvc.perform(get(ROLE + "openAuthorizeAccountPage.form").session(session).param("roleId", role))
				.andExpect(model().attribute("businessSystemId", SYSTEM)).andExpect(forwardedUrl("/web/right/selectAccount.jsp"));
		expectSuccess(ROLE + "roleAuthorizeWithAccount", "roleId", role, "accountIds", account);
		// Granting the same account again with an unknown ID still succeeds and leaves a single
		// account row.
		expectSuccess(ROLE + "roleAuthorizeWithAccount", "roleId", role, "accountIds", account + ",NO-SUCH");
		expectSuccess(ROLE + "roleAuthorizeWithStation", "roleId", role, "stationIds", station);
		assertEquals(1, count("SECURITY_ACCOUNT_ROLE where ROLE_ID = ? and ACCOUNT_ID = ?", role, account));
		assertEquals(1, count("SECURITY_STATION_ROLE where ROLE_ID = ? and STATION_ID = ?", role, station));

		// roleClear takes the account or station in the id parameter.
		expectSuccess(ROLE + "roleClearWithAccount", "roleId", role, "id", account);
		expectSuccess(ROLE + "roleClearWithStation", "roleId", role, "id", station);
		assertEquals(0, count("SECURITY_ACCOUNT_ROLE where ROLE_ID = ?", role));
		assertEquals(0, count("SECURITY_STATION_ROLE where ROLE_ID = ?", role));

		// 删除角色时先收回
		expectSuccess(ROLE + "roleAuthorizeWithAccount", "roleId", role, "accountIds", account);
		// The role is granted again so that the delete below has grants to remove.
		expectSuccess(ROLE + "roleAuthorizeWithStation", "roleId", role, "stationIds", station);
		expectSuccess(ROLE + "deleteDatas", "id", role);
		// Deleting the role removes both kinds of grant rows.
		assertEquals(0, count("SECURITY_ACCOUNT_ROLE where ROLE_ID = ?", role) + count("SECURITY_STATION_ROLE where ROLE_ID = ?", role));

		// 层级授权表单的名称回显
		assertEquals(accountName, JsonPath.read(send(ROLE + "getAccountNameByAccountIds", "accountIds", account + ",NO-SUCH"), "$.otherName"));
		// The organisation ID resolves to its display name.
		assertEquals("集团", JsonPath.read(send(ROLE + "getOrgNameByOrgIds", "orgIds", "ORG-ROOT"), "$.orgotherName"));
	}

	@Test
	void roleGrantedToAStationGivesItsEmployeeTheMenuAndRights() throws Exception {
		String loginName = unique("station");
		// The employee works in ORG-ROOT and owns the non-master account used to log in below.
		String employee = insert("SECURITY_EMPLOYEE", "NAME", loginName, "CODE", loginName, "ENABLED", true, "DEPT_ID", "ORG-ROOT");
		String account = insert("SECURITY_ACCOUNT", "NAME", loginName, "LOGIN_NAME", loginName, "PASSWORD", "secret", "ENABLED", true,
				"IS_MASTER", false, "EMPLOYEE_ID", employee);
		String station = insert("SECURITY_STATION", "NAME", unique("岗位"), "ENABLED", true, "ORGANIZATION_ID", "ORG-ROOT");
		// The account is linked to the business system and the employee to the station, so rights
		// can reach the account only through the station.
		jdbc.update("insert into SECURITY_ACCOUNT_BUSINESS_SYSTEM (ACCOUNT_ID, BUSINESS_SYSTEM_ID) values (?, ?)", account, SYSTEM);
		jdbc.update("insert into SECURITY_EMPLOYEE_STATION (EMPLOYEE_ID, STATION_ID) values (?, ?)", employee, station);
		// The role holding RES-ROLE is granted to the station, not to the account.
		expectSuccess(ROLE + "roleAuthorizeWithStation", "roleId", role(unique("岗位角色"), "funPerssions", "RES-ROLE:execc"), "stationIds", station);

		// A new session on the real servlet context, so the login does not reuse the admin
		// session.
		MockHttpSession user = new MockHttpSession(wac.getServletContext());
		// Login needs the verification code stored in this session.
		mvc.perform(post("/web/right/auth/login.form").session(user).param("loginName", loginName).param("password", "secret")
				.param("verificationCode", verificationCode(user))).andExpect(jsonPath("$.flag").value("success"));
		// A system must be selected before the navigation menu is built.
		mvc.perform(get("/web/right/auth/selectSystem.form").session(user).param("id", SYSTEM));
		// The menu reaches the employee through station and role.
		mvc.perform(get("/web/right/auth/navigation.form").session(user)).andExpect(jsonPath("$.jsonArray[*].id", hasItem("RES-ROLE")));
		// The first realm of the Shiro security manager is asked directly.
		AuthorizingRealm realm = (AuthorizingRealm) ((RealmSecurityManager) wac.getBean("securityManager")).getRealms().iterator().next();
		Account principal = new Account();
		principal.setId(account);
		// The check runs inside a TransactionTemplate and must find that the station's role
		// permits exec on RoleManagerController.toIndex.
		assertEquals(true, new TransactionTemplate(wac.getBean(PlatformTransactionManager.class)).execute(status -> realm
				.isPermitted(new SimplePrincipalCollection(principal, realm.getName()), "function:RoleManagerController.toIndex:exec")));
	}

	@Test
	void commonRolesAreCreatedListedAndEdited() throws Exception {
		String name = unique("公共");
		// appResource is a comma-separated list of resource IDs.
		expectSuccess(ROLE + "saveCommonRole", "name", name, "appResource", "RES-ROLE,RES-CODE");
		String id = id("SECURITY_ROLE", name);
		String rows = send(ROLE + "commonListData");
		MatcherAssert.assertThat(JsonPath.read(rows, "$.rows[*].id"), hasItem(id));
		// A common role carries a record date.
		assertNotNull(JsonPath.read(rows, "$.rows[?(@.id == '" + id + "')].recordDate[0]"));
		// Common roles are kept out of the ordinary role list.
		MatcherAssert.assertThat(JsonPath.read(send(ROLE + "listData"), "$.rows[*].id"), not(hasItem(id)));
		String tree = send(ROLE + "getAppResourceTreeOfCommonRole", "roleId", id);
		// In the common role's tree only the granted resources are checked.
		assertEquals(List.of(true), JsonPath.read(tree, "$.jsonArray[?(@.id == 'RES-ROLE')].checked"));
		assertEquals(List.of(false), JsonPath.read(tree, "$.jsonArray[?(@.id == 'RES-ACCOUNT')].checked"));

		HttpServletRequest form = open(ROLE + "toCommonEdit", "id", id);
		expectSuccess(ROLE + "updateCommonRole", "name", name + "改", "appResource", "RES-ACCOUNT", "nonce", (String) form.getAttribute("nonce"),
				"token", (String) form.getAttribute("token"));
		// After the update the role keeps type 5, and its permissions are replaced by the single
		// new one.
		assertEquals("5", jdbc.queryForObject("select TYPE from SECURITY_ROLE where ID = ?", String.class, id));
		assertEquals(List.of("function:RES-ACCOUNT:exec"),
				jdbc.queryForList("select PERMISSION from SECURITY_ROLE_PERMISSION where ROLE_ID = ?", String.class, id));
	}

	@Test
	void serviceEntityAndLayerTreesShowTheRolesGrants() throws Exception {
		// IS_MENU 4 makes this app resource a service rather than a menu function.
		String service = insert("SECURITY_APP_RESOURCE", "NAME", "服务", "APP_ID", SYSTEM, "IS_MENU", "4", "LAYER_ORDER", "9901", "ENABLED", true);
		String entity = insert("SECURITY_ENTITY_RESOURCE", "NAME", "实体", "BUSINESS_SYSTEM_CODE", SYSTEM, "LAYER_ORDER", "9902", "ENABLED", true);
		String property = insert("SECURITY_PROPERTY_RESOURCE", "NAME", "属性", "BUSINESS_SYSTEM_CODE", SYSTEM, "ENTITY_RESOURCE_ID", entity,
				"LAYER_ORDER", "99020001", "ENABLED", true);
		String layer = insert("SECURITY_LAYER_RESOURCE", "NAME", "层级", "CODE", "layer", "TYPE", "3", "BUSINESS_SYSTEM_CODE", SYSTEM,
				"LAYER_ORDER", "9903", "ENABLED", true);
		String role = role(unique("树"), "funPerssions", service + ":execc");
		// A field permission on the property is inserted directly, not through the controller.
		jdbc.update("insert into SECURITY_ROLE_PERMISSION (ROLE_ID, PERMISSION) values (?, ?)", role, "field:" + property + ":exec");

		String services = send(ROLE + "getServicePermissionTreeListByRoleId", "roleId", role, "id", SYSTEM);
		// The service tree checks the granted service, holds no menu function and the app tree
		// leaves the service out.
		assertEquals(List.of(true), JsonPath.read(services, "$.jsonArray[?(@.id == '" + service + "')].checked"));
		MatcherAssert.assertThat(JsonPath.read(services, "$.jsonArray[*].id"), not(hasItem("RES-ROLE")));
		MatcherAssert.assertThat(JsonPath.read(send(ROLE + "getAppResourcePermissionTreeListByRoleId", "roleId", role), "$.rows[*].id"),
				not(hasItem(service)));
		String data = send(ROLE + "getDataResourcePermissionTreeListByRoleId", "roleId", role);
		// In the data tree the property is checked under its entity, while the entity itself stays
		// unchecked.
		assertEquals(List.of(false), JsonPath.read(data, "$.jsonArray[?(@.id == '" + entity + "')].checked"));
		assertEquals(List.of(true), JsonPath.read(data, "$.jsonArray[?(@.id == '" + property + "')].checked"));
		assertEquals(List.of(entity), JsonPath.read(data, "$.jsonArray[?(@.id == '" + property + "')].pId"));
		// The layer tree lists the inserted layer without any role or filter.
		MatcherAssert.assertThat(JsonPath.read(send(ROLE + "getLayerResourcePermissionTreeListByCode"), "$.jsonArray[*].id"), hasItem(layer));
	}
}

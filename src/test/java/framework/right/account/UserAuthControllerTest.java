/*
 * Checks the user authorization controller with the admin session: its two audit pages, then a
 * full grant cycle. The grant test inserts its own role, entity resource and layer resource for
 * SYS-BS-01, saves them with an application resource in one saveData call, and reads them back as
 * selected roles and checked tree nodes. A second saveData with only an application resource shows
 * that saving replaces the whole grant set instead of adding to it.
 */
package framework.right.account;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import org.junit.jupiter.api.Test;

/**
 * 用户授权：页面、角色列表(带持有状态)、授予角色与功能、实体、层级资源并在重新打开时看到勾选、整体替换.
 */
class UserAuthControllerTest extends AccountTestSupport {

	static final String AUTH = "/web/right/userauth/";

	@Test
	void pagesOpen() throws Exception {
		String id = account(unique("page"));
		// toAudit puts the given businessSystemId back into the model.
		mvc.perform(get(AUTH + "toAudit.form").session(session).param("accountId", id).param("businessSystemId", SYSTEM))
				.andExpect(model().attribute("businessSystemId", SYSTEM)).andExpect(forwardedUrl("/web/right/account/sysuser/user-auth.jsp"));
		// With the admin session the multistage page reports isAdmin true.
		mvc.perform(get(AUTH + "toMultistageAudit.form").session(session).param("accountId", id)).andExpect(model().attribute("isAdmin", true))
				.andExpect(forwardedUrl("/web/right/account/sysuser/multistage/user-multistage-auth.jsp"));
	}

	@Test
	void grantRoleAndResourcesAndSeeThemChecked() throws Exception {
		String id = account(unique("granted"));
		// Unique ids keep these rows apart from existing data and from other runs.
		String role = unique("ACCOUNT-ROLE-"), entity = unique("ACCOUNT-ENTITY-"), layer = unique("ACCOUNT-LAYER-");
		// The role is inserted as TYPE '2' under SYS-BS-01; both resources take SYS-BS-01 as
		// BUSINESS_SYSTEM_CODE and LAYER_ORDER '9901'.
		jdbc.update("insert into SECURITY_ROLE (ID, NAME, TYPE, ENABLED, BUSINESS_SYSTEM_ID) values (?, ?, '2', TRUE, ?)", role, role, SYSTEM);
		jdbc.update("insert into SECURITY_ENTITY_RESOURCE (ID, NAME, CODE, BUSINESS_SYSTEM_CODE, LAYER_ORDER, ENABLED) values (?, ?, ?, ?, '9901', TRUE)",
				entity, entity, entity, SYSTEM);
		jdbc.update("insert into SECURITY_LAYER_RESOURCE (ID, NAME, CODE, BUSINESS_SYSTEM_CODE, LAYER_ORDER, ENABLED) values (?, ?, ?, ?, '9901', TRUE)",
				layer, layer, layer, SYSTEM);
		// Filter expression for the ids of rows flagged selected, that is, roles the account
		// holds.
		String held = "$.rows[?(@.selected == true)].id";
		// Before the grant the role is listed but not held.
		mvc.perform(post(AUTH + "userRoleData", "accountId", id)).andExpect(jsonPath("$.rows[*].id", hasItem(role)))
				.andExpect(jsonPath(held, not(hasItem(role))));

		// One call carries all four grant lists: the role, application resource RES-ACCOUNT, the
		// entity as property resource and the layer as tier resource.
		mvc.perform(post(AUTH + "saveData", "accountId", id, "roleIds", role, "appResourceIds", "RES-ACCOUNT", "propertyResourceIds", entity,
				"tierResourceIds", layer)).andExpect(content().string("success"));
		mvc.perform(post(AUTH + "userRoleData", "accountId", id)).andExpect(jsonPath(held, hasItem(role)));
		mvc.perform(post(AUTH + "userRoleDataOfMultistage", "accountId", id)).andExpect(jsonPath(held, hasItem(role)));
		// Tree nodes are matched by id; value() on the single matching node compares its checked
		// flag and, for RES-ACCOUNT, its parent id RES-SYSTEM.
		mvc.perform(post(AUTH + "appTree", "accountId", id)).andExpect(jsonPath("$.jsonArray[?(@.id == 'RES-ACCOUNT')].checked").value(true))
				.andExpect(jsonPath("$.jsonArray[?(@.id == 'RES-ORGAN')].checked").value(false))
				.andExpect(jsonPath("$.jsonArray[?(@.id == 'RES-ACCOUNT')].pId").value("RES-SYSTEM"));
		mvc.perform(post(AUTH + "dataTree", "accountId", id)).andExpect(jsonPath("$.jsonArray[?(@.id == '" + entity + "')].checked").value(true));
		mvc.perform(post(AUTH + "tierTree", "accountId", id)).andExpect(jsonPath("$.jsonArray[?(@.id == '" + layer + "')].checked").value(true));
		// Only the shape is checked here: serviceTree returns an array.
		mvc.perform(post(AUTH + "serviceTree", "accountId", id)).andExpect(jsonPath("$.jsonArray").isArray());

		// 再次保存时整体替换
		mvc.perform(post(AUTH + "saveData", "accountId", id, "appResourceIds", "RES-ORGAN")).andExpect(content().string("success"));
		// After the replacing save, the role, RES-ACCOUNT and the layer are no longer granted,
		// while RES-ORGAN is.
		mvc.perform(post(AUTH + "userRoleData", "accountId", id)).andExpect(jsonPath(held, not(hasItem(role))));
		mvc.perform(post(AUTH + "appTree", "accountId", id)).andExpect(jsonPath("$.jsonArray[?(@.id == 'RES-ACCOUNT')].checked").value(false))
				.andExpect(jsonPath("$.jsonArray[?(@.id == 'RES-ORGAN')].checked").value(true));
		mvc.perform(post(AUTH + "tierTree", "accountId", id)).andExpect(jsonPath("$.jsonArray[?(@.id == '" + layer + "')].checked").value(false));
	}
}

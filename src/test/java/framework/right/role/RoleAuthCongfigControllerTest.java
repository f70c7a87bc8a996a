/*
 * Tests tiered authorisation: one role is made an authorising role, given a managed role, and an
 * account holding it may then manage that role. Steps must run in order, since each listing checks
 * the state the previous write left. The test goes through the controller under AUTH_CONFIG,
 * checks JSON with JsonPath and checks final state through IRoleMgrService and table counts. Role
 * names go through unique so repeated runs do not clash.
 */
package framework.right.role;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import java.util.List;

import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Test;

import com.jayway.jsonpath.JsonPath;

import framework.common.dao.PaginationParam;
import framework.right.service.IRoleMgrService;

/**
 * 分级授权配置：设授权角色、给它配置可管理的角色(重复的不再加)、账户经其角色可管理的角色、删除配置、取消授权角色.
 */
class RoleAuthCongfigControllerTest extends RoleTestSupport {

	@Test
	void pages() throws Exception {
		// Opening the pages only checks which JSP each one forwards to and that flag is passed
		// through to the model.
		mvc.perform(get(AUTH_CONFIG + "toIndex.form").session(session))
				.andExpect(forwardedUrl("/web/right/grant/roleauthconfig/roleauthconfig-manage.jsp"));
		mvc.perform(get(AUTH_CONFIG + "openConfigRolePage.form").session(session).param("roleId", "R1").param("flag", "configRole"))
				.andExpect(model().attribute("flag", "configRole")).andExpect(forwardedUrl("/web/right/grant/roleauthconfig/selectRoles.jsp"));
		mvc.perform(get(AUTH_CONFIG + "openAuthorizeRolePage.form").session(session))
				.andExpect(forwardedUrl("/web/right/grant/roleauthconfig/selectRoles.jsp"));
	}

	@Test
	void authorisingRoleIsConfiguredWithTheRolesItManages() throws Exception {
		String manager = role(unique("管理者"));
		String managed = role(unique("被管理"));
		// Marks manager as an authorising role; from then on it appears in listData and drops out
		// of the not-yet-authorising list.
		expectSuccess(AUTH_CONFIG + "updateAuthConfigRole", "roleIds", manager);
		MatcherAssert.assertThat(JsonPath.read(send(AUTH_CONFIG + "listData"), "$.rows[*].id"), hasItem(manager));
		List<String> notAuthorising = JsonPath.read(send(AUTH_CONFIG + "listNoAuthConfigRoleData"), "$.rows[*].id");
		MatcherAssert.assertThat(notAuthorising, hasItem(managed));
		MatcherAssert.assertThat(notAuthorising, not(hasItem(manager)));
		// With roleId and flag configRole the same listing shows candidates that manager may be
		// given.
		MatcherAssert.assertThat(JsonPath.read(send(AUTH_CONFIG + "listNoAuthConfigRoleData", "roleId", manager, "flag", "configRole"),
				"$.rows[*].id"), hasItem(managed));

		// Saving the same pair twice must still leave a single configuration row, as the next
		// assertion shows.
		expectSuccess(AUTH_CONFIG + "saveAuthorizedRole", "roleId", manager, "authorizedRoleId", managed);
		expectSuccess(AUTH_CONFIG + "saveAuthorizedRole", "roleId", manager, "authorizedRoleId", managed);
		String configs = send(AUTH_CONFIG + "getAuthorizedRolePaginationByRoleId", "roleId", manager);
		assertEquals(List.of(managed), JsonPath.read(configs, "$.rows[*].authorizedRoleId"));
		// A configured role is no longer offered as a candidate, both in the listing and in the
		// role search with the same flag.
		MatcherAssert.assertThat(JsonPath.read(send(AUTH_CONFIG + "listNoAuthConfigRoleData", "roleId", manager, "flag", "configRole"),
				"$.rows[*].id"), not(hasItem(managed)));
		MatcherAssert.assertThat(JsonPath.read(send(ROLE + "searchData", "keyName", "被管理", "roleId", manager, "flag", "configRole"),
				"$.rows[*].id"), not(hasItem(managed)));

		// 持有授权角色的账户可管理被配置的角色
		String account = insert("SECURITY_ACCOUNT", "NAME", unique("分级"), "ENABLED", true);
		// Granting manager to the account is what lets the account manage managed.
		expectSuccess(ROLE + "roleAuthorizeWithAccount", "roleId", manager, "accountIds", account);
		// The account's manageable roles for this system are exactly the configured one.
		assertEquals(List.of(managed), wac.getBean(IRoleMgrService.class).getRolesOfMultiStage(SYSTEM, account, new PaginationParam())
				.getResultList().stream().map(r -> r.getId()).toList());

		// Takes the ID of the configuration row read before the account was added.
		String configId = JsonPath.read(configs, "$.rows[0].id");
		expectSuccess(AUTH_CONFIG + "deleteRoleAuthConfig", "id", configId);
		// After deleting the single configuration row the total is 0.
		assertEquals(0, (int) JsonPath.read(send(AUTH_CONFIG + "getAuthorizedRolePaginationByRoleId", "roleId", manager), "$.records"));
		// Re-adding the pair means removing the authorising role must also clear its
		// configurations.
		expectSuccess(AUTH_CONFIG + "saveAuthorizedRole", "roleId", manager, "authorizedRoleId", managed);
		// The id parameter here is the role ID, not a configuration ID.
		expectSuccess(AUTH_CONFIG + "deleteAuthStrtegyRole", "id", manager);
		MatcherAssert.assertThat(JsonPath.read(send(AUTH_CONFIG + "listData"), "$.rows[*].id"), not(hasItem(manager)));
		// No configuration row for manager is left in the table.
		assertEquals(0, count("SECURITY_ROLE_AUTH_CONFIG where ROLE_ID = ?", manager));
	}
}

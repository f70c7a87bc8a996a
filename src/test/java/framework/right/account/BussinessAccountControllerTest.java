/*
 * Checks the business-system administrator controller against a business system the test inserts
 * itself, so its admin list starts empty. An account is created, found as a candidate, made
 * administrator with saveData, and the role grant and system link are then verified in the
 * database before deleteDatas removes it again.
 */
package framework.right.account;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

/**
 * 业务系统管理员：页面、候选账户、设为管理员(授予系统管理员角色)、列表、移除.
 */
class BussinessAccountControllerTest extends AccountTestSupport {

	static final String ADMINS = "/web/right/bussinessAccount/";

	@Test
	void makeAndRemoveSystemAdmins() throws Exception {
		// Both views sit under account/businessaccount.
		mvc.perform(get(ADMINS + "toIndex.form").session(session)).andExpect(forwardedUrl("/web/right/account/businessaccount/businessaccount-index.jsp"));
		mvc.perform(get(ADMINS + "toSelectAccountList.form").session(session))
				.andExpect(forwardedUrl("/web/right/account/businessaccount/account-list.jsp"));
		// Inserted directly through JDBC; id, name and code share one unique value.
		String system = unique("ACCOUNT-BS-");
		jdbc.update("insert into SECURITY_BUSINESS_SYSTEM (ID, NAME, CODE, ENABLED) values (?, ?, ?, TRUE)", system, system, system);
		String loginName = unique("sysadmin");
		String id = account(loginName);
		// Before being made admin, the account is offered as a candidate for the new system.
		mvc.perform(post(ADMINS + "accountsList", "businessSystemId", system, "keyword", loginName))
				.andExpect(jsonPath("$.rows[*].loginName").value(loginName));

		expectSuccess(ADMINS + "saveData", "businessSystemId", system, "accountIds", id);
		mvc.perform(post(ADMINS + "listData", "businessSystemId", system)).andExpect(jsonPath("$.rows[*].loginName").value(loginName));
		// Once admin, it is no longer offered as a candidate.
		mvc.perform(post(ADMINS + "accountsList", "businessSystemId", system, "keyword", loginName)).andExpect(jsonPath("$.rows.length()").value(0));
		// saveData must have produced one role assignment of TYPE '1' scoped to this system and
		// one account-to-system link.
		assertEquals(1, count("select count(*) from SECURITY_ACCOUNT_ROLE ar join SECURITY_ROLE r on r.ID = ar.ROLE_ID"
				+ " where ar.ACCOUNT_ID = ? and r.TYPE = '1' and r.BUSINESS_SYSTEM_ID = ?", id, system));
		assertEquals(1, count("select count(*) from SECURITY_ACCOUNT_BUSINESS_SYSTEM where ACCOUNT_ID = ? and BUSINESS_SYSTEM_ID = ?", id, system));

		// deleteDatas answers with the index view name as plain body text rather than JSON.
		mvc.perform(post(ADMINS + "deleteDatas", "businessSystemId", system, "accountIds", id))
				.andExpect(content().string("right/account/businessaccount/businessaccount-index"));
		mvc.perform(post(ADMINS + "listData", "businessSystemId", system)).andExpect(jsonPath("$.rows.length()").value(0));
	}
}

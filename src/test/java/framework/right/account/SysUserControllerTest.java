/*
 * Exercises the business-system user controller under /web/right/sysuser/ with the admin session.
 * Users are created through its own saveData, which takes the nonce from the toNew page, and
 * edited with the nonce and token from toEdit; hashes, employee links and system links are checked
 * through JDBC. A second path attaches an account created outside the system, then separates
 * deleteDatas, which only detaches it, from deleteSysDatas, which removes the account row.
 */
package framework.right.account;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

import framework.right.utils.RightConstants;

/**
 * 业务系统用户：页面、新增(登录名重复被拒)、加入已有账户、列表、修改、重置密码、移出与删除、登录名校验.
 */
class SysUserControllerTest extends AccountTestSupport {

	static final String SYSUSER = "/web/right/sysuser/";

	@Test
	void pagesOpen() throws Exception {
		String id = account(unique("page"));
		// Pairs of handler path and view path under /web/right/, without .jsp.
		String[][] pages = { { "toIndex", "account/sysuser/sysuser-index" }, { "toIndexSysuser", "account/account/sysaccount-index" },
				{ "toNewSysuser", "account/account/sysaccount/sysaccount-update" },
				{ "toEditSysuser?id=" + id, "account/account/sysaccount/sysaccount-update" },
				{ "toMultistageIndex", "account/sysuser/sysuser-multistage-index" }, { "toNew", "account/sysuser/sysuser-update" },
				{ "toEdit?id=" + id, "account/sysuser/sysuser-update" }, { "toSelect", "account/sysuser/user-list" },
				{ "toEmployeeList", "account/selectNoAccountEmployee" } };
		for (String[] page : pages) {
			// .form goes before any query string: "toEdit?id=X" becomes "toEdit.form?id=X" with
			// nothing appended, while "toIndex" becomes "toIndex.form".
			mvc.perform(get(SYSUSER + page[0].replace("?", ".form?") + (page[0].contains("?") ? "" : ".form")).session(session))
					.andExpect(forwardedUrl("/web/right/" + page[1] + ".jsp"));
		}
		// toEdit without an id forwards to the error page.
		mvc.perform(get(SYSUSER + "toEdit.form").session(session)).andExpect(forwardedUrl("/web/error.jsp"));
	}

	@Test
	void createListUpdateAndResetPassword() throws Exception {
		String employee = employee("周八");
		String loginName = unique("user");
		// The new-user page is opened only for its nonce; this saveData is posted without a token.
		HttpServletRequest page = open(SYSUSER + "toNew");
		expectSuccess(SYSUSER + "saveData", "loginName", loginName, "name", "周八", "type", "1", "employee", employee, "nonce",
				(String) page.getAttribute("nonce"));
		String id = column("ID", loginName);
		assertEquals(md5(loginName, RightConstants.INITIALPASSWORD), column("PASSWORD", loginName));
		assertEquals(id, jdbc.queryForObject("select ACCOUNT_ID from SECURITY_EMPLOYEE where ID = ?", String.class, employee));
		// The user is linked to SYS-BS-01 although no businessSystemId parameter was posted.
		assertEquals(1, count("select count(*) from SECURITY_ACCOUNT_BUSINESS_SYSTEM where ACCOUNT_ID = ? and BUSINESS_SYSTEM_ID = ?", id, SYSTEM));
		mvc.perform(post(SYSUSER + "saveData", "loginName", loginName)).andExpect(jsonPath("$.jsonArray[0].message.errMsg").value("登录名不能重复！"));

		mvc.perform(post(SYSUSER + "listData", "keyword", loginName)).andExpect(jsonPath("$.rows[*].loginName").value(loginName));
		mvc.perform(post(SYSUSER + "listDataOfMultiStage", "keyword", loginName)).andExpect(jsonPath("$.rows[*].loginName").value(loginName));

		// Each update reopens the edit page for a new nonce and token.
		page = open(SYSUSER + "toEdit", "id", id);
		expectSuccess(SYSUSER + "updateData", "id", id, "loginName", loginName, "name", "周八八", "type", "2", "nonce",
				(String) page.getAttribute("nonce"), "token", (String) page.getAttribute("token"));
		assertEquals("周八八", column("NAME", loginName));
		page = open(SYSUSER + "toEdit", "id", id);
		// Renaming to the taken name "admin" is rejected.
		mvc.perform(post(SYSUSER + "updateData", "id", id, "loginName", "admin", "nonce", (String) page.getAttribute("nonce"), "token",
				(String) page.getAttribute("token"))).andExpect(jsonPath("$.jsonArray[0].message.errMsg").value("登录名不能重复！"));

		// The hash is overwritten with a dummy value so the check passes only if the reset writes
		// the initial hash again.
		jdbc.update("update SECURITY_ACCOUNT set PASSWORD = 'x' where ID = ?", id);
		expectSuccess(SYSUSER + "resetPwd", "id", id);
		assertEquals(md5(loginName, RightConstants.INITIALPASSWORD), column("PASSWORD", loginName));
		// validateLoginName is a GET that answers plain text: "error" for a taken name, "success"
		// for a free one.
		mvc.perform(get(SYSUSER + "validateLoginName.form").session(session).param("loginName", loginName)).andExpect(content().string("error"));
		mvc.perform(get(SYSUSER + "validateLoginName.form").session(session).param("loginName", unique("free")))
				.andExpect(content().string("success"));
	}

	@Test
	void attachExistingAccountsThenRemoveAndDelete() throws Exception {
		String loginName = unique("outside");
		// Created through the account manager without businessSystemId, so it starts outside this
		// system and is offered by userListData.
		expectSuccess(ACCOUNT + "saveAccountManager", "loginName", loginName);
		String id = column("ID", loginName);
		mvc.perform(post(SYSUSER + "userListData", "keyword", loginName)).andExpect(jsonPath("$.rows[*].loginName").value(loginName));
		// Attaching moves it from the candidate list into the system's user list.
		expectSuccess(SYSUSER + "saveUserRel", "accountIds", id);
		mvc.perform(post(SYSUSER + "userListData", "keyword", loginName)).andExpect(jsonPath("$.rows.length()").value(0));
		mvc.perform(post(SYSUSER + "listDataOfMultiStage", "keyword", loginName)).andExpect(jsonPath("$.rows[*].loginName").value(loginName));

		// A batch including ACCOUNT-ADMIN is refused with the own-account prompt.
		mvc.perform(post(SYSUSER + "deleteDatas", "id", id + ",ACCOUNT-ADMIN")).andExpect(jsonPath("$.promptTip").value("不能删除自身账户"));
		expectSuccess(SYSUSER + "deleteDatas", "id", id);
		mvc.perform(post(SYSUSER + "listDataOfMultiStage", "keyword", loginName)).andExpect(jsonPath("$.rows.length()").value(0));
		// deleteDatas only took the account out of the system's users; the account row remains.
		assertEquals(1, count("select count(*) from SECURITY_ACCOUNT where ID = ?", id));

		String builtIn = unique("builtin");
		// saveSuperAdminAccount yields an account that deleteSysDatas refuses as built in.
		expectSuccess(ACCOUNT + "saveSuperAdminAccount", "loginName", builtIn);
		mvc.perform(post(SYSUSER + "deleteSysDatas", "id", column("ID", builtIn))).andExpect(jsonPath("$.promptTip").value("不能删除系统内置账户"));
		// deleteSysDatas removes the account row itself.
		expectSuccess(SYSUSER + "deleteSysDatas", "id", id);
		assertEquals(0, count("select count(*) from SECURITY_ACCOUNT where ID = ?", id));
	}
}

/*
 * Drives the account manager controller through MockMvc with the admin session from
 * AccountTestSupport, then checks results both in the JSON replies and directly in the SECURITY_*
 * tables through JDBC. Each test makes its own employees and accounts with login names made unique
 * by a random suffix, so repeated runs don't collide on names. Accounts are created through the
 * saveAccountManager endpoint itself, so every test also depends on that path succeeding. Edit
 * forms are opened first to pick up the nonce and token that the update endpoint receives.
 */
package framework.right.account;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

import framework.right.utils.RightConstants;
import framework.right.vo.AccountVO;

/**
 * 账户管理：页面、为员工开账户(登录名重复被拒)、修改、改密码与重置、停用启用、列表与查询、主从与应用账户、超级管理员、删除.
 */
class AccountManagerControllerTest extends AccountTestSupport {

	@Test
	void pagesOpen() throws Exception {
		// A real account is created first so the pages that take an id (edit, show, authorization,
		// master edit) open on an existing record.
		String id = account(unique("page"));
		// Each pair maps a handler path, optionally with a query string, to the expected view path
		// under /web/right/account/ without the .jsp suffix.
		String[][] pages = { { "toIndexAccountManager", "account-manager" }, { "toNewAccountManager", "account/account-update" },
				{ "toEditAccountManager?id=" + id, "account/account-update" }, { "showAccountManager?id=" + id, "account/account-show" },
				{ "toChangePassword", "account/account-password-change" }, { "toEmployeeList", "selectNoAccountEmployee" },
				{ "openUserAuthorPage?accountId=" + id, "account/account-auth" }, { "toIndexAdmin", "account/admin-index" },
				{ "toIndexMainaccount", "account/masteraccount/masteraccount-manager" },
				{ "toEditMasterAccountManager?id=" + id, "account/masteraccount/masteraccount-update" },
				{ "toIndexSlaveaccount", "account/slaveaccount/slaveaccount-manager" },
				{ "toNewSlaveAccountManager", "account/slaveaccount/slaveaccount-update" },
				{ "toIndexAppaccount", "account/appaccount/appaccount-manager" },
				{ "toIndexSuperAdmin", "account/superadmin/super-admin-index" },
				{ "toNewSuperAdminAccount", "account/superadmin/super-admin-update" }, { "toIndexSysaccount", "account/sysaccount-index" } };
		for (String[] page : pages) {
			// The split puts .form before any query string: "toEditAccountManager?id=X" gives
			// url[0] "toEditAccountManager" and url[1] "id=X", so the request becomes
			// .../toEditAccountManager.form?id=X, while a path without "?" yields a one-element
			// array and no query.
			String[] url = page[0].split("\\?");
			mvc.perform(get(ACCOUNT + url[0] + ".form" + (url.length > 1 ? "?" + url[1] : "")).session(session))
					.andExpect(forwardedUrl("/web/right/account/" + page[1] + ".jsp"));
			// MockMvc only records the forward and never renders the JSP, so this separately
			// checks that the view file exists in the webapp source tree; the path is relative to
			// the working directory, so the test must run from the project root.
			assertTrue(new File("src/main/webapp/web/right/account/" + page[1] + ".jsp").isFile(), page[1]);
		}
		// This handler forwards outside the account folder, so it is checked apart from the loop.
		mvc.perform(get("/web/right/accountManager/toNewAdmin.form").session(session)).andExpect(forwardedUrl("/web/right/selectAccount.jsp"));
		// 原先缺 @ResponseBody 的占位处理器
		mvc.perform(post(ACCOUNT + "saveSysaccount")).andExpect(jsonPath("$.jsonArray").value("success"));
		mvc.perform(post(ACCOUNT + "listDataSysaccount")).andExpect(jsonPath("$.records").value(0));
	}

	@Test
	void createForEmployeeAndRefuseDuplicateLoginName() throws Exception {
		// The helper puts the employee under ORG-ROOT, which is the department the saved account
		// is expected to carry below.
		String employee = employee("张三");
		String loginName = unique("zhang");
		String id = account(loginName, "type", "1", "employee", employee, "status", "on");
		// The stored password is the MD5 hex of the login name followed by the initial password,
		// the same formula as md5() in the support class.
		assertEquals(md5(loginName, RightConstants.INITIALPASSWORD), column("PASSWORD", loginName));
		// The link is written on the employee side: the employee row's ACCOUNT_ID points back at
		// the new account.
		assertEquals(id, jdbc.queryForObject("select ACCOUNT_ID from SECURITY_EMPLOYEE where ID = ?", String.class, employee));
		assertEquals("ORG-ROOT", column("DEPT_ID", loginName));
		// The posted status "on" is expected to be stored as "2".
		assertEquals("2", column("STATUS", loginName));
		// account() always posts businessSystemId SYS-BS-01, so exactly one link row to that
		// system is expected.
		assertEquals(1, count("select count(*) from SECURITY_ACCOUNT_BUSINESS_SYSTEM where ACCOUNT_ID = ? and BUSINESS_SYSTEM_ID = ?", id, SYSTEM));

		// Reusing the login name must fail validation with the error attached to the loginName
		// field.
		mvc.perform(post(ACCOUNT + "saveAccountManager", "loginName", loginName)).andExpect(jsonPath("$.jsonArray[0].elementID").value("loginName"))
				.andExpect(jsonPath("$.jsonArray[0].message.errMsg").value("登录名不能重复！"));
		// A master account posted without an employee is rejected.
		mvc.perform(post(ACCOUNT + "saveAccountManager", "loginName", unique("m"), "isMaster", "true"))
				.andExpect(jsonPath("$.jsonArray[0].message.errMsg").value("主账户必须关联员工"));
		// An empty login name is reported against the loginName field.
		mvc.perform(post(ACCOUNT + "saveAccountManager", "loginName", "")).andExpect(jsonPath("$.jsonArray[0].elementID").value("loginName"));
		// repeatLoginName answers "repeat" for a taken name and "norepeat" for a free one.
		mvc.perform(post(ACCOUNT + "repeatLoginName", "loginName", loginName)).andExpect(jsonPath("$.loginName").value("repeat"));
		mvc.perform(post(ACCOUNT + "repeatLoginName", "loginName", unique("free"))).andExpect(jsonPath("$.loginName").value("norepeat"));
	}

	@Test
	void editKeepsPasswordAndMovesEmployee() throws Exception {
		String loginName = unique("edit");
		String first = employee("李四"), second = employee("王五");
		String id = account(loginName, "employee", first);
		// The hash is read before the update so the later check proves the edit kept it, even
		// though the login name that went into the hash changes.
		String password = column("PASSWORD", loginName);
		// The edit page is opened first because the update post carries the nonce and token that
		// this page puts on the request.
		HttpServletRequest page = open(ACCOUNT + "toEditAccountManager", "id", id);
		assertEquals(first, ((AccountVO) page.getAttribute("model")).getEmployee());
		String renamed = unique("renamed");
		expectSuccess(ACCOUNT + "updateAccountManager", "id", id, "loginName", renamed, "oldLoginName", loginName, "name", "新名字", "type", "1",
				"employee", second, "deptNameId", "ORG-ROOT", "enabled", "true", "nonce", (String) page.getAttribute("nonce"), "token",
				(String) page.getAttribute("token"));
		assertEquals("新名字", column("NAME", renamed));
		assertEquals(password, column("PASSWORD", renamed));
		assertEquals(second, column("EMPLOYEE_ID", renamed));
		// Moving the account must clear the first employee's ACCOUNT_ID and set the second one's.
		assertEquals(0, count("select count(*) from SECURITY_EMPLOYEE where ID = ? and ACCOUNT_ID is not null", first));
		assertEquals(id, jdbc.queryForObject("select ACCOUNT_ID from SECURITY_EMPLOYEE where ID = ?", String.class, second));
		// 改成别人的登录名被拒；校验失败时返回提示而不是 400
		page = open(ACCOUNT + "toEditAccountManager", "id", id);
		// A new nonce and token are taken from a second page open instead of reusing the first
		// pair; "admin" is a login name already in use.
		mvc.perform(post(ACCOUNT + "updateAccountManager", "id", id, "loginName", "admin", "oldLoginName", renamed, "nonce",
				(String) page.getAttribute("nonce"), "token", (String) page.getAttribute("token")))
				.andExpect(jsonPath("$.jsonArray[0].message.errMsg").value("登录名不能重复！"));
		// This post carries no nonce or token and an empty login name; the expected answer is the
		// loginName field error.
		mvc.perform(post(ACCOUNT + "updateAccountManager", "id", id, "loginName", "")).andExpect(jsonPath("$.jsonArray[0].elementID").value("loginName"));
	}

	@Test
	void changeAndResetPassword() throws Exception {
		String loginName = unique("pwd");
		String id = account(loginName);
		// The cases run in order: wrong original password, new equal to original, then a valid
		// change; the first two must leave the password as INITIALPASSWORD for the third to
		// authenticate with it.
		mvc.perform(post(ACCOUNT + "changePassword", "id", id, "originalPassword", "wrong", "newPassword", "abc"))
				.andExpect(jsonPath("$.pass").value("false")).andExpect(jsonPath("$.message").value("原始密码不正确！"));
		mvc.perform(post(ACCOUNT + "changePassword", "id", id, "originalPassword", RightConstants.INITIALPASSWORD, "newPassword",
				RightConstants.INITIALPASSWORD)).andExpect(jsonPath("$.message").value("新密码不能与原始密码相同！"));
		mvc.perform(post(ACCOUNT + "changePassword", "id", id, "originalPassword", RightConstants.INITIALPASSWORD, "newPassword", "abc"))
				.andExpect(jsonPath("$.pass").value("true"));
		// After the change the hash is recomputed from the login name plus "abc".
		assertEquals(md5(loginName, "abc"), column("PASSWORD", loginName));
		// Reset brings back the initial-password hash from whatever the current password is.
		expectSuccess(ACCOUNT + "resetPassword", "id", id);
		assertEquals(md5(loginName, RightConstants.INITIALPASSWORD), column("PASSWORD", loginName));
	}

	@Test
	void lockAndEnable() throws Exception {
		String loginName = unique("lock");
		String id = account(loginName);
		// The target state comes from the enabled parameter, so one endpoint both disables and
		// re-enables.
		expectSuccess(ACCOUNT + "enabledAccountManager", "enabled", "false", "id", id);
		assertEquals(1, count("select count(*) from SECURITY_ACCOUNT where ID = ? and ENABLED = FALSE", id));
		// A disabled account drops out of searchData results and comes back once re-enabled.
		mvc.perform(post(ACCOUNT + "searchData", "keyName", loginName)).andExpect(jsonPath("$.rows.length()").value(0));
		expectSuccess(ACCOUNT + "enabledAccountManager", "enabled", "true", "id", id);
		assertEquals(1, count("select count(*) from SECURITY_ACCOUNT where ID = ? and ENABLED = TRUE", id));
		mvc.perform(post(ACCOUNT + "searchData", "keyName", loginName)).andExpect(jsonPath("$.rows[0].loginName").value(loginName));
	}

	@Test
	void listsAndSearches() throws Exception {
		String employeeName = unique("赵六");
		String employee = employee(employeeName);
		String loginName = unique("list");
		// deptNameId places the account under ORG-ROOT so the organization-filtered queries below
		// can find it.
		String id = account(loginName, "employee", employee, "deptNameId", "ORG-ROOT");
		String app = unique("app");
		// Type "5" makes an app account, used to show which lists include or leave out that type.
		account(app, "type", "5");
		String rows = "$.rows[*].loginName";
		// rows=1000 widens the page so existing data cannot push the new account off the first
		// page; the filter expression picks this account's row to check the joined employee name.
		mvc.perform(post(ACCOUNT + "listDataAccountManager", "orgId", "ORG-ROOT", "rows", "1000")).andExpect(jsonPath(rows, hasItem(loginName)))
				.andExpect(jsonPath("$.rows[?(@.loginName == '" + loginName + "')].employeeName").value(employeeName));
		// businessSystemFlag=1 keeps the ordinary account but leaves out the type 5 app account.
		mvc.perform(post(ACCOUNT + "listDataAccountManager", "businessSystemFlag", "1", "rows", "1000")).andExpect(jsonPath(rows, hasItem(loginName)))
				.andExpect(jsonPath(rows, not(hasItem(app))));
		// With no parameters the multistage list returns no rows.
		mvc.perform(post(ACCOUNT + "listDataAccountManagerOfMultistage")).andExpect(jsonPath("$.rows.length()").value(0));
		// value() on a [*] path passes only when exactly one row matches and equals the login
		// name, so these checks also prove a single hit.
		mvc.perform(post(ACCOUNT + "searchDataOfMultistage", "orgId", "ORG-ROOT", "keyName", loginName)).andExpect(jsonPath(rows).value(loginName));
		mvc.perform(post(ACCOUNT + "getAccountListByOrgId", "orgId", "ORG-ROOT", "rows", "1000")).andExpect(jsonPath(rows, hasItem(loginName)));
		mvc.perform(post(ACCOUNT + "searchAccountList", "keyword", loginName, "organFilter", "true", "orgId", "ORG-ROOT"))
				.andExpect(jsonPath(rows).value(loginName));
		// With orgId "customer" this search returns the app account and not the employee-linked
		// one, the reverse of the businessSystemFlag list.
		mvc.perform(post(ACCOUNT + "searchAccountList4Imei", "orgId", "customer", "rows", "1000")).andExpect(jsonPath(rows, hasItem(app)))
				.andExpect(jsonPath(rows, not(hasItem(loginName))));
		mvc.perform(post(ACCOUNT + "getAccountByEmployeeName", "employeeName", employeeName)).andExpect(jsonPath("$.model.id").value(id));
		// The built-in admin account holds ROLE-SUPER-ADMIN.
		mvc.perform(post(ACCOUNT + "getAccountListByRoleId", "roleId", "ROLE-SUPER-ADMIN")).andExpect(jsonPath(rows, hasItem("admin")));
		// 从账户(非主账户，属当前业务系统)、应用账户、主账户
		mvc.perform(post(ACCOUNT + "listDataSlaveaAccountManager", "businessSystemId", SYSTEM, "keyName", loginName))
				.andExpect(jsonPath(rows).value(loginName));
		// The slave list finds the account also when businessSystemId is omitted.
		mvc.perform(post(ACCOUNT + "listDataSlaveaAccountManager", "keyName", loginName)).andExpect(jsonPath(rows).value(loginName));
		mvc.perform(post(ACCOUNT + "listDataAppAccountManager", "keyName", app)).andExpect(jsonPath(rows).value(app));
		String master = unique("master");
		// A master account needs an employee, so a fresh one is created inline.
		account(master, "isMaster", "true", "employee", employee("主"));
		mvc.perform(post(ACCOUNT + "listDataMasterAccountManager", "keyName", master)).andExpect(jsonPath(rows).value(master));
		// An ordinary account is absent from the master list.
		mvc.perform(post(ACCOUNT + "listDataMasterAccountManager", "keyName", loginName)).andExpect(jsonPath("$.rows.length()").value(0));
	}

	@Test
	void superAdministrators() throws Exception {
		String loginName = unique("super");
		String id = account(loginName);
		// saveAdmin takes accountIds; the account then shows up in both the admin list and the
		// name search.
		expectSuccess(ACCOUNT + "saveAdmin", "accountIds", id);
		mvc.perform(post(ACCOUNT + "listDataAdmin", "rows", "1000")).andExpect(jsonPath("$.rows[*].loginName", hasItem(loginName)));
		mvc.perform(post(ACCOUNT + "searchDataAdmin", "name", loginName)).andExpect(jsonPath("$.rows[*].loginName").value(loginName));
		// Deleting ACCOUNT-ADMIN is refused with the prompt about deleting one's own account.
		mvc.perform(post(ACCOUNT + "deleteDatasAdmin", "id", "ACCOUNT-ADMIN")).andExpect(jsonPath("$.promptTip").value("不能删除自身账户！"));
		String builtIn = unique("builtin");
		// saveSuperAdminAccount creates an account that the delete endpoint treats as built in.
		expectSuccess(ACCOUNT + "saveSuperAdminAccount", "loginName", builtIn, "name", builtIn);
		// Ids are comma separated; a batch containing a built-in id gets the built-in prompt.
		mvc.perform(post(ACCOUNT + "deleteDatasAdmin", "id", id + "," + column("ID", builtIn)))
				.andExpect(jsonPath("$.promptTip").value("不能删除系统内置账户"));
		expectSuccess(ACCOUNT + "deleteDatasAdmin", "id", id);
		mvc.perform(post(ACCOUNT + "searchDataAdmin", "name", loginName)).andExpect(jsonPath("$.rows.length()").value(0));
		// queryForObject throws when no row matches, so this also proves the built-in account
		// survived the refused batch, still with its initial-password hash.
		assertEquals(md5(builtIn, RightConstants.INITIALPASSWORD), column("PASSWORD", builtIn));
	}

	@Test
	void deleteAccounts() throws Exception {
		String employee = employee("孙七");
		String loginName = unique("del");
		String id = account(loginName, "employee", employee);
		// Deleting removes the account row and unlinks its employee.
		expectSuccess(ACCOUNT + "deleteAccountManager", "id", id);
		assertEquals(0, count("select count(*) from SECURITY_ACCOUNT where ID = ?", id));
		assertEquals(0, count("select count(*) from SECURITY_EMPLOYEE where ID = ? and ACCOUNT_ID is not null", employee));
		// Without an id the endpoint answers "error" instead of success.
		mvc.perform(post(ACCOUNT + "deleteAccountManager")).andExpect(jsonPath("$.jsonArray").value("error"));
	}
}

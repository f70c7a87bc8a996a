/*
 * Drives the employee management controller through MockMvc as the admin session from
 * OrganTestSupport. Each test builds its own uniquely named unit, departments, stations and
 * employees under ORG-ROOT, so runs do not collide. One test creates employees with and without an
 * account, then checks the stored links, a login with the new account, the list endpoints and the
 * validation replies. The other edits an employee with the nonce and token of an edit form opened
 * just before, then deletes logically and physically; a reused nonce is refused.
 */
package framework.right.organ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import com.jayway.jsonpath.JsonPath;

import framework.right.domain.Account;
import framework.right.domain.Employee;
import framework.right.service.IAccountMgrService;
import framework.right.service.IOrganMgrService;
import framework.right.vo.EmployeeVO;

/**
 * 员工管理：页面、表单、各员工列表、新建(开帐号)、修改(调部门、改登录名)、删除与校验.
 */
class EmployeeManagerControllerTest extends OrganTestSupport {

	@Test
	void pages() throws Exception {
		// Each page request checks only the JSP forwarded to and, where given, the model attribute
		// copied from a request parameter.
		mvc.perform(get(EMPLOYEE + "toIndex.form").session(session)).andExpect(forwardedUrl("/web/right/organ/employee/employee-index.jsp"));
		mvc.perform(get(EMPLOYEE + "toSelectIndex.form").session(session).param("master", "true").param("multiSelect", "false"))
				.andExpect(model().attribute("master", "true"))
				.andExpect(forwardedUrl("/web/right/organ/employee/select-all-employee-index.jsp"));
		mvc.perform(get(EMPLOYEE + "toMasterEmployeeList.form").session(session).param("employeeName", "张三"))
				.andExpect(model().attribute("employeeName", "张三"))
				.andExpect(forwardedUrl("/web/right/organ/employee/selectMasterEmployee.jsp"));
		// ORG-ROOT is the root organization, and its name 集团 appears as the new employee's
		// department name in the form model.
		mvc.perform(get(EMPLOYEE + "toNew.form").session(session).param("id", "ORG-ROOT"))
				.andExpect(model().attribute("model", Matchers.hasProperty("deptName", Matchers.is("集团"))))
				.andExpect(forwardedUrl("/web/right/organ/employee/employee-update.jsp"));
	}

	@Test
	void employeesAreCreatedWithAnAccountListedAndValidated() throws Exception {
		// The employee with an account sits in the department and the plain one sits directly in
		// the unit, so unit-level lists see both and department-level lists see one.
		String unit = unit("ORG-ROOT", unique("公司"));
		String dept = department(unit, unique("部门"));
		String station = station(dept, unique("岗位"), null);
		String login = unique("emp");
		String withAccount = employee(dept, unique("员工"), login, station);
		String plainName = unique("员工");
		String plain = employee(unit, plainName, null);
		// Although the employee is placed in dept, its company resolves to the enclosing unit; the
		// comp and stations associations are read inside tx.
		assertEquals(unit, tx(service -> service.getEmployeeById(withAccount).getComp().getId()));
		assertEquals(station, tx(service -> service.getEmployeeById(withAccount).getStations().iterator().next().getId()));
		// Opening an account creates an Account, found by login name, tied to both the employee
		// and the employee's department.
		Account account = wac.getBean(IAccountMgrService.class).getAccountByLoginName(login);
		assertEquals(withAccount, account.getEmployee().getId());
		assertEquals(dept, account.getDept().getId());
		// 新帐号以初始密码登录
		MockHttpSession other = new MockHttpSession();
		// A separate session keeps the admin session logged in, and the verification code is taken
		// from that new session.
		mvc.perform(post("/web/right/auth/login.form").session(other).param("loginName", login).param("password", "123456")
				.param("verificationCode", verificationCode(other))).andExpect(jsonPath("$.flag").value("success"));

		// 列表：listData 与 searchData 含下级部门；只列未开帐号的；主员工；同名；无帐号的全部员工
		assertEquals(2, (int) JsonPath.read(send(EMPLOYEE + "listData", "orgId", unit), "$.records"));
		// Rows carry the login name as accountName, and on the department only the employee with
		// an account is listed.
		assertEquals(List.of(login), JsonPath.read(send(EMPLOYEE + "listData", "orgId", dept), "$.rows[*].accountName"));
		// searchData matches keyName against the login, so only the employee with an account is
		// returned.
		assertEquals(List.of(withAccount), JsonPath.read(send(EMPLOYEE + "searchData", "orgId", unit, "keyName", login), "$.rows[*].id"));
		// Only the plain employee has no account, so it is the single row.
		assertEquals(List.of(plain), JsonPath.read(send(EMPLOYEE + "listNoUserEmployeeData", "orgId", unit), "$.rows[*].id"));
		// Adding leav=0 returns the same single row.
		assertEquals(List.of(plain), JsonPath.read(send(EMPLOYEE + "listNoUserEmployeeData", "orgId", unit, "leav", "0"), "$.rows[*].id"));
		// With master=true, both employees of the unit are counted.
		assertEquals(2, (int) JsonPath.read(send(EMPLOYEE + "listDataEmployeeMaster", "orgId", unit, "master", "true"), "$.records"));
		// employeeName filters the master list down to the plain employee.
		assertEquals(List.of(plain),
				JsonPath.read(send(EMPLOYEE + "listMasterEmployeeData", "orgId", unit, "employeeName", plainName), "$.rows[*].id"));
		// rows=1000 asks for a large page, so the new employee appears on it however many
		// employees exist.
		assertTrue(JsonPath.<List<String>>read(send(EMPLOYEE + "listDataEmployeeManager", "rows", "1000"), "$.rows[*].id").contains(plain));

		// 校验：编号重复、必填、开帐号须有登录名、登录名已被占用
		assertEquals("repeat", JsonPath.read(send(EMPLOYEE + "repeatEmployeeName", "employeeName", plainName), "$.employeeName"));
		// The plain employee's name is taken, so the reply is repeat; a fresh unique name gives
		// norepeat.
		assertEquals("norepeat", JsonPath.read(send(EMPLOYEE + "repeatEmployeeName", "employeeName", unique("无")), "$.employeeName"));
		// employee() uses the name as the code, so plainName is a code already in use and
		// validateCode reports error.
		assertEquals("error", JsonPath.read(send(EMPLOYEE + "validateCode", "code", plainName), "$.jsonArray"));
		// Passing the owner's own id excludes that employee, so the same code validates as success
		// when that employee is edited.
		assertEquals("success", JsonPath.read(send(EMPLOYEE + "validateCode", "code", plainName, "id", plain), "$.jsonArray"));
		assertEquals("success", JsonPath.read(send(EMPLOYEE + "validateCode", "code", unique("新")), "$.jsonArray"));
		// saveData reports failures as jsonArray entries with elementID and message.errMsg; here a
		// duplicate code is refused.
		assertEquals("员工编号不能重复！", JsonPath.read(send(EMPLOYEE + "saveData", "name", "x", "code", plainName, "orgId", unit),
				"$.jsonArray[0].message.errMsg"));
		// With name missing, name is the only field that fails.
		assertEquals(List.of("name"), JsonPath.read(send(EMPLOYEE + "saveData", "code", unique("c"), "orgId", unit), "$.jsonArray[*].elementID"));
		// openAccount=true without an accountName is refused.
		assertEquals("登录名必填！", JsonPath.read(send(EMPLOYEE + "saveData", "name", "x", "code", unique("c"), "orgId", unit,
				"openAccount", "true"), "$.jsonArray[0].message.errMsg"));
		// admin is an existing login name, so it is refused as a duplicate.
		assertEquals("登录名不能重复！", JsonPath.read(send(EMPLOYEE + "saveData", "name", "x", "code", unique("c"), "orgId", unit,
				"openAccount", "true", "accountName", "admin"), "$.jsonArray[0].message.errMsg"));
	}

	@Test
	void employeesAreEditedMovedRenamedAndDeleted() throws Exception {
		// master has no account and id has one; the update moves id to other, the department that
		// holds the station.
		String unit = unit("ORG-ROOT", unique("公司"));
		String dept = department(unit, unique("部门"));
		String other = department(unit, unique("部门"));
		String station = station(other, unique("岗位"), null);
		String masterName = unique("主");
		String master = employee(dept, masterName, null);
		String login = unique("emp");
		String id = employee(dept, unique("员工"), login);

		// The edit form's request carries the model, nonce and token attributes that the update
		// below must send back.
		HttpServletRequest form = open(EMPLOYEE + "toEdit", "id", id);
		EmployeeVO vo = (EmployeeVO) form.getAttribute("model");
		// The flag is true because the employee was created with a login.
		assertTrue(vo.getOpenAccount());
		String renamed = unique("emp");
		// accountName is sent as new,old: afterwards the account has the new login, and the old
		// login no longer resolves.
		expectSuccess(send(EMPLOYEE + "updateData", "empId", id, "name", "改名", "code", vo.getCode(), "deptNameId", other,
				"accountName", renamed + "," + login, "stationIds", station, "masterEmployeeId", master, "nonce",
				(String) form.getAttribute("nonce"), "token", (String) form.getAttribute("token")));
		// Besides the name, department and station, the account's department has followed the
		// employee to other.
		assertEquals(List.of("改名", other, station, renamed, other), tx(service -> {
			Employee employee = service.getEmployeeById(id);
			return List.of(employee.getName(), employee.getDept().getId(), employee.getStations().iterator().next().getId(),
					employee.getAccount().getLoginName(), employee.getAccount().getDept().getId());
		}));
		assertNull(wac.getBean(IAccountMgrService.class).getAccountByLoginName(login));
		// 同一表单再提交一次(nonce 已用过)：被拒绝，登录名不改
		String code = vo.getCode(), again = (String) form.getAttribute("nonce");
		// The refusal surfaces as an exception thrown out of send, not as a JSON error reply; this
		// request also omits the token.
		assertThrows(Exception.class, () -> send(EMPLOYEE + "updateData", "empId", id, "name", "改名", "code", code, "accountName",
				"x," + renamed, "nonce", again));
		assertEquals(renamed, tx(service -> service.getEmployeeById(id).getAccount().getLoginName()));
		// The master employee's path starts at 集团 and ends with the employee's own name, with /
		// between the levels.
		String layerName = JsonPath.read(send(EMPLOYEE + "getEmployeeOrgLayer", "masterEmployeeId", master), "$.orgLayer");
		assertTrue(layerName.startsWith("集团/") && layerName.endsWith("/" + masterName), layerName);
		// Reopening the edit form shows the master employee as that same path, and with one
		// station stationIds equals its id.
		vo = (EmployeeVO) open(EMPLOYEE + "toEdit", "id", id).getAttribute("model");
		assertEquals(layerName, vo.getMasterEmployeeName());
		assertEquals(station, vo.getStationIds());

		// 改登录名：与别的员工帐号不符时拒绝
		form = open(EMPLOYEE + "toEdit", "id", master);
		// master has no account, so an accountName whose old part is the other employee's login is
		// refused.
		assertEquals("登录名与该员工帐号不符！", JsonPath.read(send(EMPLOYEE + "updateData", "empId", master, "name", masterName, "code",
				masterName, "accountName", "x," + renamed, "nonce", (String) form.getAttribute("nonce"), "token",
				(String) form.getAttribute("token")), "$.jsonArray[0].message.errMsg"));

		// 逻辑删除后不再列出；物理删除后记录不在，主员工引用解除
		expectSuccess(send(EMPLOYEE + "deleteDatas", "id", id));
		// After the logical delete, listing other, the department the employee was moved to, shows
		// zero records.
		assertEquals(0, (int) JsonPath.read(send(EMPLOYEE + "listData", "orgId", other), "$.records"));
		// master, which id named as its master employee, can still be physically deleted.
		expectSuccess(send(EMPLOYEE + "deleteDatasPhysical", "id", master));
		// getEmployeeById returns null for a removed id.
		assertNull(wac.getBean(IOrganMgrService.class).getEmployeeById(master));
	}
}

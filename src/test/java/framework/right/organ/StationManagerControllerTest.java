/*
 * Covers the station and station specification controllers: forms, lists, trees, edits and
 * deletions. Deletion is refused while a station has a role or an employee, or while a spec has a
 * station. The first test builds a department and a spec, creates a station through
 * OrganTestSupport, and grants and revokes a role with direct SQL to reach the role check. The
 * second test takes a spec through create, list, edit, then logical and physical delete.
 */
package framework.right.organ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;

import com.jayway.jsonpath.JsonPath;

import framework.right.service.IOrganMgrService;
import framework.right.vo.StationSpecVO;
import framework.right.vo.StationVO;

/**
 * 岗位与岗位规格：表单、列表、树、新建、修改、删除及其拒绝.
 */
class StationManagerControllerTest extends OrganTestSupport {

	@Test
	void stationsAreCreatedListedEditedAndDeleted() throws Exception {
		String dept = department("ORG-ROOT", unique("部门"));
		String specName = unique("规格");
		String spec = spec(specName);
		// The new-station form takes its department from parentId.
		mvc.perform(get(STATION + "toNewStation.form").session(session).param("parentId", dept))
				.andExpect(model().attribute("model", Matchers.hasProperty("departmentNameId", Matchers.is(dept))))
				.andExpect(forwardedUrl("/web/right/organ/station/station-update.jsp"));
		String name = unique("岗位");
		String station = station(dept, name, spec);
		// The multistage list finds the station by orgId, and without orgId it returns no rows.
		assertEquals(List.of(station), JsonPath.read(send(STATION + "listDataStationOfMultistage", "orgId", dept), "$.rows[*].id"));
		assertEquals(0, (int) JsonPath.read(send(STATION + "listDataStationOfMultistage"), "$.rows.length()"));
		assertEquals(List.of(station), JsonPath.read(send(STATION + "searchDataStation", "orgId", dept, "name", name), "$.rows[*].id"));
		// The station tree lists stations with their department as pId.
		assertEquals(List.of(dept), JsonPath.read(send(STATION + "getStationTreeListByOrgId", "orgId", dept), "$.jsonArray[*].pId"));
		// An unknown orgId yields zero records rather than an error.
		assertEquals(0, (int) JsonPath.read(send(STATION + "listDataStation", "orgId", "NO-SUCH"), "$.records"));

		// The edit model resolves the spec id to the spec's name.
		HttpServletRequest form = open(STATION + "toEditStation", "id", station);
		assertEquals(specName, ((StationVO) form.getAttribute("model")).getStationSpecName());
		// Only name, nonce and token are posted; the station changed is the one whose form was
		// opened.
		expectSuccess(send(STATION + "updateDataStation", "name", name + "改", "nonce", (String) form.getAttribute("nonce"), "token",
				(String) form.getAttribute("token")));
		IOrganMgrService service = wac.getBean(IOrganMgrService.class);
		assertEquals(name + "改", service.getStationById(station).getName());
		// Without an id, the edit page forwards to the error JSP.
		mvc.perform(get(STATION + "toEditStation.form").session(session)).andExpect(forwardedUrl("/web/error.jsp"));

		// 授予角色的岗位
		jdbc().update("insert into SECURITY_STATION_ROLE (STATION_ID, ROLE_ID) values (?, 'ROLE-SUPER-ADMIN')", station);
		// After the direct insert, the station is listed under that role.
		assertTrue(JsonPath.<List<String>>read(send(STATION + "getStationListByRoleId", "roleId", "ROLE-SUPER-ADMIN"), "$.rows[*].id")
				.contains(station));
		// A station that holds a role is refused with contain_role, so the grant is deleted right
		// after to let the later deletes through.
		assertEquals("contain_role", JsonPath.read(send(STATION + "deleteDatasStation", "id", station), "$.result"));
		jdbc().update("delete from SECURITY_STATION_ROLE where STATION_ID = ?", station);
		// 有员工的岗位、有岗位的规格不能删
		String employee = employee(dept, unique("员工"), null, station);
		// With an employee assigned, the physical delete is refused.
		assertEquals("contain_employee", JsonPath.read(send(STATION + "deleteDatasStationPhysical", "id", station), "$.result"));
		// The spec is still used by the station, so it cannot be deleted.
		assertEquals("contain_station", JsonPath.read(send(SPEC + "deleteDataStationspec", "id", spec), "$.result"));
		// An empty id gives jsonArray error instead of a result field.
		assertEquals("error", JsonPath.read(send(STATION + "deleteDatasStation", "id", ""), "$.jsonArray"));
		// Removing the employee first clears the way to delete the station.
		expectSuccess(send(EMPLOYEE + "deleteDatasPhysical", "id", employee));
		// The logical delete hides the station from listDataStation; the physical delete then
		// removes the row.
		expectSuccess(send(STATION + "deleteDatasStation", "id", station));
		assertEquals(0, (int) JsonPath.read(send(STATION + "listDataStation", "orgId", dept), "$.records"));
		expectSuccess(send(STATION + "deleteDatasStationPhysical", "id", station));
		assertNull(service.getStationById(station));
	}

	@Test
	void stationSpecsAreCreatedListedEditedAndDeleted() throws Exception {
		mvc.perform(get(SPEC + "toIndex.form").session(session)).andExpect(forwardedUrl("/web/right/organ/station/stationspec-index.jsp"));
		mvc.perform(get(SPEC + "toNewStationspec.form").session(session))
				.andExpect(forwardedUrl("/web/right/organ/station/stationspec-update.jsp"));
		String name = unique("规格");
		String spec = spec(name);
		// Each row shows recorder as the creating user's name (管理员 for admin) and recordDate in
		// the form yyyy-MM-dd HH:mm:ss.
		String list = send(SPEC + "listDataStationspec", "keyName", name);
		assertEquals(List.of("管理员"), JsonPath.read(list, "$.rows[*].recorder"));
		assertTrue(JsonPath.<String>read(list, "$.rows[0].recordDate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Saving without a name fails validation on that field.
		assertEquals(List.of("name"), JsonPath.read(send(SPEC + "saveStationspec"), "$.jsonArray[*].elementID"));

		HttpServletRequest form = open(SPEC + "toEditStationspec", "id", spec);
		assertEquals(name, ((StationSpecVO) form.getAttribute("model")).getName());
		// Only name, nonce and token are posted; the spec is identified through the opened form.
		expectSuccess(send(SPEC + "updateStationspec", "name", name + "改", "nonce", (String) form.getAttribute("nonce"), "token",
				(String) form.getAttribute("token")));
		assertEquals(List.of(spec), JsonPath.read(send(SPEC + "listDataStationspec", "keyName", name + "改"), "$.rows[*].id"));
		// The recorder association is read inside tx.
		assertEquals("管理员", tx(service -> service.getStationSpecById(spec).getRecorder().getName()));

		// With no station using it, the spec is deleted logically, dropping out of the list, and
		// then physically.
		expectSuccess(send(SPEC + "deleteDataStationspec", "id", spec));
		assertEquals(0, (int) JsonPath.read(send(SPEC + "listDataStationspec", "keyName", name), "$.records"));
		expectSuccess(send(SPEC + "deleteDataStationspecPhysical", "id", spec));
		assertNull(wac.getBean(IOrganMgrService.class).getStationSpecById(spec));
	}
}

/*
 * Exercises the organization management controller for units and departments under ORG-ROOT: form
 * pages, creation and the layerOrder numbering, lists and searches, edits, the tree endpoints, the
 * parent path and deletion. Each test builds its own uniquely named organizations through the
 * OrganTestSupport helpers. JSON replies are checked with JsonPath, and stored state through
 * IOrganMgrService. Edits take the nonce and token of an edit form opened just before submitting.
 */
package framework.right.organ;

import static org.hamcrest.Matchers.hasItem;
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
import framework.right.vo.OrganizationVO;

/**
 * 机构管理：单位与部门的表单、列表、查询、新建、修改、删除(及其拒绝)，机构树与上级路径.
 */
class OrganManagerControllerTest extends OrganTestSupport {

	@Test
	void pagesAndForms() throws Exception {
		// Page requests check only the JSP forwarded to and the model contents.
		mvc.perform(get(ORGAN + "toIndex.form").session(session)).andExpect(forwardedUrl("/web/right/organ/organization-index.jsp"));
		mvc.perform(get(ORGAN + "toNewUnit.form").session(session).param("parentId", "ORG-ROOT"))
				.andExpect(model().attribute("model", Matchers.hasProperty("parentName", Matchers.is("集团"))))
				.andExpect(forwardedUrl("/web/right/organ/company-update.jsp"));
		mvc.perform(get(ORGAN + "toNewDepartment.form").session(session).param("parentId", "ORG-ROOT"))
				.andExpect(forwardedUrl("/web/right/organ/department-update.jsp"));
		// The root's edit model has an empty parentNameId.
		mvc.perform(get(ORGAN + "toEditUnit.form").session(session).param("id", "ORG-ROOT"))
				.andExpect(model().attribute("model", Matchers.hasProperty("parentNameId", Matchers.is(""))));
		// Without an id, the edit page forwards to the error JSP.
		mvc.perform(get(ORGAN + "toEditUnit.form").session(session)).andExpect(forwardedUrl("/web/error.jsp"));
		mvc.perform(get(ORGAN + "openSelectDepartmentPage.form").session(session).param("orgId", "ORG-ROOT"))
				.andExpect(model().attribute("orgId", "ORG-ROOT"))
				.andExpect(forwardedUrl("/web/right/authorization/organization/organ/department-select.jsp"));
	}

	@Test
	void unitsAndDepartmentsAreCreatedListedSearchedAndEdited() throws Exception {
		String unitName = unique("公司");
		String unit = unit("ORG-ROOT", unitName);
		String sub = unit(unit, unique("子公司"));
		String dept = department(unit, unique("部门"));
		String subDept = department(dept, unique("科室"));
		IOrganMgrService service = wac.getBean(IOrganMgrService.class);
		// layerOrder is built from four-digit segments, one per level, so a unit directly under
		// the root matches 0001 followed by four digits, e.g. 00010007.
		String layer = service.getOrganizationById(unit).getLayerOrder();
		assertTrue(layer.matches("0001\\d{4}"), layer);
		// Units and departments share one sequence under a parent: sub comes first (0001), dept
		// second (0002), and subDept, first under dept, appends 0001 to dept's layerOrder.
		assertEquals(layer + "0001", service.getOrganizationById(sub).getLayerOrder());
		assertEquals(layer + "0002", service.getOrganizationById(dept).getLayerOrder());
		assertEquals(layer + "00020001", service.getOrganizationById(subDept).getLayerOrder());
		// type is 2 for a unit and 3 for a department.
		assertEquals("2", service.getOrganizationById(unit).getType());
		assertEquals("3", service.getOrganizationById(dept).getType());

		// 单位列表只有单位；含部门的列表有全部下级，查询按名称
		String units = send(ORGAN + "listDataUnit", "parentId", unit);
		// The unit list under unit holds only sub, not dept.
		assertEquals(List.of(sub), JsonPath.read(units, "$.rows[*].id"));
		// Three records (sub, dept and subDept), so this list reaches below the direct children.
		assertEquals(3, (int) JsonPath.read(send(ORGAN + "listDataUnitAndDepartment", "parentId", unit), "$.records"));
		// Searching from ORG-ROOT finds the unit by its unique name.
		assertEquals(List.of(unit), JsonPath.read(send(ORGAN + "searchDataUnit", "parentId", "ORG-ROOT", "name", unitName), "$.rows[*].id"));
		// An unknown parent yields zero records rather than an error.
		assertEquals(0, (int) JsonPath.read(send(ORGAN + "listDataUnit", "parentId", "NO-SUCH"), "$.records"));
		// Only dept, the direct child, is listed; subDept sits one level lower.
		assertEquals(List.of(dept), JsonPath.read(send(ORGAN + "listDataDepartment", "parentId", unit), "$.rows[*].id"));
		// The name search matches on part of the name: 科室 is only the prefix of subDept's unique
		// name.
		assertEquals(List.of(subDept),
				JsonPath.read(send(ORGAN + "searchDataDepartment", "parentId", dept, "name", "科室"), "$.rows[*].id"));

		// 修改：nonce 与 token 来自编辑表单
		HttpServletRequest form = open(ORGAN + "toEditUnit", "id", unit);
		// type and layerOrder are posted back from the form model, and no id is sent; the unit
		// changed is the one whose form was opened.
		OrganizationVO vo = (OrganizationVO) form.getAttribute("model");
		expectSuccess(send(ORGAN + "updateDataUnit", "name", unitName + "改", "type", vo.getType(), "layerOrder", vo.getLayerOrder(),
				"orderNo", "5", "nonce", (String) form.getAttribute("nonce"), "token", (String) form.getAttribute("token")));
		assertEquals(unitName + "改", service.getOrganizationById(unit).getName());
		assertEquals(5, service.getOrganizationById(unit).getOrderNo());
		form = open(ORGAN + "toEditDepartment", "id", dept);
		vo = (OrganizationVO) form.getAttribute("model");
		// The department's edit model exposes its parent unit as parentNameId.
		assertEquals(unit, vo.getParentNameId());
		expectSuccess(send(ORGAN + "updateDataDepartment", "name", "研发部", "type", vo.getType(), "layerOrder", vo.getLayerOrder(),
				"nonce", (String) form.getAttribute("nonce"), "token", (String) form.getAttribute("token")));
		assertEquals("研发部", service.getOrganizationById(dept).getName());

		// 校验失败返回校验信息
		assertEquals(List.of("name"), JsonPath.read(send(ORGAN + "saveDataUnit", "parentNameId", unit), "$.jsonArray[*].elementID"));
	}

	@Test
	void treesAndPaternalLine() throws Exception {
		String unit = unit("ORG-ROOT", unique("公司"));
		String dept = department(unit, unique("部门"));
		// Without an id, the tree returns the top level, and the root is marked isParent because
		// organizations exist below it.
		String root = send(ORGAN + "findOrganizationTree");
		assertEquals(List.of(true), JsonPath.read(root, "$.jsonArray[?(@.id == 'ORG-ROOT')].isParent"));
		// With an id, the children of that node are returned with pId pointing to it; the new unit
		// is a parent because it holds dept.
		String children = send(ORGAN + "findOrganizationTree", "id", "ORG-ROOT", "firstLoadId", "ORG-ROOT");
		assertEquals(List.of(true), JsonPath.read(children, "$.jsonArray[?(@.id == '" + unit + "')].isParent"));
		assertEquals(List.of("ORG-ROOT"), JsonPath.read(children, "$.jsonArray[?(@.id == '" + unit + "')].pId"));
		// sub is added so the unit-only tree below has a child, while dept under the same unit
		// must not appear there.
		String sub = unit(unit, unique("子公司"));
		// 单位树只有单位，不含部门
		assertEquals(List.of(sub), JsonPath.read(send(ORGAN + "findOrganizationTreeOfMultiStage", "id", unit), "$.jsonArray[*].id"));
		// The second entry of this combined tree has the id customer.
		assertEquals("customer", JsonPath.read(send(ORGAN + "findOrganizationAndCustomerTree"), "$.jsonArray[1].id"));
		// The flat sub-organization list gives dept its unit as pId.
		assertEquals(List.of(unit),
				JsonPath.read(send(ORGAN + "findSubOrganizationList"), "$.jsonArray[?(@.id == '" + dept + "')].pId"));
		// The paternal line joins names from the root down with /, for example 集团/<unit
		// name>/<dept name>.
		String line = JsonPath.read(send(ORGAN + "findOrgPaternalLine", "orgId", dept), "$.line");
		assertEquals("集团/" + wac.getBean(IOrganMgrService.class).getOrganizationById(unit).getName() + "/"
				+ wac.getBean(IOrganMgrService.class).getOrganizationById(dept).getName(), line);
	}

	@Test
	void nonEmptyUnitsAndDepartmentsAreRefused() throws Exception {
		// Each department holds one kind of content (a subdepartment, an employee or a station),
		// so each deletion is refused for a different reason.
		String unit = unit("ORG-ROOT", unique("公司"));
		String dept = department(unit, unique("部门"));
		String staffed = department(unit, unique("部门"));
		String withStation = department(unit, unique("部门"));
		String child = department(dept, unique("科室"));
		employee(staffed, unique("员工"), null);
		station(withStation, unique("岗位"), null);
		// Logical and physical unit deletes are both refused with contain_subOrg while
		// organizations sit below the unit.
		assertEquals("contain_subOrg", JsonPath.read(send(ORGAN + "deleteDatasUnit", "id", unit), "$.result"));
		assertEquals("contain_subOrg", JsonPath.read(send(ORGAN + "deleteDatasUnitPhysical", "id", unit), "$.result"));
		// Department deletes report what blocks them: contain_subDep, contain_station or
		// contain_employee.
		assertEquals("contain_subDep", JsonPath.read(send(ORGAN + "deleteDatasDepartment", "id", dept), "$.result"));
		assertEquals("contain_station", JsonPath.read(send(ORGAN + "deleteDatasDepartment", "id", withStation), "$.result"));
		assertEquals("contain_employee", JsonPath.read(send(ORGAN + "deleteDatasDepartmentPhysical", "id", staffed), "$.result"));
		// An empty id gives jsonArray error instead of a result field.
		assertEquals("error", JsonPath.read(send(ORGAN + "deleteDatasUnit", "id", ""), "$.jsonArray"));
		// A unit that holds only an employee is refused with contain_employee.
		String staffedUnit = unit(unit, unique("子公司"));
		employee(staffedUnit, unique("员工"), null);
		assertEquals("contain_employee", JsonPath.read(send(ORGAN + "deleteDatasUnit", "id", staffedUnit), "$.result"));

		// 空的部门可删：逻辑删除后不再列出，物理删除后记录不在
		IOrganMgrService service = wac.getBean(IOrganMgrService.class);
		// child holds nothing, so the logical delete succeeds and leaves the row with enabled
		// false.
		expectSuccess(send(ORGAN + "deleteDatasDepartment", "id", child));
		assertEquals(false, service.getOrganizationById(child).getEnabled());
		// Once its only child is logically deleted, dept can be physically deleted, and both dept
		// and child rows are gone.
		expectSuccess(send(ORGAN + "deleteDatasDepartmentPhysical", "id", dept));
		assertNull(service.getOrganizationById(dept));
		assertNull(service.getOrganizationById(child));
		// A fresh empty subsidiary can be physically deleted.
		String empty = unit(unit, unique("子公司"));
		expectSuccess(send(ORGAN + "deleteDatasUnitPhysical", "id", empty));
		assertNull(service.getOrganizationById(empty));
		// Exactly three organizations remain below unit: staffed, withStation and staffedUnit.
		List<String> left = JsonPath.read(send(ORGAN + "listDataUnitAndDepartment", "parentId", unit), "$.rows[*].id");
		assertTrue(left.containsAll(List.of(staffed, withStation, staffedUnit)) && left.size() == 3, left.toString());
		org.hamcrest.MatcherAssert.assertThat(left, Matchers.not(hasItem(dept)));
	}
}

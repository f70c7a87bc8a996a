/*
 * Serves the pages and JSON calls used to maintain the organization tree: companies (units),
 * departments, and the grids and tree widgets that show them. Each handler reads request
 * parameters and asks IOrganMgrService for Organization or Employee entities. It converts them to
 * OrganizationVO or EmployeeVO through UIComponents and returns either a view name or a map for a
 * jqGrid or tree widget. Editing takes two requests: a toEdit page stores the loaded entity under
 * an optimistic token and creates a nonce for "/updateData", and the matching update handler
 * checks that nonce, merges the posted VO into the stored entity and clears the token. Several
 * list and tree handlers narrow or redirect their results according to the logged-in account's
 * admin roles and employee record.
 */
package framework.right.controller;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tools.ext.BeanUtils;
import framework.right.annotation.ViewResource;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.domain.Employee;
import framework.right.domain.Organization;
import framework.right.domain.Role;
import framework.right.domain.Station;
import framework.right.service.IBusinessSystemService;
import framework.right.service.IOrganMgrService;
import framework.right.utils.AccountHelper;
import framework.right.utils.UserView;
import framework.right.vo.EmployeeVO;
import framework.right.vo.OrganizationVO;
import framework.right.vo.RoleVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;
import framework.web.ui.model.IconTree;
import framework.web.ui.model.Tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 机构管理。
 *
 */
@Controller
@RequestMapping(value = "/web/right/organManager")
public class OrganManagerController extends BaseController<OrganizationVO> {
	/**
	 * Backs every organization, department, station and employee lookup and every write in this
	 * controller.
	 */
	@Resource
	private IOrganMgrService organMgrService;

	/**
	 * Used only by listDataEmployeeMaster, to find the organization bound to the current business
	 * system when no orgId is given.
	 */
	@Resource
	private IBusinessSystemService businessSystemService;

	/**
	 * 跳转到相应的主页面（单位维护界面）
	 * 
	 * @return
	 */
	@ViewResource(name = "机构管理", description = "机构管理-主界面显示")
	@RequestMapping(value = "/toIndex")
	public String toIndex() {
		return "@organization-index";
	}

	/**
	 * 跳转到新建单位页面（公司）
	 * 
	 * @param parentId
	 * @param model
	 */
	@RequestMapping(value = "/toNewUnit")
	public String toNewUnit(String parentId, Model model) {
		logger.debug("\n toNewUnit() is running!");
		// The nonce is registered under "/saveData", the same key toNewDepartment uses.
		createNonce("/saveData");

		// With an empty parentId no "model" attribute is added, so the page opens without a preset
		// parent; an unknown parentId still adds an empty VO.
		if (StringUtils.isNotEmpty(parentId)) {
			Organization organization = organMgrService.getOrganizationById(parentId);
			OrganizationVO orgVO = new OrganizationVO();
			if (organization != null) {
				orgVO.setParentNameId(organization.getId());
				orgVO.setParentName(organization.getName());
			}
			model.addAttribute("model", orgVO);
		}
		return "@company-update";
	}

	/**
	 * 编辑单位界面
	 * 
	 * @param id
	 *            记录ID
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/toEditUnit")
	public String toEditUnit(String id, Model model) {
		logger.debug("\n toEditUnit() is running!");
		// The "/updateData" nonce and the optimistic token set here are what updateDataUnit later
		// checks and reads, so this page must be opened before that update is posted.
		createNonce("/updateData");
		if (StringUtils.isNotEmpty(id)) {
			Organization organization = organMgrService.getOrganizationById(id);
			// Keeps the loaded entity for the later update, which merges the posted form into this
			// same object rather than loading it again.
			setObjectByOptimisticToken(organization);
			OrganizationVO organizationVO = UIComponents.transform(OrganizationVO.class, organization);
			if (organization.getParent() != null) {
				organizationVO.setParentNameId(organization.getParent().getId());
				organizationVO.setParentName(organization.getParent().getName());
			} else {
				// A top-level company gets an empty parent id instead of leaving it unset, which
				// is how this differs from toEditDepartment.
				organizationVO.setParentNameId("");
			}
			model.addAttribute("model", organizationVO);
			return "@company-update";
		}
		return "error";
	}

	/**
	 * 加载子组织(一直到部门为止)
	 * 
	 * @param parentId
	 *            父机构ID
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/listDataUnitAndDepartment", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listDataUnitAndDepartment(String parentId) throws Exception {
		logger.debug("\n listDataUnit() is running!");
		PaginationObject<Organization> tmpPaginObject = null;
		// If parentId names no organization, an empty PaginationObject is returned instead of
		// calling the sub-organization query, so the grid shows zero rows.
		if (organMgrService.getOrganizationById(parentId) == null) {
			tmpPaginObject = new PaginationObject<Organization>();
		} else {
			// Passes true as the third argument, the same flag that findSubOrganizationList names
			// isContainDept; listDataUnit passes false here.
			tmpPaginObject = organMgrService.getSubOrganizationPaginationObjectByParentId(parentId, -1, true,
					this.getPaginationParam());
		}

		PaginationObject<OrganizationVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject,
				OrganizationVO.class);
		return UIComponents.transformJqGridData(resultPaginObject);
	}

	/**
	 * 加载子单位数据 role单位实体类型账号登入 并且参数id是角色的公司，则进入role的部门目录
	 * 
	 * @param parentId
	 *            父机构ID
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/listDataUnit", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listDataUnit(String parentId) throws Exception {
		logger.debug("\n listDataUnit() is running!");
		// Accounts with neither super-admin nor system-admin rights for the current business
		// system, but with an employee record, are redirected: asking for their own company's
		// children returns their department's children instead.
		Account account = getLoginAccount();
		// 判断role是单位实体类型账号登入 并且参数id是角色的公司，则进入role的部门目录
		if (account.getSuperAdmin() == null && account.getSystemAdmin(getCurrentBusinessSystemId()) == null
				&& account.getEmployee() != null) {
			// Example: an employee whose company id is "C1" and department id is "D1" posting
			// parentId "C1" gets the children of "D1"; any other parentId passes through
			// unchanged.
			if (account.getEmployee().getComp().getId().equals(parentId)) {
				parentId = account.getEmployee().getDept().getId();
			}
		}
		PaginationObject<Organization> tmpPaginObject = null;
		if (organMgrService.getOrganizationById(parentId) == null) {
			tmpPaginObject = new PaginationObject<Organization>();
		} else {
			tmpPaginObject = organMgrService.getSubOrganizationPaginationObjectByParentId(parentId, -1, false,
					this.getPaginationParam());
		}
		PaginationObject<OrganizationVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject,
				OrganizationVO.class);
		// Only this unit list is reordered with sortOrganization; the other list handlers keep the
		// service's order.
		sortOrganization(resultPaginObject.getResultList());
		return UIComponents.transformJqGridData(resultPaginObject);
	}

	/**
	 * 模糊搜索查询下级组织的记录
	 * 
	 * @param parentId
	 *            父机构ID
	 * @param name
	 *            机构名称
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/searchDataUnit", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> searchDataUnit(String parentId, String name) throws Exception {
		logger.debug("\n searchDataUnit() is running!");

		// Unlike listDataUnit, parentId is handed to the service as is, with no existence check
		// and no employee redirection, and name is the search text.
		PaginationObject<Organization> tmpPaginObject = organMgrService.getSubOrganizationPaginationObjectByParentId(
				parentId, name, -1, false, this.getPaginationParam());
		PaginationObject<OrganizationVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject,
				OrganizationVO.class);
		return UIComponents.transformJqGridData(resultPaginObject);
	}

	/**
	 * 添加单位记录
	 * 
	 * @param organizationVO
	 *            //公司实体类
	 * @param errors
	 *            //参数验证错误
	 * @return
	 */
	@RequestMapping(value = "/saveDataUnit", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveDataUnit(@Valid @ModelAttribute("OrganizationVO") OrganizationVO organizationVO,
			Errors errors) {
		logger.debug("\n saveDataUnit() is running!");
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}
		Organization organization = UIComponents.transform(Organization.class, organizationVO);
		// For a unit flagged as self, functionTypes is cleared to an empty string before saving.
		if (organization.getIsSelf()) {
			organization.setFunctionTypes("");
		}
		// The parent is taken from the form's parentNameId, the field that toNewUnit fills from
		// the chosen parent.
		organMgrService.saveCompany(organization, organizationVO.getParentNameId());
		return UIComponents.SUCCESS;
	}

	/**
	 * 修改单位操作
	 * 
	 * @param organizationVO
	 * @param errors
	 * @return
	 */
	@RequestMapping(value = "/updateDataUnit", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateDataUnit(
			@Valid @ModelAttribute("organizationVO") OrganizationVO organizationVO, Errors errors) throws Exception {
		logger.debug("\n updateData() is running!");
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}
		// Checks the nonce created by toEditUnit or toEditDepartment, which both register
		// "/updateData".
		this.validationNonce("/updateData");
		// Copies the posted VO onto the entity stored by the edit page, passing "id" in the third
		// argument, so the update runs on the object that was originally loaded.
		Organization organization = UIComponents.transform(organizationVO,
				(Organization) this.getObjectByOptimisticToken(), new String[] { "id" }, null);
		organMgrService.updateCompany(organization);
		// The token is cleared only after the service update returns, so a failed update leaves
		// the stored entity for a retry.
		this.clearOptimisticToken();
		return UIComponents.SUCCESS;
	}

	/**
	 * 删除单位操作
	 * 
	 * @param id
	 *            记录ID多个以逗号隔开
	 * @return 如果删除成功，返回SUCCESS的json字符串，否则返回 ERROR
	 */
	@RequestMapping(value = "/deleteDatasUnit", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteDatasUnit(String id) {
		logger.debug("\n deleteDatas() is running!");
		// Holds the refusal code sent back when an id still has children or employees.
		Map<String, Object> result = new HashMap<String, Object>();
		if (StringUtils.isNotEmpty(id)) {
			// Ids arrive comma-separated, for example "a,b"; every id is checked before any is
			// disabled.
			String[] tmpdataids = id.split(",");
			for (String oid : tmpdataids) {

				// The first id with child organizations or employees stops the request, and no id
				// in the list is disabled, including ids checked earlier.
				List<Organization> organizations = organMgrService.getOrganizationListByParentId(oid, true);
				if (organizations != null && organizations.size() > 0) { // 包含子公司
					result.put("result", "contain_subOrg");
					return result;
				}

				// The -1 argument is passed unchanged to the employee lookup; any employee found
				// blocks the removal.
				List<Employee> employees = organMgrService.getEmployeeListByOrgId(oid, -1);
				if (employees != null && employees.size() > 0) { // 包含员工
					result.put("result", "contain_employee");
					return result;
				}

			}
			// All ids are disabled in one cascading call, unlike deleteDatasUnitPhysical, which
			// deletes the records.
			organMgrService.disableCascadeOrganByIds(tmpdataids);
			return UIComponents.SUCCESS;
		} else {
			// An empty or null id string returns ERROR without calling the service.
			return UIComponents.ERROR;
		}
	}

	/**
	 * 删除单位操作（物理删除）
	 * 
	 * @param id
	 *            记录ID多个以逗号隔开
	 * @return 如果删除成功，返回SUCCESS的json字符串，否则返回 ERROR
	 */
	@RequestMapping(value = "/deleteDatasUnitPhysical", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteDatasUnitPhysical(String id) {
		logger.debug("\n deleteDatas() is running!");
		Map<String, Object> result = new HashMap<String, Object>();
		if (StringUtils.isNotEmpty(id)) {
			// Same checks and early returns as deleteDatasUnit; only the final service call
			// differs.
			String[] tmpdataids = id.split(",");
			for (String oid : tmpdataids) {

				List<Organization> organizations = organMgrService.getOrganizationListByParentId(oid, true);
				if (organizations != null && organizations.size() > 0) { // 包含子公司
					result.put("result", "contain_subOrg");
					return result;
				}

				List<Employee> employees = organMgrService.getEmployeeListByOrgId(oid, -1);
				if (employees != null && employees.size() > 0) { // 包含员工
					result.put("result", "contain_employee");
					return result;
				}

			}
			// Removes the records through deleteCascadeOrganByIds instead of disabling them.
			organMgrService.deleteCascadeOrganByIds(tmpdataids);
			return UIComponents.SUCCESS;
		} else {
			return UIComponents.ERROR;
		}
	}

	/* **********************************************以下是部门里面的操作 ******************************************* */

	/**
	 * 跳转到新建部门页面
	 * 
	 * @param parentId
	 *            部门的父机构ID
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/toNewDepartment")
	public String toNewDepartment(String parentId, Model model) {
		logger.debug("\n toNewDepartment() is running!");
		// Shares the "/saveData" nonce key with toNewUnit.
		createNonce("/saveData");

		if (StringUtils.isNotEmpty(parentId)) {
			Organization organization = organMgrService.getOrganizationById(parentId);
			OrganizationVO orgVO = new OrganizationVO();
			if (organization != null) {
				orgVO.setParentNameId(organization.getId());
				orgVO.setParentName(organization.getName());
			}
			model.addAttribute("model", orgVO);
		}
		return "@department-update";
	}

	/**
	 * 编辑部门界面
	 * 
	 * @param id
	 *            部门ID
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/toEditDepartment")
	public String toEditDepartment(String id, Model model) {
		logger.debug("\n toEditDepartment() is running!");
		createNonce("/updateData");
		if (StringUtils.isNotEmpty(id)) {
			Organization organization = organMgrService.getOrganizationById(id);
			// As in toEditUnit, the entity is kept under the optimistic token for
			// updateDataDepartment.
			setObjectByOptimisticToken(organization);
			OrganizationVO organizationVO = UIComponents.transform(OrganizationVO.class, organization);
			// A department with no parent leaves parentNameId unset, whereas toEditUnit sets it to
			// an empty string.
			if (organization.getParent() != null) {
				organizationVO.setParentNameId(organization.getParent().getId());
				organizationVO.setParentName(organization.getParent().getName());
			}
			model.addAttribute("model", organizationVO);
			return "@department-update";
		}
		return "error";
	}

	/**
	 * 打开查询部门界面
	 * 
	 * @param orgId
	 *            机构id
	 * @param model
	 *            spring mvc声明对象。
	 * @return jsp网址。
	 */
	@RequestMapping(value = "/openSelectDepartmentPage")
	public String openSelectDepartmentPage(String orgId, Model model) {
		// orgId is passed to the selection page unchanged, even when it is null.
		model.addAttribute("orgId", orgId);
		return "right/authorization/organization/organ/department-select";
	}

	/**
	 * 加载子部门数据
	 * 
	 * @param parentId
	 *            父机构ID
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/listDataDepartment", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listDataDepartment(String parentId) throws Exception {
		logger.debug("\n listDataDepartment() is running!");
		// Applies the same company-to-department redirection as listDataUnit before the department
		// query.
		Account account = getLoginAccount();
		// 判断role是单位实体类型账号登入 并且参数id是角色的公司，则进入role的部门目录
		if (account.getSuperAdmin() == null && account.getSystemAdmin(getCurrentBusinessSystemId()) == null
				&& account.getEmployee() != null) {
			if (account.getEmployee().getComp().getId().equals(parentId)) {
				parentId = account.getEmployee().getDept().getId();
			}
		}
		PaginationObject<Organization> tmpPaginObject = null;
		// An unknown parentId yields an empty page, not an error.
		if (organMgrService.getOrganizationById(parentId) == null) {
			tmpPaginObject = new PaginationObject<Organization>();
		} else {
			tmpPaginObject = organMgrService.getSubDepartmentPaginationObjectByParentId(parentId,
					this.getPaginationParam());
		}
		PaginationObject<OrganizationVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject,
				OrganizationVO.class);
		return UIComponents.transformJqGridData(resultPaginObject);
	}

	/**
	 * 模糊搜索查询下级组织的记录
	 * 
	 * @param parentId
	 *            父机构ID
	 * @param name
	 *            机构名称
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/searchDataDepartment", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> searchDataDepartment(String parentId, String name) throws Exception {
		logger.debug("\n searchDataDepartment() is running!");

		// Searches departments under parentId by name, with no existence check or redirection.
		PaginationObject<Organization> tmpPaginObject = organMgrService.getSubDepartmentPaginationObjectByParentIdAndName(
				parentId, name, this.getPaginationParam());
		PaginationObject<OrganizationVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject,
				OrganizationVO.class);
		return UIComponents.transformJqGridData(resultPaginObject);
	}

	/**
	 * 添加部门记录
	 * 
	 * @param organizationVO
	 * @param errors
	 * @return
	 */
	@RequestMapping(value = "/saveDataDepartment", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveDataDepartment(
			@Valid @ModelAttribute("OrganizationVO") OrganizationVO organizationVO, Errors errors) {
		logger.debug("\n saveDataDepartment() is running!");
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}
		String parentId = "";
		// A chosen department takes priority as the parent; the organization in parentNameId is
		// used only when departmentNameId is null or empty.
		if (organizationVO.getDepartmentNameId() != null && !"".equals(organizationVO.getDepartmentNameId())) {
			parentId = organizationVO.getDepartmentNameId();
		} else {
			parentId = organizationVO.getParentNameId();
		}
		Organization organization = UIComponents.transform(Organization.class, organizationVO);
		// The id is cleared after conversion, so any id posted with the form is not passed to
		// saveDepartment.
		organization.setId(null);
		organMgrService.saveDepartment(organization, parentId);
		return UIComponents.SUCCESS;
	}

	/**
	 * 修改组织。
	 * 
	 * @param organizationVO
	 *            vo数据。
	 * @param errors
	 *            校验错误。
	 * @return 处理结果。
	 */
	@RequestMapping(value = "/updateDataDepartment", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateDataDepartment(
			@Valid @ModelAttribute("organizationVO") OrganizationVO organizationVO, Errors errors) throws Exception {
		logger.debug("\n updateData() is running!");
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}
		// Uses the same nonce and optimistic token flow as updateDataUnit, but the merged entity
		// goes to updateDepartment.
		this.validationNonce("/updateData");
		Organization organization = UIComponents.transform(organizationVO,
				(Organization) this.getObjectByOptimisticToken(), new String[] { "id" }, null);
		organMgrService.updateDepartment(organization);
		this.clearOptimisticToken();
		return UIComponents.SUCCESS;
	}

	/**
	 * 删除部门操作
	 * 
	 * @param id
	 *            记录ID多个以逗号隔开
	 * @return 如果删除成功，返回SUCCESS的json字符串，否则返回 ERROR
	 */
	@RequestMapping(value = "/deleteDatasDepartment", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteDatasDepartment(String id) {
		logger.debug("\n deleteDatas() is running!");
		// The department checks differ from the unit ones: child departments and stations are
		// checked as well as employees.
		Map<String, Object> result = new HashMap<String, Object>();
		if (StringUtils.isNotEmpty(id)) {
			String[] tmpdataids = id.split(",");
			for (String oid : tmpdataids) {
				// Each id is checked for child departments, then stations, then employees; the
				// first hit returns its code and nothing is disabled.
				List<Organization> organizations = organMgrService.getDepartmentListByParentId(oid);
				if (organizations != null && organizations.size() > 0) { // 包含子部门
					result.put("result", "contain_subDep");
					return result;
				}

				List<Station> stations = organMgrService.getStationListByOrgId(oid);
				if (stations != null && stations.size() > 0) { // 包含岗位
					result.put("result", "contain_station");
					return result;
				}

				List<Employee> employees = organMgrService.getEmployeeListByOrgId(oid, -1);
				if (employees != null && employees.size() > 0) { // 包含员工
					result.put("result", "contain_employee");
					return result;
				}

			}
			// Soft removal through disableCascadeOrganByIds, the same call the unit removal uses.
			organMgrService.disableCascadeOrganByIds(tmpdataids);
			return UIComponents.SUCCESS;
		} else {
			return UIComponents.ERROR;
		}
	}

	/**
	 * 删除操作（物理）
	 * 
	 * @param id
	 *            记录ID多个以逗号隔开
	 * @return 如果删除成功，返回SUCCESS的json字符串，否则返回 ERROR
	 */
	@RequestMapping(value = "/deleteDatasDepartmentPhysical", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteDatasDepartmentPhysical(String id) {
		logger.debug("\n deleteDatas() is running!");
		Map<String, Object> result = new HashMap<String, Object>();
		if (StringUtils.isNotEmpty(id)) {
			String[] tmpdataids = id.split(",");
			for (String oid : tmpdataids) {
				// Identical checks to deleteDatasDepartment; only the final call deletes instead
				// of disabling.
				List<Organization> organizations = organMgrService.getDepartmentListByParentId(oid);
				if (organizations != null && organizations.size() > 0) { // 包含子部门
					result.put("result", "contain_subDep");
					return result;
				}

				List<Station> stations = organMgrService.getStationListByOrgId(oid);
				if (stations != null && stations.size() > 0) { // 包含岗位
					result.put("result", "contain_station");
					return result;
				}

				List<Employee> employees = organMgrService.getEmployeeListByOrgId(oid, -1);
				if (employees != null && employees.size() > 0) { // 包含员工
					result.put("result", "contain_employee");
					return result;
				}

			}
			organMgrService.deleteCascadeOrganByIds(tmpdataids);
			return UIComponents.SUCCESS;
		} else {
			return UIComponents.ERROR;
		}
	}

	/**
	 * 查找机构的各级父类机构，并以字符串的形式 树形展示。
	 * 
	 * @param orgId
	 *            机构id。
	 * @return line 父级字符串。
	 * @throws Exception
	 */
	@RequestMapping(value = "/findOrgPaternalLine", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> findOrgPaternalLine(String orgId) throws Exception {
		// Loads every organization in layout order so that the whole ancestor chain can be found
		// in memory without further queries.
		List<Organization> orgList = organMgrService.getOrganizationOrderLayout();
		Organization organization = null;
		Map<String, Organization> orgMap = new HashMap<String, Organization>();
		if (StringUtils.isNotEmpty(orgId)) {
			// One pass both finds the requested organization and fills an id-to-entity map that
			// getOrgPaternalLine uses to walk up through the parents.
			for (Organization org : orgList) {
				if (orgId.equals(org.getId())) {
					organization = org;
				}
				orgMap.put(org.getId(), org);
			}

		}
		// Passes an empty string and "/" along with the map; the resulting text is returned under
		// the key "line".
		String line = organization.getOrgPaternalLine("", "/", orgMap);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("line", line);
		return result;
	}

	/**
	 * 查找所有机构。 按父子层级展现。
	 * 
	 * @return
	 */
	@RequestMapping(value = "/findSubOrganizationList", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> findSubOrganizationList() throws Exception {
		String parentId = null;
		int level = -1;
		Boolean isContainDept = true;
		// A null parent id with level -1 and the containment flag true asks the service for the
		// whole organization set, departments included.
		List<Organization> listOrg = organMgrService.getSubOrganizationListByParentId(parentId, level, isContainDept);
		List<Tree> treeList = new ArrayList<Tree>();
		// Builds flat Tree nodes carrying id, parent id and name; the tree widget nests them by
		// pId, and null entries from the service are skipped.
		for (Organization org : listOrg) {
			Tree tree = new Tree();
			if (org != null) {
				tree.setId(org.getId());
				if (org.getParent() != null) {
					tree.setpId(org.getParent().getId());
				}
				tree.setName(org.getName());

				treeList.add(tree);
			}
		}
		return UIComponents.transformTreeData(treeList);
	}

	/**
	 * 查询机构树，加载根节点时追加客户帐号节点。
	 * 
	 * @return 机构jason。
	 * @throws Exception
	 */
	@RequestMapping(value = "/findOrganizationAndCustomerTree", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> findOrganizationAndCustomerTree() throws Exception {
		String orgId = request.getParameter("id");
		List<OrganizationVO> voList = new ArrayList<OrganizationVO>();
		// Reuses findOrganizationTree with isUnit true, so department and station nodes are
		// already removed from the result.
		Map<String, Object> map = this.findOrganizationTree(true, orgId);

		// The customer node is added only when the root level is loaded, that is, when no id is
		// posted.
		if (StringUtils.isBlank(orgId)) {
			List<IconTree> jsonList = (List<IconTree>) map.get("jsonArray");

			// The first root node is copied as a template, so the new node keeps that node's other
			// display fields and changes only name, id, pId and isParent.
			IconTree customerNode = BeanUtils.transform(IconTree.class, jsonList.get(0));
			customerNode.setName("客户帐号");
			customerNode.setId("customer");
			customerNode.setpId("");
			customerNode.setIsParent(false);
			// Inserting at index 1 places the customer node directly after the first root node.
			jsonList.add(1, customerNode);
		}
		return map;
	}

	/**
	 * 根据用户的权限查询相应的机构树形图
	 * 
	 * @param isUnit
	 *            是否是单位
	 * @param id
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/findOrganizationTree", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> findOrganizationTree(Boolean isUnit, String id) throws Exception {
		String orgId = id;
		// firstLoadId marks the organization the widget opens on; it decides both the starting id
		// and the isfirst flag passed to getTopOrganization.
		String firstLoadId = request.getParameter("firstLoadId");
		List<Organization> list = new ArrayList<Organization>();
		List<OrganizationVO> voList;
		
        Boolean isfirst=false;
        // Example: id blank and firstLoadId "X" gives orgId "X" and isfirst true; id "X" and
        // firstLoadId "X" gives isfirst true; id "Y" gives isfirst false.
        if(StringUtils.isBlank(orgId)){
        	orgId=firstLoadId;
        	if(StringUtils.isNotBlank(firstLoadId)){
              isfirst=true;
              }
        }  else if(orgId.equals(firstLoadId)){
              isfirst=true;
        }
       
		boolean isSuperAdmin = false;
		// A role of type "0" marks the user as super admin here; if the user view cannot be read,
		// the catch block serves the full tree instead.
		try {
			UserView userView = AccountHelper.getUserView();
			List<RoleVO> roles = userView.getRoleList();
			for (RoleVO role : roles) {
				if (role.getType().equals("0")) {
					isSuperAdmin = true;
					break;
				}
			}
		} catch (Exception e) {
			// The fallback ignores orgId and loads every organization in layout order.
			list = organMgrService.getOrganizationOrderLayout();
			voList = UIComponents.transformList(list, OrganizationVO.class, OrganizationVO.ENTITY_CONVERTO_VO);
			// 若只加载单位模块，隐藏部门模块一下的树状节点部门 和岗位
			if (isUnit != null) {
				// When only units are wanted, every node is marked as a leaf and types "3" and "4"
				// are dropped; the i-- after a removal keeps the index on the element that moved
				// into the freed slot.
				if (isUnit && voList != null && voList.size() > 0) {
					int i = 0;
					while (i < voList.size()) {
						voList.get(i).setIsParent(false);
						if (voList.get(i).getType().equals("3") || voList.get(i).getType().equals("4")) {
							voList.remove(i);
							i--;
						}
						i++;
					}
				}
			}
			return UIComponents.transformIconTreeData(voList, OrganizationVO.VO_CONVERTO_TREE);
		}
		UserView ue = AccountHelper.getUserView();
		// Only a root request is narrowed by role; a request for a node's children always goes to
		// getTopOrganization with that id.
		if (StringUtils.isBlank(orgId)) {// 判断是否是根
			// Super admins and system admins of the current business system get the top of the
			// tree from the service.
			if (isSuperAdmin || ue.getSystemAdmin(ue.getCurSystem().getId()) != null) {
				list = organMgrService.getTopOrganization(orgId,isfirst);
			} else if (ue.getEmployee() != null) {
				OrganizationVO root = null;
				// For an employee login the company replaces the department when both are set, so
				// the tree starts at the company; the root is marked as a parent so the widget can
				// expand it.
				if (ue.getDept() != null) {
					root = ue.getDept();
				}
				if (ue.getComp() != null) {
					root = ue.getComp();
				}
				root.setIsParent(true);
				list.add(BeanUtils.transform(Organization.class, root));
			} else {
				list = organMgrService.getTopOrganization(orgId,isfirst);
			}

		} else {
			list = organMgrService.getTopOrganization(orgId,isfirst);
		}
		voList = UIComponents.transformList(list, OrganizationVO.class, OrganizationVO.ENTITY_CONVERTO_VO);
		// A null isUnit counts as false here; unlike the fallback path, isParent flags are left as
		// the conversion set them.
		if (Boolean.TRUE.equals(isUnit)) { // 只加载单位时，去掉部门和岗位节点
			voList.removeIf(vo -> "3".equals(vo.getType()) || "4".equals(vo.getType()));
		}
		return UIComponents.transformIconTreeData(voList, OrganizationVO.VO_CONVERTO_TREE);
	}

	/**
	 * 获取单位机构树
	 * 
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/findOrganizationTreeOfMultiStage", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> findOrganizationTreeOfMultiStage() throws Exception {
		String orgId = request.getParameter("id");
		// Forces unit-only mode, so department and station nodes never appear in this tree.
		Boolean isUnit = true;
		return this.findOrganizationTree(isUnit, orgId);
	}

	/**
	 * 公司排序
	 * 
	 * @param voList
	 */
	private void sortOrganization(List<OrganizationVO> voList) {
		Collections.sort(voList, new Comparator<OrganizationVO>() {

			@Override
			public int compare(OrganizationVO o1, OrganizationVO o2) {
				String l1 = o1.getLayerOrder(), l2 = o2.getLayerOrder();
				// Longer layer codes sort first: for "00010002" against "0001", lengths 8 and 4
				// give -1, so the deeper code comes first.
				if (l1.length() != l2.length()) { // 层次码长的在前
					return l1.length() < l2.length() ? 1 : -1;
				}
				// Codes of equal length whose prefix, everything but the last four characters,
				// matches share a parent and are ordered by orderNo, with a null orderNo placed
				// last; for "00010003" with orderNo 1 and "00010002" with no orderNo, the first
				// sorts ahead.
				if (l1.length() > 4 && l1.substring(0, l1.length() - 4).equals(l2.substring(0, l2.length() - 4))
						&& !Objects.equals(o1.getOrderNo(), o2.getOrderNo())) { // 同一上级：按顺序号，没有顺序号的在后
					return o1.getOrderNo() == null ? 1 : o2.getOrderNo() == null ? -1 : o1.getOrderNo().compareTo(o2.getOrderNo());
				}
				// Otherwise, including equal orderNo values, the layer codes are compared as
				// strings.
				return l1.compareTo(l2);
			}
		});
	}

	/**
	 * 根据组织id和模糊查询 是否是主负责人以及状态 查询相应的员工
	 * 
	 * @param orgId
	 * @param leav
	 * @param master
	 * @param keyName
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> listDataEmployeeMaster(String orgId, Integer leav, String master, String keyName)
			throws Exception {
		UserView ue = AccountHelper.getUserView();
		// orgId为空时取当前业务系统的机构；非超级管理员和系统管理员在业务系统没有机构时取登入者的公司id
		if (keyName.equals("输入姓名")) {
			keyName = "";
		}
		// With no orgId, the organization bound to the current business system is used; only
		// non-admins fall back to their own company id when that system has none.
		if (StringUtils.isEmpty(orgId)) {
			if (ue.hasSuperAdmin() || ue.getSystemAdmin(getCurrentBusinessSystemId()) != null) {
				BusinessSystem businessSystem = businessSystemService.getById(getCurrentBusinessSystemId());
				Organization organization = businessSystem.getOrganization();
				if (organization != null) {
					orgId = organization.getId();
				}
			} else {
				BusinessSystem businessSystem = businessSystemService.getById(getCurrentBusinessSystemId());
				Organization organization = businessSystem.getOrganization();
				if (organization != null) {
					orgId = organization.getId();
				} else {
					orgId = ue.getCompId();
				}

			}
		}
		Boolean isMaster = false;
		// Only the exact string "true" selects the master filter; anything else, including null,
		// means false.
		if ("true".equals(master)) {
			isMaster = true;
		}
		// Fetched without pagination, so every matching employee is loaded and returned in a
		// single grid response.
		PaginationObject<Employee> empObj = organMgrService.getEmployeeMasterPaginationObjectByOrgId(isMaster, orgId,
				keyName, leav, PaginationParam.getNotPaginInstance());
		PaginationObject<EmployeeVO> voObj = UIComponents.transformPaginationObject(empObj, EmployeeVO.class,
				EmployeeVO.ENTITY_CONVERTO_VO);

		Map<String, String> rolemap = new HashMap<String, String>();
		for (Employee enetity : empObj.getResultList()) {
			String roles = "";
			// Collects the names of roles of type "2" or "5" per employee id; for roles A (type
			// 2), B (type 5) and C (type 1) the text "A,B," is trimmed at its last comma to "A,B".
			if (enetity.getAccount() != null && enetity.getAccount().getRoles() != null
					&& enetity.getAccount().getRoles().size() > 0) {
				for (Role ro : enetity.getAccount().getRoles()) {
					if ("2".equals(ro.getType()) || "5".equals(ro.getType())) {
						roles += ro.getName() + ",";
					}

				}
			}
			if (StringUtils.isNotEmpty(roles)) {
				rolemap.put(enetity.getId(), roles.substring(0, roles.lastIndexOf(",")));
			}
		}
		// VOs are matched to entities by id, and an employee with no such roles gets null from the
		// map.
		for (EmployeeVO vo : voObj.getResultList()) {
			vo.setRoles(rolemap.get(vo.getId()));
		}
		return UIComponents.transformJqGridData(voObj);

	}

}

/*
 * Contract for the organization module, grouped into organizations, employees, stations and
 * station specs. Each group has lookups, queries, save, update, disable and delete. Organization
 * queries are addressed by a parent id plus a depth, and several come in both paged and list forms
 * with the same filters. Deletes cascade to dependants as each method states.
 */
package framework.right.service;

import java.util.List;
import java.util.Map;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.Account;
import framework.right.domain.Employee;
import framework.right.domain.Organization;
import framework.right.domain.Station;
import framework.right.domain.StationSpec;

/**
 * 机构管理：单位与部门(一棵树，layerOrder 每级4位)、员工、岗位、岗位规格. 查询只取可用(未停用)的记录.
 */
public interface IOrganMgrService {

	/** id 为空或不存在时为 null. */
	Organization getOrganizationById(String id);

	/** parentId 之下(不含本身)的机构；level 为 -1 时不限层数；isContainDept 为 false 时只取单位. parentId 不存在时为空页. */
	PaginationObject<Organization> getSubOrganizationPaginationObjectByParentId(String parentId, int level, boolean isContainDept,
			PaginationParam pp);

	/** 同上，另按名称模糊查询. */
	PaginationObject<Organization> getSubOrganizationPaginationObjectByParentId(String parentId, String name, int level,
			boolean isContainDept, PaginationParam pp);

	/** 同上(不分页)；parentId 为 null 时取全部机构. */
	List<Organization> getSubOrganizationListByParentId(String parentId, int level, Boolean isContainDept);

	/** 直接下级机构；isContainDept 为 false 时只取单位. */
	List<Organization> getOrganizationListByParentId(String parentId, boolean isContainDept);

	/** 直接下级部门. */
	List<Organization> getDepartmentListByParentId(String parentId);

	/** 直接下级部门(分页). */
	PaginationObject<Organization> getSubDepartmentPaginationObjectByParentId(String parentId, PaginationParam pp);

	/** 直接下级部门，按名称模糊查询. */
	PaginationObject<Organization> getSubDepartmentPaginationObjectByParentIdAndName(String parentId, String name, PaginationParam pp);

	/** 全部机构，按层次码排序. */
	List<Organization> getOrganizationOrderLayout();

	/** 异步机构树的一层(带 isParent)：orgId 为空且非首次加载时取顶级机构，否则取 orgId 的直接下级. */
	List<Organization> getTopOrganization(String orgId, Boolean isfirst);

	/** 新建单位：挂到 parentId 之下，层次码取下一个. */
	void saveCompany(Organization org, String parentId);

	/**
	 * Update counterpart of saveCompany. It takes no parent id, so this call offers no parameter
	 * for moving a company to another parent.
	 */
	void updateCompany(Organization org);

	/** 新建部门：挂到 parentId 之下，层次码取下一个. */
	void saveDepartment(Organization org, String parentId);

	/**
	 * Department counterpart of updateCompany, likewise without a parent id parameter.
	 */
	void updateDepartment(Organization org);

	/** 停用机构及其全部下级. */
	void disableCascadeOrganByIds(String[] ids);

	/** 删除机构及其全部下级(连同其中的岗位). */
	void deleteCascadeOrganByIds(String[] ids);

	/** 逗号分隔的机构ID对应的机构(不存在的为 null). */
	List<Organization> getOrgNameByOrgIds(String orgIds);

	/** 角色在层级资源上授权的账户与机构：otherNameId、otherName、orgotherNameId、orgotherName(均逗号分隔). */
	Map<String, String> getAccountAndOrganByLayerId(String layerId, String roleId);

	/** 员工；id 为空或不存在时为 null. */
	Employee getEmployeeById(String id);

	/** 编号对应的员工(含停用的)，没有时为 null. */
	Employee getEmployeeByCode(String code);

	/** 姓名相同的员工. */
	List<Employee> getSameNameEmployeByName(String name);

	/** 机构(部门)在 orgId 之下 level 层以内的员工，-1 不限. */
	List<Employee> getEmployeeListByOrgId(String orgId, int level);

	/** 机构之下的员工；keyName 按姓名或登录名模糊查询；leav 为 null 时不限层数. */
	PaginationObject<Employee> getEmployeePaginationObjectByOrgId(String orgId, String keyName, Integer leav, PaginationParam pp);

	/** 同上；isMaster 为 true 时只取主员工. */
	PaginationObject<Employee> getEmployeeMasterPaginationObjectByOrgId(Boolean isMaster, String orgId, String keyName, Integer leav,
			PaginationParam pp);

	/** 同上，只取未开帐号的. */
	PaginationObject<Employee> getNoUserEmployeePaginationObjectByOrgId(String orgId, String keyName, Integer leav, PaginationParam pp);

	/** 机构之下姓名为 employeeName 的员工(主员工的候选). */
	PaginationObject<Employee> getMasterEmployeePaginationObjectByOrgId(String orgId, String employeeName, Integer leav,
			PaginationParam pp);

	/** 全部未开帐号的员工. */
	PaginationObject<Employee> getAllNoAccountEmployeePaginationObject(PaginationParam pp);

	/** 新建员工：部门取员工已带的或 orgId，单位取部门及其上级中最近的单位；员工带账户时一并开帐号(初始密码加密，属当前业务系统). */
	void saveEmployee(Employee employee, String orgId, String... stationIds);

	/** 把表单建的员工(带 id)合并到已保存的记录上：姓名、编号、主员工、部门(deptId 不为空时)、岗位(各项可为逗号分隔)；帐号不变. */
	Employee updateEmployee(Employee employee, String deptId, String... stationIds);

	/**
	 * Takes varargs, whereas disableCascadeOrganByIds and disableStationByIds take arrays; calling
	 * it with no arguments passes an empty array.
	 */
	void disableEmployeeByIds(String... ids);

	/**
	 * Varargs form, like disableEmployeeByIds.
	 */
	void deleteEmployeeByIds(String... ids);

	/** 岗位；id 为空或不存在时为 null. */
	Station getStationById(String id);

	/** 机构的岗位(orgId 为空时为空页). */
	PaginationObject<Station> getStationPaginationObjectByOrgId(String orgId, PaginationParam pp);

	/**
	 * Name-filtered form of getStationPaginationObjectByOrgId.
	 */
	PaginationObject<Station> getStationPaginationObjectByOrgIdAndName(String orgId, String name, PaginationParam pp);

	/**
	 * Unpaged list of the stations of an organization.
	 */
	List<Station> getStationListByOrgId(String orgId);

	/**
	 * Stations linked to a role. AccountRealm grants each station's roles to the accounts whose
	 * employee holds that station, so this list shows through which stations a role is inherited.
	 */
	List<Station> getStationListByRoleId(String roleId);

	/**
	 * Reverse of the employee-to-station link that AccountRealm follows when collecting roles.
	 */
	List<Employee> getEmployeeListByStationId(String stationId);

	/**
	 * The department is passed separately from the station, as the parent is in saveCompany and
	 * saveDepartment.
	 */
	void saveStation(Station station, String deptId);

	/**
	 * Unlike saveStation, it has no department parameter.
	 */
	void updateStation(Station station);

	void disableStationByIds(String[] ids);

	/** 删除岗位，并解除其与员工、角色的关联. */
	void deleteCascadeStationByIds(String[] ids);

	/** 岗位规格；id 为空或不存在时为 null. */
	StationSpec getStationSpecById(String id);

	/**
	 * Returns the saved spec, unlike the void saveStation.
	 */
	StationSpec saveStationSpec(StationSpec stationSpec);

	void updateStationSpec(StationSpec stationSpec);

	/**
	 * Stations that refer to a spec; this is useful for seeing what deleteStationSpecByIds would
	 * affect.
	 */
	List<Station> getStationsByStationSpecId(String stationSpecId);

	void disableStationSpecByIds(String[] ids);

	/** 删除岗位规格(停用岗位上的规格引用一并清除). */
	void deleteStationSpecByIds(Account operator, String[] ids);

	/** 岗位规格，params 的 name 按 like 匹配. */
	PaginationObject<StationSpec> getStationSpecPaginationObject(Map<String, Object> params, PaginationParam pp);
}

/*
 * Maintains the organization tree (units and departments), employees, stations and station specs.
 * Hierarchy is encoded in layerOrder: each level appends 4 digits to the parent's code, so subtree
 * reads pass the parent's code and a maximum code length. Most reads go through params, which
 * builds the condition map the DAOs' ByParams4HQL queries take, and unpaged reads take the result
 * list of those page queries. Cascading deletes of an organization tree, a station or a spec
 * unlink or detach references before removing rows, each inside one transaction.
 */
package framework.right.service.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tools.ext.BeanUtils;
import framework.right.dao.IAccountDAO;
import framework.right.dao.IBusinessSystemDAO;
import framework.right.dao.IEmployeeDAO;
import framework.right.dao.IOrganizationDAO;
import framework.right.dao.IStationDAO;
import framework.right.dao.IStationSpecDAO;
import framework.right.dao.impl.OrganizationDAO;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.domain.Employee;
import framework.right.domain.Organization;
import framework.right.domain.Role;
import framework.right.domain.Station;
import framework.right.domain.StationSpec;
import framework.right.service.IOrganMgrService;
import framework.right.utils.AccountHelper;
import framework.right.utils.RightConstants;

@Service
public class OrganMgrService implements IOrganMgrService {

	@Resource
	private IOrganizationDAO organizationDAO;

	@Resource
	private IEmployeeDAO employeeDAO;

	@Resource
	private IStationDAO stationDAO;

	@Resource
	private IStationSpecDAO stationSpecDAO;

	@Resource
	private IAccountDAO accountDAO;

	@Resource
	private IBusinessSystemDAO businessSystemDAO;

	/** 异步树节点：机构的副本(不持久化)，带是否有下级. */
	static class OrganizationNode extends Organization {
		private static final long serialVersionUID = 1L;
		/**
		 * Set by getTopOrganization to whether the organization has any direct children; it lives
		 * only on the copy.
		 */
		private Boolean isParent;

		public Boolean getIsParent() {
			return isParent;
		}

		public void setIsParent(Boolean isParent) {
			this.isParent = isParent;
		}
	}

	/** 条件表：键、值交替. */
	private static Map<String, Object> params(Object... keyValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Every even position must be a String key, or the cast fails. A trailing key with no
		// value is dropped, while a null value is still stored, for example params("kind", null,
		// "x") gives {kind=null}.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.put((String) keyValues[i], keyValues[i + 1]);
		}
		return params;
	}

	private List<Organization> organizations(Object... keyValues) {
		return organizationDAO.getOrganizationPaginationObjectByParams4HQL(params(keyValues), null).getResultList();
	}

	private List<Employee> employees(Object... keyValues) {
		return employeeDAO.getEmployeePaginationObjectByParams4HQL(params(keyValues), null).getResultList();
	}

	private List<Station> stations(Object... keyValues) {
		return stationDAO.getStationPaginationObjectByParams4HQL(params(keyValues), null).getResultList();
	}

	/** parent 之下(不含本身) level 层以内的条件. */
	private static Map<String, Object> subTree(Organization parent, int level, boolean isContainDept, String name) {
		// Depth is counted in 4-character steps. For a parent coded 00010002, level 1 gives
		// maxLength 12 and level 2 gives 16. A negative level passes null, so no depth limit is
		// set. kind is "unit" only when departments are excluded; the parent itself is excluded by
		// id.
		return params("layerOrder", parent.getLayerOrder(), "excludeId", parent.getId(), "maxLength",
				level < 0 ? null : parent.getLayerOrder().length() + 4 * level, "kind", isContainDept ? null : "unit", "name", name);
	}

	@Override
	public Organization getOrganizationById(String id) {
		// A blank id short-circuits to null without a query. The employee, station and spec
		// lookups below follow the same rule, so blank input means not found.
		return StringUtils.isBlank(id) ? null : organizationDAO.get(id);
	}

	@Override
	public PaginationObject<Organization> getSubOrganizationPaginationObjectByParentId(String parentId, int level, boolean isContainDept,
			PaginationParam pp) {
		return getSubOrganizationPaginationObjectByParentId(parentId, null, level, isContainDept, pp);
	}

	@Override
	public PaginationObject<Organization> getSubOrganizationPaginationObjectByParentId(String parentId, String name, int level,
			boolean isContainDept, PaginationParam pp) {
		Organization parent = getOrganizationById(parentId);
		// A blank or unknown parent yields an empty page rather than null.
		return parent == null ? new PaginationObject<Organization>()
				: organizationDAO.getOrganizationPaginationObjectByParams4HQL(subTree(parent, level, isContainDept, name), pp);
	}

	@Override
	public List<Organization> getSubOrganizationListByParentId(String parentId, int level, Boolean isContainDept) {
		// A null isContainDept counts as true, so only an explicit FALSE drops departments. A null
		// parentId lists every organization matching only the kind filter and ignores level. An
		// unknown parentId gives an empty list.
		boolean withDept = !Boolean.FALSE.equals(isContainDept);
		if (parentId == null) {
			return organizations("kind", withDept ? null : "unit");
		}
		Organization parent = getOrganizationById(parentId);
		return parent == null ? new ArrayList<Organization>()
				: organizationDAO.getOrganizationPaginationObjectByParams4HQL(subTree(parent, level, withDept, null), null).getResultList();
	}

	@Override
	public List<Organization> getOrganizationListByParentId(String parentId, boolean isContainDept) {
		return organizations("parentId", parentId, "kind", isContainDept ? null : "unit");
	}

	@Override
	public List<Organization> getDepartmentListByParentId(String parentId) {
		return organizations("parentId", parentId, "kind", "dept");
	}

	@Override
	public PaginationObject<Organization> getSubDepartmentPaginationObjectByParentId(String parentId, PaginationParam pp) {
		return getSubDepartmentPaginationObjectByParentIdAndName(parentId, null, pp);
	}

	@Override
	public PaginationObject<Organization> getSubDepartmentPaginationObjectByParentIdAndName(String parentId, String name,
			PaginationParam pp) {
		// A blank parentId gives an empty page without a query.
		return StringUtils.isBlank(parentId) ? new PaginationObject<Organization>()
				: organizationDAO.getOrganizationPaginationObjectByParams4HQL(params("parentId", parentId, "kind", "dept", "name", name), pp);
	}

	@Override
	public List<Organization> getOrganizationOrderLayout() {
		return organizations();
	}

	@Override
	public List<Organization> getTopOrganization(String orgId, Boolean isfirst) {
		List<Organization> nodes = new ArrayList<Organization>();
		// orgId 为空时取顶级；首次加载(isfirst)的节点与展开时一样取其下级，不重复列出
		for (Organization org : organizations("parentId", orgId)) {
			// Each child is copied into a node so that setting isParent does not change the loaded
			// entity. Each child costs one extra query to check for grandchildren.
			OrganizationNode node = BeanUtils.copy(org, new OrganizationNode(), null, null);
			node.setIsParent(!organizations("parentId", org.getId()).isEmpty());
			nodes.add(node);
		}
		return nodes;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void saveCompany(Organization org, String parentId) {
		// A blank type or any department type is replaced by "2", so a company is never saved with
		// a department type. Any other type supplied by the caller is kept.
		if (StringUtils.isBlank(org.getType()) || OrganizationDAO.DEPT_TYPES.contains(org.getType())) {
			org.setType("2");
		}
		saveOrganization(org, parentId);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void updateCompany(Organization org) {
		organizationDAO.update(org);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void saveDepartment(Organization org, String parentId) {
		// Any type that is not in DEPT_TYPES becomes "3"; a department type sent by the caller is
		// kept.
		if (!OrganizationDAO.DEPT_TYPES.contains(org.getType())) {
			org.setType("3");
		}
		saveOrganization(org, parentId);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void updateDepartment(Organization org) {
		organizationDAO.update(org);
	}

	/** 挂到上级之下，层次码为上级的加下一个4位序号(顶级为4位序号). */
	private void saveOrganization(Organization org, String parentId) {
		// The next sequence comes from the parent's last child code. For example, a last code of
		// 00030012 gives 13, so the new code is the parent code followed by 0013; with no children
		// it is 0001. An unknown parentId makes this a top-level organization. The id is cleared
		// so that any id posted with the form is not used.
		Organization parent = getOrganizationById(parentId);
		String last = organizationDAO.getLastChildLayerOrder(parent == null ? null : parent.getId());
		int next = last == null ? 1 : Integer.parseInt(last.substring(last.length() - 4)) + 1;
		org.setId(null);
		org.setParent(parent);
		org.setLayerOrder((parent == null ? "" : parent.getLayerOrder()) + String.format("%04d", next));
		org.setEnabled(true);
		organizationDAO.save(org);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void disableCascadeOrganByIds(String[] ids) {
		for (String id : ids) {
			Organization org = getOrganizationById(id);
			if (org != null) {
				// Every organization the layerOrder condition returns for this code is disabled
				// and updated one by one. Stations and employees are not changed here.
				for (Organization sub : organizations("layerOrder", org.getLayerOrder())) {
					sub.setEnabled(false);
					organizationDAO.update(sub);
				}
			}
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteCascadeOrganByIds(String[] ids) {
		for (String id : ids) {
			Organization org = getOrganizationById(id);
			if (org == null) {
				continue;
			}
			// withDisabled also includes organizations that are already disabled, so an earlier
			// disable does not keep any of them from deletion. The stations of each organization
			// are deleted through deleteStation before the tree's references are detached in one
			// call and the rows are removed.
			List<Organization> tree = organizations("layerOrder", org.getLayerOrder(), "withDisabled", true);
			List<String> treeIds = new ArrayList<String>();
			for (Organization sub : tree) {
				treeIds.add(sub.getId());
				for (Station station : stations("orgId", sub.getId(), "withDisabled", true)) {
					deleteStation(station);
				}
			}
			organizationDAO.detachOrganizations(treeIds);
			Collections.reverse(tree); // 先删下级
			organizationDAO.remove(tree);
		}
	}

	@Override
	public List<Organization> getOrgNameByOrgIds(String orgIds) {
		List<Organization> result = new ArrayList<Organization>();
		// Null input becomes "" and gives an empty list. Empty tokens are dropped, so "a,,b" gives
		// two lookups. An id that is blank after trimming, or that has no organization, adds a
		// null entry.
		for (String id : StringUtils.split(StringUtils.defaultString(orgIds), ',')) {
			result.add(getOrganizationById(id.trim()));
		}
		return result;
	}

	@Override
	public Map<String, String> getAccountAndOrganByLayerId(String layerId, String roleId) {
		// All four keys are created up front, so each appears in the result, as "" when nothing
		// matched. Linked sets drop duplicates and keep first-seen order.
		Map<String, Set<String>> values = new LinkedHashMap<String, Set<String>>();
		for (String key : new String[] { "otherNameId", "otherName", "orgotherNameId", "orgotherName" }) {
			values.put(key, new LinkedHashSet<String>());
		}
		for (String permission : organizationDAO.getLayerGrantPermissions(layerId, roleId)) {
			int start = permission.indexOf('=');
			int end = permission.lastIndexOf(':');
			// The value is the text between the first '=' and the last ':', so "x=abc:1" gives
			// "abc". A permission with no '=', or with no ':' after it, is skipped. Account
			// permissions are checked first. For organization permissions, the value is matched as
			// an exact layer code, including disabled organizations.
			String value = start < 0 || end <= start ? null : permission.substring(start + 1, end);
			if (value != null && permission.contains(Role.LAYER_ACCOUNT)) {
				Account account = accountDAO.get(value);
				if (account != null) {
					values.get("otherNameId").add(account.getId());
					values.get("otherName").add(account.getName());
				}
			} else if (value != null && permission.contains(Role.LAYER_ORG)) {
				for (Organization org : organizations("exactLayerOrder", value, "withDisabled", true)) {
					values.get("orgotherNameId").add(org.getId());
					values.get("orgotherName").add(org.getName());
				}
			}
		}
		Map<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, Set<String>> entry : values.entrySet()) {
			// Each set is joined with commas, and an empty set becomes "".
			result.put(entry.getKey(), StringUtils.join(entry.getValue(), ","));
		}
		return result;
	}

	@Override
	public Employee getEmployeeById(String id) {
		return StringUtils.isBlank(id) ? null : employeeDAO.get(id);
	}

	@Override
	public Employee getEmployeeByCode(String code) {
		// withDisabled lets a disabled employee's code still be found. If codes repeat, the first
		// match is returned.
		List<Employee> list = employees("code", code, "withDisabled", true);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<Employee> getSameNameEmployeByName(String name) {
		return employees("name", name);
	}

	/** 机构 orgId 之下 leav 层以内(null 或负数不限)的员工，另加条件；机构不存在时为空页. */
	private PaginationObject<Employee> employeesOf(String orgId, Integer leav, PaginationParam pp, Object... keyValues) {
		Organization org = getOrganizationById(orgId);
		if (org == null) {
			return new PaginationObject<Employee>();
		}
		// The caller's conditions go in first, and layerOrder and maxLength then overwrite any
		// same-named keys. For example, leav 1 under code 0001 allows codes up to 8 characters.
		Map<String, Object> params = params(keyValues);
		params.put("layerOrder", org.getLayerOrder());
		params.put("maxLength", leav == null || leav < 0 ? null : org.getLayerOrder().length() + 4 * leav);
		return employeeDAO.getEmployeePaginationObjectByParams4HQL(params, pp);
	}

	@Override
	public List<Employee> getEmployeeListByOrgId(String orgId, int level) {
		return employeesOf(orgId, level, null).getResultList();
	}

	@Override
	public PaginationObject<Employee> getEmployeePaginationObjectByOrgId(String orgId, String keyName, Integer leav, PaginationParam pp) {
		return employeesOf(orgId, leav, pp, "keyName", keyName);
	}

	@Override
	public PaginationObject<Employee> getEmployeeMasterPaginationObjectByOrgId(Boolean isMaster, String orgId, String keyName,
			Integer leav, PaginationParam pp) {
		return employeesOf(orgId, leav, pp, "keyName", keyName, "master", isMaster);
	}

	@Override
	public PaginationObject<Employee> getNoUserEmployeePaginationObjectByOrgId(String orgId, String keyName, Integer leav,
			PaginationParam pp) {
		return employeesOf(orgId, leav, pp, "keyName", keyName, "noAccount", true);
	}

	@Override
	public PaginationObject<Employee> getMasterEmployeePaginationObjectByOrgId(String orgId, String employeeName, Integer leav,
			PaginationParam pp) {
		return employeesOf(orgId, leav, pp, "name", employeeName);
	}

	@Override
	public PaginationObject<Employee> getAllNoAccountEmployeePaginationObject(PaginationParam pp) {
		return employeeDAO.getEmployeePaginationObjectByParams4HQL(params("noAccount", true), pp);
	}

	/** 机构及其上级中最近的单位. */
	private static Organization unitOf(Organization org) {
		Set<Organization> seen = new HashSet<Organization>();
		// Walks up parents until an organization reports isUnit, and returns null if no unit is
		// found. The seen set ends the walk if the parent chain loops back, and the organization
		// where it looped is then returned.
		while (org != null && !org.isUnit() && seen.add(org)) {
			org = org.getParent();
		}
		return org;
	}

	/** 各项可为逗号分隔的岗位ID. */
	private Set<Station> stationsOf(String... stationIds) {
		Set<Station> result = new HashSet<Station>();
		// A null array is treated as empty. Each element may itself be a comma list, so ("a,b",
		// "c") gives three lookups. Blank ids and ids with no station are dropped.
		for (String ids : stationIds == null ? new String[0] : stationIds) {
			for (String id : StringUtils.split(StringUtils.defaultString(ids), ',')) {
				Station station = getStationById(id.trim());
				if (station != null) {
					result.add(station);
				}
			}
		}
		return result;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void saveEmployee(Employee employee, String orgId, String... stationIds) {
		// The employee's own department is used when it exists; otherwise orgId is used. The
		// company is then the nearest unit at or above that department. The master employee is
		// likewise replaced by the stored one, or null.
		Organization dept = getOrganizationById(employee.getDept() == null ? null : employee.getDept().getId());
		employee.setId(null);
		employee.setDept(dept == null ? getOrganizationById(orgId) : dept);
		employee.setComp(unitOf(employee.getDept()));
		employee.setMasterEmployee(getEmployeeById(employee.getMasterEmployee() == null ? null : employee.getMasterEmployee().getId()));
		employee.setStations(stationsOf(stationIds));
		employee.setEnabled(true);
		employee.setRecordDate(new Date());
		// The account is taken off before the employee is saved. It is then filled from the saved
		// employee (name, department, company, recorder, date), given type "1" and not master,
		// saved, and attached back.
		Account account = employee.getAccount();
		employee.setAccount(null);
		employeeDAO.save(employee);
		if (account != null) {
			account.setName(employee.getName());
			account.setType("1");
			account.setIsMaster(false);
			// An empty or null password falls back to the initial password constant before
			// encryptPassword is applied with the login name.
			account.setPassword(account.encryptPassword(account.getLoginName(),
					StringUtils.defaultIfEmpty(account.getPassword(), RightConstants.INITIALPASSWORD)));
			// The system is taken from the businessSystemId attribute read through AccountHelper.
			// If no system matches it, no system is added to the account.
			BusinessSystem system = businessSystemDAO.get((String) AccountHelper.getAttribute("businessSystemId"));
			if (system != null) {
				account.getBusinessSystems().add(system);
			}
			account.setEmployee(employee);
			account.setOrganization(employee.getDept(), employee.getComp());
			account.setRecorder(employee.getRecorder());
			account.setRecordDate(employee.getRecordDate());
			accountDAO.save(account);
			employee.setAccount(account);
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Employee updateEmployee(Employee employee, String deptId, String... stationIds) {
		// Only the fields set below are copied onto the stored employee, so everything else keeps
		// its stored value. Choosing the employee itself as master clears the master. An unknown
		// deptId leaves the department, company and account organization unchanged; otherwise the
		// account follows the new department.
		Employee stored = employeeDAO.get(employee.getId());
		stored.setName(employee.getName());
		stored.setCode(employee.getCode());
		Employee master = getEmployeeById(employee.getMasterEmployee() == null ? null : employee.getMasterEmployee().getId());
		stored.setMasterEmployee(master == stored ? null : master);
		Organization dept = getOrganizationById(deptId);
		if (dept != null) {
			stored.setDept(dept);
			stored.setComp(unitOf(dept));
			if (stored.getAccount() != null) {
				stored.getAccount().setOrganization(dept, stored.getComp());
			}
		}
		// Stations are replaced inside the stored collection rather than by assigning a new set.
		// Null or empty stationIds leave the employee with no stations.
		stored.getStations().clear();
		stored.getStations().addAll(stationsOf(stationIds));
		stored.setModifier(employee.getModifier());
		stored.setModifyDate(new Date());
		return employeeDAO.update(stored);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void disableEmployeeByIds(String... ids) {
		for (String id : ids) {
			Employee employee = getEmployeeById(id);
			if (employee != null) {
				employee.setEnabled(false);
				employeeDAO.update(employee);
			}
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteEmployeeByIds(String... ids) {
		// References for all the ids are detached in one call before any row is removed. Ids with
		// no employee are skipped at removal.
		List<String> idList = new ArrayList<String>();
		Collections.addAll(idList, ids);
		employeeDAO.detachEmployees(idList);
		for (String id : ids) {
			Employee employee = getEmployeeById(id);
			if (employee != null) {
				employeeDAO.remove(employee);
			}
		}
	}

	@Override
	public Station getStationById(String id) {
		return StringUtils.isBlank(id) ? null : stationDAO.get(id);
	}

	@Override
	public PaginationObject<Station> getStationPaginationObjectByOrgId(String orgId, PaginationParam pp) {
		return getStationPaginationObjectByOrgIdAndName(orgId, null, pp);
	}

	@Override
	public PaginationObject<Station> getStationPaginationObjectByOrgIdAndName(String orgId, String name, PaginationParam pp) {
		return stationDAO.getStationPaginationObjectByParams4HQL(params("orgId", orgId, "name", name), pp);
	}

	@Override
	public List<Station> getStationListByOrgId(String orgId) {
		return stations("orgId", orgId);
	}

	@Override
	public List<Station> getStationListByRoleId(String roleId) {
		return stations("roleId", StringUtils.defaultString(roleId));
	}

	@Override
	public List<Employee> getEmployeeListByStationId(String stationId) {
		return employees("stationId", StringUtils.defaultString(stationId));
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void saveStation(Station station, String deptId) {
		// The id is cleared and the station always starts enabled. An unknown or blank deptId
		// leaves it without an organization.
		station.setId(null);
		station.setOrganization(getOrganizationById(deptId));
		station.setEnabled(true);
		stationDAO.save(station);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void updateStation(Station station) {
		stationDAO.update(station);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void disableStationByIds(String[] ids) {
		for (String id : ids) {
			Station station = getStationById(id);
			if (station != null) {
				station.setEnabled(false);
				stationDAO.update(station);
			}
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteCascadeStationByIds(String[] ids) {
		for (String id : ids) {
			Station station = getStationById(id);
			if (station != null) {
				deleteStation(station);
			}
		}
	}

	/** 解除员工与角色的关联后删除岗位. */
	private void deleteStation(Station station) {
		// Disabled employees are included, so none keeps a link to the removed station. The
		// station's role set is emptied before the row is removed.
		for (Employee employee : employees("stationId", station.getId(), "withDisabled", true)) {
			employee.getStations().remove(station);
		}
		station.getRoles().clear();
		stationDAO.remove(station);
	}

	@Override
	public StationSpec getStationSpecById(String id) {
		return StringUtils.isBlank(id) ? null : stationSpecDAO.get(id);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public StationSpec saveStationSpec(StationSpec stationSpec) {
		// The id is cleared and every new spec starts enabled.
		stationSpec.setId(null);
		stationSpec.setEnabled(true);
		return stationSpecDAO.save(stationSpec);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void updateStationSpec(StationSpec stationSpec) {
		stationSpecDAO.update(stationSpec);
	}

	@Override
	public List<Station> getStationsByStationSpecId(String stationSpecId) {
		return stations("specId", StringUtils.defaultString(stationSpecId));
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void disableStationSpecByIds(String[] ids) {
		for (String id : ids) {
			StationSpec spec = getStationSpecById(id);
			if (spec != null) {
				spec.setEnabled(false);
				stationSpecDAO.update(spec);
			}
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteStationSpecByIds(Account operator, String[] ids) {
		for (String id : ids) {
			StationSpec spec = getStationSpecById(id);
			if (spec != null) {
				// Stations using the spec, disabled ones included, have their spec reference set
				// to null before the spec is removed.
				for (Station station : stations("specId", id, "withDisabled", true)) {
					station.setStationSpec(null);
				}
				stationSpecDAO.remove(spec);
			}
		}
	}

	@Override
	public PaginationObject<StationSpec> getStationSpecPaginationObject(Map<String, Object> params, PaginationParam pp) {
		return stationSpecDAO.getStationSpecPaginationObjectByParams4HQL(params, pp);
	}
}

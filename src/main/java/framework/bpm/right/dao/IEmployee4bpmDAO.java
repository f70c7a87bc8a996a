/*
 * Declares the employee query used to pick workflow candidates, on top of the generic base DAO for
 * Employee4bpm with String ids.
 */
package framework.bpm.right.dao;

import java.util.List;

import framework.bpm.right.domain.Employee4bpm;
import framework.common.dao.IBaseDAO;

public interface IEmployee4bpmDAO extends IBaseDAO<Employee4bpm, String> {

	/**
	 * 有账户的员工，按姓名排序. 范围(各条件同时满足，空的不作条件)：在机构 orgIds(逗号分隔)或其下级、姓名含 name、所在机构类型为 orgType；
	 * 候选(stationSpecIds、roleIds、organizationIds、accountIds 有一个不空时满足其一即可)：
	 * 有该岗位规格的岗位、账户有该角色、在该机构或其下级、账户为所列.
	 */
	List<Employee4bpm> findEmployees(String orgIds, String name, String orgType, String stationSpecIds, String roleIds, String organizationIds,
			String accountIds);
}

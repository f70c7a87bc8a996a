/*
 * DAO contract for employees. It offers a filtered, paged query whose condition keys are listed
 * below and a detach step. The detach step clears references held by master employees and
 * accounts, and it must run before the employees are deleted.
 */
package framework.right.dao;

import java.util.List;
import java.util.Map;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.Employee;

public interface IEmployeeDAO extends IBaseDAO<Employee, String> {

	/**
	 * 按条件查员工(默认只取可用的)，按编号排序. 条件键：layerOrder(部门在该层次码之下)、maxLength(部门层次码最大长度)、
	 * keyName(姓名或登录名模糊)、name(姓名相同)、code、master(true 只取主员工)、noAccount(true 只取未开帐号的)、
	 * stationId(在该岗位)、withDisabled(true 含停用的).
	 */
	PaginationObject<Employee> getEmployeePaginationObjectByParams4HQL(Map<String, Object> params, PaginationParam pp);

	/** 员工被删除前，解除主员工与账户对它们的引用. */
	void detachEmployees(List<String> ids);
}

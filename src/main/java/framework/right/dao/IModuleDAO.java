package framework.right.dao;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.Module;

public interface IModuleDAO extends IBaseDAO<Module, String> {

	/**
	 * 下级模块：上级为 sysOrModuleId 的模块，或(没有上级且)属于业务系统 sysOrModuleId 的模块，按顺序号排序；
	 * paginParam 为 null 时不分页.
	 */
	PaginationObject<Module> getChildren(String sysOrModuleId, PaginationParam paginParam);
}

/*
 * Contract for the module tree under business systems. It covers one combined tree of systems and
 * modules, paged children of a system or module, and save, update and delete, where delete
 * cascades through sub-modules and menus.
 */
package framework.right.service;

import java.util.List;
import java.util.Map;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tree.domain.TreeModel;
import framework.right.domain.Module;

/**
 * 模块(业务系统下的模块树).
 */
public interface IModuleService {

	/** 业务系统(type 1，无上级)与模块(type 2，上级为上级模块或所属业务系统)的树节点. */
	List<TreeModel> getAllSysAndModules();

	/** 条件 sysOrModuleId：该模块的下级模块，或该业务系统的顶级模块. */
	PaginationObject<Module> getPaginationObjectByParams4HQL(Map<String, Object> conditions, PaginationParam paginParam);

	Module getModuleById(String id);

	/** 保存：上级与业务系统取已有的(有上级时业务系统随上级)，层次码排在同级之后，顺序号为空时排在最后. */
	Module saveModule(Module module);

	/** 更新(层次码不变). */
	Module updateModule(Module module);

	/** 删除模块及其下级模块、菜单与快捷菜单. */
	void deleteModuleById(String... ids);
}

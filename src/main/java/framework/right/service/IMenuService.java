/*
 * Contract for paging the menus of a module, fetching menus by one id or by a list of ids, and
 * saving, updating and deleting them.
 */
package framework.right.service;

import java.util.List;
import java.util.Map;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.Menu;

/**
 * 菜单(模块下指向功能资源的菜单项).
 */
public interface IMenuService {

	/** 条件 moduleId：该模块的菜单，按顺序号排序. */
	PaginationObject<Menu> getPaginationObjectByParams4HQL(Map<String, Object> conditions, PaginationParam paginParam);

	Menu getById(String id);

	List<Menu> getByIds(List<String> ids);

	/** 保存：模块与资源取已有的；顺序号为空时排在模块的最后. */
	Menu save(Menu menu);

	Menu update(Menu menu);

	/** 删除菜单及指向它们的快捷菜单. */
	void deleteById(String... ids);
}

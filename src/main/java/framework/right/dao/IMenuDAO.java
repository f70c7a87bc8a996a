/*
 * DAO for menus. It lists a module's menus, paged or not, and fetches menus by ID; both results
 * come back sorted by sequence number.
 */
package framework.right.dao;

import java.util.List;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.Menu;

public interface IMenuDAO extends IBaseDAO<Menu, String> {

	/** 模块的菜单，按顺序号排序；paginParam 为 null 时不分页. */
	PaginationObject<Menu> getMenusByModuleId(String moduleId, PaginationParam paginParam);

	/** 这些 id 的菜单，按顺序号排序(ids 为空时为空表). */
	List<Menu> getByIds(List<String> ids);
}

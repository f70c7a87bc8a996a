/*
 * DAO for user shortcut menus. It pages the menus a user has pinned in a business system, and it
 * deletes shortcuts whose menus are about to be removed.
 */
package framework.right.dao;

import java.util.List;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.Menu;
import framework.right.domain.UserShortcutMenu;

public interface IUserShortcutMenuDAO extends IBaseDAO<UserShortcutMenu, String> {

	/** 用户在业务系统中的快捷菜单所指的菜单，按菜单顺序号排序. */
	PaginationObject<Menu> getMenus(String accountId, String businessSystemId, PaginationParam paginParam);

	/** 删除指向这些菜单的快捷菜单. */
	void deleteByMenuIds(List<String> menuIds);
}

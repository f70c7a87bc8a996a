package framework.right.service;

import java.util.List;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.Menu;
import framework.right.domain.UserShortcutMenu;

/**
 * 用户在业务系统中的快捷菜单.
 */
public interface IShortcutMenuService {

	/** 快捷菜单所指的菜单. */
	PaginationObject<Menu> getMenusByUserAndBusinessSystem(String accountId, String businessSystemId, PaginationParam paginParam);

	/** 快捷菜单(连同菜单及其资源)，按菜单顺序号排序. */
	List<UserShortcutMenu> queryUserShortcutMenu(String accountId, String businessSystemId);

	/** 保存；同一用户、业务系统与菜单已有快捷菜单时返回已有的. */
	UserShortcutMenu save(UserShortcutMenu userShortcutMenu);

	/** 按快捷菜单 id 删除. */
	void delete(String id);
}

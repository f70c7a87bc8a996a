/*
 * Lists, adds and removes a user's shortcut menus per account and business system through
 * userShortcutMenuDAO. save inserts only when the same menu is not already linked.
 */
package framework.right.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IUserShortcutMenuDAO;
import framework.right.domain.Menu;
import framework.right.domain.UserShortcutMenu;
import framework.right.service.IShortcutMenuService;

@Service
public class ShortcutMenuService implements IShortcutMenuService {

	@Resource
	private IUserShortcutMenuDAO userShortcutMenuDAO;

	@Override
	public PaginationObject<Menu> getMenusByUserAndBusinessSystem(String accountId, String businessSystemId, PaginationParam paginParam) {
		return userShortcutMenuDAO.getMenus(accountId, businessSystemId, paginParam);
	}

	@Override
	public List<UserShortcutMenu> queryUserShortcutMenu(String accountId, String businessSystemId) {
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("accountId", accountId);
		conditions.put("businessSystemId", businessSystemId);
		// Filters by account and business system and orders by the linked menu's orderNo.
		return userShortcutMenuDAO.listSimpleCondition(conditions, new IBaseDAO.Order[] { IBaseDAO.Order.create("menu.orderNo", false) });
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public UserShortcutMenu save(UserShortcutMenu userShortcutMenu) {
		// Spring's Assert throws IllegalArgumentException when the menu is null, before any query
		// runs.
		Assert.notNull(userShortcutMenu.getMenu(), "菜单不存在");
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("accountId", userShortcutMenu.getAccountId());
		conditions.put("businessSystemId", userShortcutMenu.getBusinessSystemId());
		conditions.put("menu.id", userShortcutMenu.getMenu().getId());
		List<UserShortcutMenu> existing = userShortcutMenuDAO.listSimpleCondition(conditions, null);
		// Saving twice does no harm: an existing row for the same account, system and menu is
		// returned instead, and the passed object is not stored. If several such rows exist, the
		// first one listed is returned.
		return existing.isEmpty() ? userShortcutMenuDAO.save(userShortcutMenu) : existing.get(0);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void delete(String id) {
		userShortcutMenuDAO.removeById(id);
	}
}

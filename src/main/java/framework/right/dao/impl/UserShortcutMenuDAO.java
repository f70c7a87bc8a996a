/*
 * Reads an account's shortcut menus within one business system, and removes the shortcuts that
 * point at given menus.
 */
package framework.right.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IUserShortcutMenuDAO;
import framework.right.domain.Menu;
import framework.right.domain.UserShortcutMenu;

@Repository
public class UserShortcutMenuDAO extends RightBasePerssionDAO<UserShortcutMenu, String> implements IUserShortcutMenuDAO {

	@Override
	@SuppressWarnings("unchecked")
	public PaginationObject<Menu> getMenus(String accountId, String businessSystemId, PaginationParam paginParam) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		params.put("businessSystemId", businessSystemId);
		// Returns the linked Menu entities, not the shortcut rows, ordered by menu orderNo and
		// then name.
		return getSQLSupportDAO().findPaginationObjectByQueryString("select m from UserShortcutMenu s join s.menu m"
				+ " where s.accountId = :accountId and s.businessSystemId = :businessSystemId order by m.orderNo, m.name", params,
				paginParam);
	}

	@Override
	public void deleteByMenuIds(List<String> menuIds) {
		// A null or empty list issues no statement. Otherwise one bulk delete runs; it bypasses
		// the persistence context and needs an active transaction.
		if (menuIds != null && !menuIds.isEmpty()) {
			entityManager.createQuery("delete from UserShortcutMenu s where s.menu.id in (:ids)").setParameter("ids", menuIds)
					.executeUpdate();
		}
	}
}

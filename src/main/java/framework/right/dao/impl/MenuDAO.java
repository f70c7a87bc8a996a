/*
 * Menu repository. It lists a module's menus as a paged result and fetches menus by a list of IDs;
 * both results are sorted by sequence number and then by name.
 */
package framework.right.dao.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IMenuDAO;
import framework.right.domain.Menu;

@Repository
@SuppressWarnings("unchecked")
public class MenuDAO extends RightBasePerssionDAO<Menu, String> implements IMenuDAO {

	@Override
	public PaginationObject<Menu> getMenusByModuleId(String moduleId, PaginationParam paginParam) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("moduleId", moduleId);
		// A null paginParam is passed through, which per the interface means every menu of the
		// module is returned.
		return getSQLSupportDAO().findPaginationObjectByQueryString(
				"select m from Menu m where m.module.id = :moduleId order by m.orderNo, m.name", params, paginParam);
	}

	@Override
	public List<Menu> getByIds(List<String> ids) {
		// Returns an empty list for a null or empty ID list without querying, which also avoids an
		// empty in-list.
		if (ids == null || ids.isEmpty()) {
			return new ArrayList<Menu>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", ids);
		// Unknown IDs are simply absent from the result, so the list can be shorter than ids.
		return getSQLSupportDAO().findListByQueryString("select m from Menu m where m.id in (:ids) order by m.orderNo, m.name", params);
	}
}

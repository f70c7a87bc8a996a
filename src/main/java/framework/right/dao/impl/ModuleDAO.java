/*
 * Pages the direct children of one node in the module tree, where the node id may be either a
 * parent module or a business system.
 */
package framework.right.dao.impl;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IModuleDAO;
import framework.right.domain.Module;

@Repository
public class ModuleDAO extends RightBasePerssionDAO<Module, String> implements IModuleDAO {

	@Override
	@SuppressWarnings("unchecked")
	public PaginationObject<Module> getChildren(String sysOrModuleId, PaginationParam paginParam) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", sysOrModuleId);
		// The left join keeps modules with no parent, so one id matches the children of a module
		// and also the top-level modules of a system.
		return getSQLSupportDAO().findPaginationObjectByQueryString("select m from Module m left join m.parent p"
				+ " where p.id = :id or (p is null and m.businessSystem.id = :id) order by m.orderNo, m.name", params, paginParam);
	}
}

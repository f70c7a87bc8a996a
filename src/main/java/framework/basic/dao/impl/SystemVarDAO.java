/*
 * Looks up a SystemVar by key through the inherited SQL support DAO.
 */
package framework.basic.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.basic.dao.ISystemVarDAO;
import framework.basic.domain.SystemVar;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class SystemVarDAO extends RightBasePerssionDAO<SystemVar, String> implements ISystemVarDAO {

	@Override
	public SystemVar getSystemVarByKey(String key) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
		List<?> vars = getSQLSupportDAO().findListByQueryString("select v from SystemVar v where v.key = :key", params);
		// When several rows share a key only the first is returned, and an empty result gives
		// null.
		return vars.isEmpty() ? null : (SystemVar) vars.get(0);
	}
}

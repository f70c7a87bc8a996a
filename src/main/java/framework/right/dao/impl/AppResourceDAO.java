package framework.right.dao.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.right.dao.IAppResourceDAO;
import framework.right.domain.AppResource;

@Repository
public class AppResourceDAO extends RightBasePerssionDAO<AppResource, String> implements IAppResourceDAO {

	/** 菜单资源的类型：1 目录，2 功能. */
	private static final List<String> MENU_TYPES = Arrays.asList("1", "2");

	@Override
	@SuppressWarnings("unchecked")
	public List<AppResource> getMenuResources(String systemId, String accountId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("systemId", systemId);
		params.put("types", MENU_TYPES);
		StringBuilder hql = new StringBuilder(
				"from AppResource where businessSystemCode = :systemId and enabled = true and type in (:types)");
		if (accountId != null) {
			Map<String, Object> accountParams = new HashMap<String, Object>();
			accountParams.put("accountId", accountId);
			List<String> ids = new ArrayList<String>();
			for (Object permission : getSQLSupportDAO().findListByQueryString(
					"select p from Role r join r.accounts a join r.permissions p where a.id = :accountId and r.enabled = true",
					accountParams)) {
				String[] parts = permission.toString().split(":");
				if (parts.length == 3 && "function".equals(parts[0])) {
					ids.add(parts[1]);
				}
			}
			if (ids.isEmpty()) {
				return new ArrayList<AppResource>();
			}
			params.put("ids", ids);
			hql.append(" and id in (:ids)");
		}
		hql.append(" order by layerOrder, orderNo");
		return getSQLSupportDAO().findListByQueryString(hql.toString(), params);
	}
}

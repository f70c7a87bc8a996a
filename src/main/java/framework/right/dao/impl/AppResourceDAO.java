/*
 * Application resource repository. getMenuResources lists a business system's enabled catalog and
 * function resources. When an account is given, it first reads the permission strings of the
 * account's enabled roles, both direct and through its employee's stations, and keeps only the
 * resource IDs named by function permissions. The example query builds and/like clauses from five
 * fixed properties. removePermissions deletes matching permission rows with native SQL.
 */
package framework.right.dao.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tools.ext.BeanUtils;
import framework.right.dao.IAppResourceDAO;
import framework.right.domain.AppResource;

@Repository
public class AppResourceDAO extends RightBasePerssionDAO<AppResource, String> implements IAppResourceDAO {

	/** 菜单资源的类型：1 目录，2 功能. */
	private static final List<String> MENU_TYPES = Arrays.asList("1", "2");

	/** 按例查询的属性. */
	private static final String[] EXAMPLE_PROPERTIES = { "name", "code", "type", "content", "businessSystemCode" };

	@Override
	@SuppressWarnings("unchecked")
	public List<AppResource> getMenuResources(String systemId, String accountId) {
		// Base filter: this system, enabled, and type 1 or 2 only.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("systemId", systemId);
		params.put("types", MENU_TYPES);
		StringBuilder hql = new StringBuilder(
				"from AppResource where businessSystemCode = :systemId and enabled = true and type in (:types)");
		// A null accountId skips the grant check and returns every menu resource of the system.
		if (accountId != null) {
			Map<String, Object> accountParams = new HashMap<String, Object>();
			accountParams.put("accountId", accountId);
			List<String> ids = new ArrayList<String>();
			// Roles are reached in two ways, held by the account directly or held by a station of
			// the account's employee; only enabled roles count.
			for (Object permission : getSQLSupportDAO().findListByQueryString(
					"select p from Role r join r.permissions p where r.enabled = true and (r.id in (select ar.id from Account a join a.roles ar"
							+ " where a.id = :accountId) or r.id in (select sr.id from Account a join a.employee e join e.stations s join s.roles sr"
							+ " where a.id = :accountId))",
					accountParams)) {
				// Only strings of exactly three parts whose type is function count.
				// "function:r9:view" adds r9, while "entity:r9:exec" and "function:r9" are
				// ignored. view and exec on the same ID add it twice, which the in-list tolerates.
				String[] parts = permission.toString().split(":");
				if (parts.length == 3 && "function".equals(parts[0])) {
					ids.add(parts[1]);
				}
			}
			// No granted IDs means no menus, and returning early also avoids an empty in-list.
			if (ids.isEmpty()) {
				return new ArrayList<AppResource>();
			}
			params.put("ids", ids);
			hql.append(" and id in (:ids)");
		}
		// Layer code order puts parents before their children, and orderNo breaks ties.
		hql.append(" order by layerOrder, orderNo");
		return getSQLSupportDAO().findListByQueryString(hql.toString(), params);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<AppResource> getAppResourceByTypes(List<String> types, String businessSystemCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("types", types);
		params.put("code", businessSystemCode);
		// The businessSystemCode filter is appended only when a code is given; with null,
		// resources of all systems are returned.
		return getSQLSupportDAO().findListByQueryString("from AppResource where type in (:types)"
				+ (businessSystemCode == null ? "" : " and businessSystemCode = :code") + " order by layerOrder, orderNo", params);
	}

	@Override
	@SuppressWarnings("unchecked")
	public PaginationObject<AppResource> getAppResourceListByParams(AppResource example, PaginationParam paginParam) {
		Map<String, Object> params = new HashMap<String, Object>();
		// "1 = 1" lets every optional clause start with " and ".
		StringBuilder hql = new StringBuilder("from AppResource where 1 = 1");
		for (String property : EXAMPLE_PROPERTIES) {
			// Null and empty-string values are skipped. A value containing % is matched with like,
			// e.g. name "%user%" gives " and name like :name", and type "2" gives " and type =
			// :type".
			Object value = BeanUtils.getProperty(example, property);
			if (value != null && !"".equals(value)) {
				hql.append(" and ").append(property).append(value.toString().contains("%") ? " like :" : " = :").append(property);
				params.put(property, value);
			}
		}
		return getSQLSupportDAO().findPaginationObjectByQueryString(hql.append(" order by layerOrder, id").toString(), params, paginParam);
	}

	@Override
	public void removePermissions(String type, List<String> resourceIds) {
		// One delete per ID. The pattern type:id:% removes that resource's permission under every
		// operation in every role.
		for (String id : resourceIds) {
			entityManager.createNativeQuery("delete from SECURITY_ROLE_PERMISSION where PERMISSION like :permission")
					.setParameter("permission", type + ":" + id + ":%").executeUpdate();
		}
	}
}

/*
 * Business system repository. It looks up a system through a master account's slave account and
 * pages systems by optional filters. deleteRelations clears every row that depends on a system,
 * using native SQL statements run in a fixed order: role join rows, then roles, catalogs, account
 * links, shortcuts, menus, modules and OAuth resources. The business system row itself is left for
 * the caller to remove.
 */
package framework.right.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IBusinessSystemDAO;
import framework.right.domain.BusinessSystem;

@Repository
public class BusinessSystemDAO extends RightBasePerssionDAO<BusinessSystem, String> implements IBusinessSystemDAO {

	@Override
	public BusinessSystem getBusinessSystemByMasterAccountIdAndSystemId(String masterAccountId, String businessSystemId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("masterId", masterAccountId);
		params.put("systemId", businessSystemId);
		// Matches only when an account whose parent is the master is linked to this system.
		List<?> systems = getSQLSupportDAO().findListByQueryString(
				"select s from Account a join a.businessSystems s where a.parent.id = :masterId and s.id = :systemId", params);
		// Null when nothing matches; otherwise the first row.
		return systems.isEmpty() ? null : (BusinessSystem) systems.get(0);
	}

	/** 业务系统的角色. */
	private static final String ROLES = "(select ID from SECURITY_ROLE where BUSINESS_SYSTEM_ID = :id)";

	/** 业务系统的模块. */
	private static final String MODULES = "(select ID from SECURITY_MODULE where BUSINESS_SYSTEM_ID = :id)";

	/** 按外键依赖排序的删除语句(关联表与集合表不是实体，故用 SQL). */
	private static final String[] DELETE_RELATIONS = {
			"delete from SECURITY_ACCOUNT_ROLE where ROLE_ID in " + ROLES,
			"delete from SECURITY_STATION_ROLE where ROLE_ID in " + ROLES,
			"delete from SECURITY_ROLE_PERMISSION where ROLE_ID in " + ROLES,
			"delete from SECURITY_LAYER_RESOURCE_GRANT where ROLE_ID in " + ROLES,
			"delete from SECURITY_ROLE_AUTH_CONFIG where ROLE_ID in " + ROLES + " or AUTHORIZED_ROLE_ID in " + ROLES,
			"delete from SECURITY_ROLE where BUSINESS_SYSTEM_ID = :id",
			"delete from SECURITY_ROLE_CATALOG where BUSINESS_SYSTEM_ID = :id",
			"delete from SECURITY_ACCOUNT_BUSINESS_SYSTEM where BUSINESS_SYSTEM_ID = :id",
			"delete from SECURITY_USER_SHORTCUT_MENU where BUSINESS_SYSTEM_ID = :id"
					+ " or MENU_ID in (select ID from SECURITY_MENU where MODULE_ID in " + MODULES + ")",
			"delete from SECURITY_MENU where MODULE_ID in " + MODULES,
			"update SECURITY_MODULE set PARENT_ID = null where BUSINESS_SYSTEM_ID = :id",
			"delete from SECURITY_MODULE where BUSINESS_SYSTEM_ID = :id",
			"delete from SECURITY_OAUTH_RESOURCE where BUSINESS_SYSTEM_ID = :id" };

	@Override
	@SuppressWarnings("unchecked")
	public PaginationObject<BusinessSystem> getPaginationObjectByParams4HQL(Map<String, Object> conditions, PaginationParam paginParam) {
		// "1 = 1" lets each optional clause start with " and ".
		StringBuilder hql = new StringBuilder("select b from BusinessSystem b where 1 = 1");
		Map<String, Object> params = new HashMap<String, Object>();
		// Pairs each condition key with its clause. A key whose value is null or absent adds
		// nothing, and a null map adds no filter at all.
		String[][] clauses = { { "name", " and b.name like :name" }, { "enabled", " and b.enabled = :enabled" },
				{ "orgId", " and b.organization.id = :orgId" } };
		for (String[] clause : clauses) {
			// The name value goes to like unchanged, so the caller supplies the wildcards. For
			// example, {name: "%HR%", enabled: true} gives "... where 1 = 1 and b.name like :name
			// and b.enabled = :enabled order by b.name".
			if (conditions != null && conditions.get(clause[0]) != null) {
				hql.append(clause[1]);
				params.put(clause[0], conditions.get(clause[0]));
			}
		}
		return getSQLSupportDAO().findPaginationObjectByQueryString(hql.append(" order by b.name").toString(), params, paginParam);
	}

	@Override
	public void deleteRelations(String businessSystemId) {
		// The array order follows foreign-key dependencies. Rows that reference a role go before
		// the roles themselves, shortcuts go before menus and menus before modules, and module
		// PARENT_ID is set to null before the modules are deleted so that self-references do not
		// block the delete. Each statement binds the same :id. A failure partway leaves earlier
		// statements applied unless the surrounding transaction rolls back.
		for (String sql : DELETE_RELATIONS) {
			entityManager.createNativeQuery(sql).setParameter("id", businessSystemId).executeUpdate();
		}
	}
}

/*
 * Finds roles by a map of optional conditions, matching each key against a fixed table of HQL
 * fragments. It also lists the stations that hold a given role.
 */
package framework.right.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IRoleDAO;
import framework.right.domain.Role;
import framework.right.domain.Station;

@Repository
public class RoleDAO extends RightBasePerssionDAO<Role, String> implements IRoleDAO {

	/** 条件键 → HQL 条件. */
	private static final String[][] CONDITIONS = {
			{ "systemId", "r.businessSystem.id = :systemId" },
			{ "catalogId", "r.catalog.id = :catalogId" },
			{ "recorderId", "r.recorder.id = :recorderId" },
			{ "type", "r.type = :type" },
			{ "ordinary", "(r.type is null or r.type not in ('0', '1', '5'))" },
			{ "name", "(r.name like :name or r.description like :description)" },
			{ "configRoleOf", "r.id <> :configRoleOf and r.id not in (select c.authorizedRole.id from RoleAuthConfig c where c.role.id = :configRoleOf)" },
			{ "multiStageAccountId", "r.id in (select c.authorizedRole.id from RoleAuthConfig c join c.role cr join cr.accounts a"
					+ " where a.id = :multiStageAccountId and cr.isAuthStrategy = true)" } };

	@Override
	@SuppressWarnings("unchecked")
	public PaginationObject<Role> getRolePaginationObject(Map<String, Object> conditions, PaginationParam pp) {
		// A role whose enabled is null counts as enabled.
		StringBuilder hql = new StringBuilder("select r from Role r where (r.enabled is null or r.enabled = true)");
		Map<String, Object> params = new HashMap<String, Object>();
		// Fragments are appended in table order, each bound under its own key. The name value is
		// bound as given, so the caller supplies any wildcards.
		for (String[] condition : CONDITIONS) {
			Object value = conditions.get(condition[0]);
			// Null, a blank string or Boolean.FALSE skips a condition. For example, systemId "S1",
			// a blank name and ordinary false add only the systemId fragment.
			if (value != null && !(value instanceof String && StringUtils.isBlank((String) value)) && !Boolean.FALSE.equals(value)) {
				hql.append(" and ").append(condition[1]);
				params.put(condition[0], value);
			}
		}
		// description is bound whether or not the name condition was added, because the name
		// fragment also reads it.
		params.put("description", conditions.get("description"));
		Object authStrategy = conditions.get("authStrategy");
		if (authStrategy != null) {
			// TRUE keeps only strategy roles. Any other non-null value keeps roles whose flag is
			// null or false. Null leaves the flag unfiltered.
			hql.append(Boolean.TRUE.equals(authStrategy) ? " and r.isAuthStrategy = true" : " and (r.isAuthStrategy is null or r.isAuthStrategy = false)");
		}
		return getSQLSupportDAO().findPaginationObjectByQueryString(hql.append(" order by r.name").toString(), params, pp);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Station> getStationListByRoleId(String roleId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("roleId", roleId);
		return getSQLSupportDAO().findListByQueryString("select s from Station s join s.roles r where r.id = :roleId order by s.name", params);
	}
}

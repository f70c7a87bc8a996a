/*
 * Pages the authorization configs that belong to one role, each paired with the role it
 * authorizes.
 */
package framework.right.dao.impl;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IRoleAuthConfigDAO;
import framework.right.domain.RoleAuthConfig;

@Repository
public class RoleAuthConfigDAO extends RightBasePerssionDAO<RoleAuthConfig, String> implements IRoleAuthConfigDAO {

	@Override
	@SuppressWarnings("unchecked")
	public PaginationObject<RoleAuthConfig> getPaginationObjectByRoleId(String roleId, PaginationParam pp) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("roleId", roleId);
		// The inner join drops configs that have no authorized role. Rows are sorted by the
		// authorized role's name, not by any field of the config itself.
		return getSQLSupportDAO().findPaginationObjectByQueryString(
				"select c from RoleAuthConfig c join c.authorizedRole a where c.role.id = :roleId order by a.name", params, pp);
	}
}

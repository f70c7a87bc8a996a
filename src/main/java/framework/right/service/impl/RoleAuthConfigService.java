/*
 * Stores role-to-authorized-role pairs through the DAO, skipping incomplete or already stored
 * pairs, and deletes them by id or pages them by role.
 */
package framework.right.service.impl;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IRoleAuthConfigDAO;
import framework.right.domain.RoleAuthConfig;
import framework.right.service.IRoleAuthConfigService;

@Service
public class RoleAuthConfigService implements IRoleAuthConfigService {

	@Resource
	private IRoleAuthConfigDAO roleAuthConfigDAO;

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void saveRoleAuthConfig(RoleAuthConfig roleAuthConfig) {
		// Both roles are required; if either is null the call returns without saving.
		if (roleAuthConfig.getRole() == null || roleAuthConfig.getAuthorizedRole() == null) {
			return;
		}
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("role", roleAuthConfig.getRole());
		conditions.put("authorizedRole", roleAuthConfig.getAuthorizedRole());
		// Saves only when no stored row has the same role and authorized role, so repeated calls
		// do not create duplicates.
		if (roleAuthConfigDAO.listSimpleCondition(conditions, null).isEmpty()) {
			// Clearing the id makes the DAO insert a new row even if the caller passed an existing
			// id.
			roleAuthConfig.setId(null);
			roleAuthConfigDAO.save(roleAuthConfig);
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteRoleAuthConfigByIds(String[] ids) {
		roleAuthConfigDAO.removeById(ids);
	}

	@Override
	public PaginationObject<RoleAuthConfig> getauthorizedRolePaginationByRoleId(String roleId, PaginationParam pp) {
		return roleAuthConfigDAO.getPaginationObjectByRoleId(roleId, pp);
	}
}

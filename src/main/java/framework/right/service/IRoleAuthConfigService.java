/*
 * Declares the grading-authorization configuration operations: adding a role pair only once,
 * deleting configurations by id, and paging the configurations held for one role.
 */
package framework.right.service;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.RoleAuthConfig;

/**
 * 分级授权配置：持有 role 的账户可管理 authorizedRole.
 */
public interface IRoleAuthConfigService {

	/** 新增配置；同一对角色已配置时不再新增. */
	void saveRoleAuthConfig(RoleAuthConfig roleAuthConfig);

	void deleteRoleAuthConfigByIds(String[] ids);

	/** 角色的授权配置. */
	PaginationObject<RoleAuthConfig> getauthorizedRolePaginationByRoleId(String roleId, PaginationParam pp);
}

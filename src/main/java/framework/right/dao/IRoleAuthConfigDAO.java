/*
 * DAO for role authorization configs. It pages the roles a given role may manage, sorted by the
 * managed role's name.
 */
package framework.right.dao;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.RoleAuthConfig;

public interface IRoleAuthConfigDAO extends IBaseDAO<RoleAuthConfig, String> {

	/** 角色的授权配置(可管理的角色)，按被管理角色的名称排序. */
	PaginationObject<RoleAuthConfig> getPaginationObjectByRoleId(String roleId, PaginationParam pp);
}

/*
 * DAO contract for roles. It pages enabled roles by a set of optional condition keys, where an
 * empty value disables a key, and it lists the stations that hold a role. The ordinary and
 * configRoleOf keys narrow the result to roles that may be assigned or configured.
 */
package framework.right.dao;

import java.util.List;
import java.util.Map;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.Role;
import framework.right.domain.Station;

public interface IRoleDAO extends IBaseDAO<Role, String> {

	/**
	 * 可用角色的分页查询，条件键(值为空的键不作条件)：systemId、catalogId、recorderId、type(等于)、ordinary(true 时排除
	 * 0 超级管理员、1 系统管理员、5 公共角色)、authStrategy(true/false)、name 与 description(like，二者以 or 连接)、
	 * configRoleOf(排除该角色本身及已配置给它的角色)、multiStageAccountId(该账户所持授权策略角色可管理的角色)；按名称排序.
	 */
	PaginationObject<Role> getRolePaginationObject(Map<String, Object> conditions, PaginationParam pp);

	/** 被授予该角色的岗位. */
	List<Station> getStationListByRoleId(String roleId);
}

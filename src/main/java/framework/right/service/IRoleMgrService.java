package framework.right.service;

import java.util.List;
import java.util.Map;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.Role;

/**
 * 角色管理. 角色列表只含可用的普通角色(不含 0 超级管理员、1 系统管理员、5 公共角色)，公共角色另有列表.
 */
public interface IRoleMgrService {

	/** id 为空或不存在时为 null. */
	Role getRoleById(String id);

	/** 超级管理员角色(type 0)，没有时为 null. */
	Role getSuperAdminRole();

	/** 业务系统的角色，catalogId 不为空时只取该目录的. */
	PaginationObject<Role> getRolePaginationObjectByCatalogId(String businessSystemId, String catalogId, PaginationParam pp);

	/** 全部业务系统的角色，catalogId 不为空时只取该目录的. */
	PaginationObject<Role> getRolePaginationObjectByCatalogId(String catalogId, PaginationParam pp);

	/** 账户创建的业务系统角色，catalogId 不为空时只取该目录的. */
	PaginationObject<Role> getRolePaginationObjectRecorder(String systemId, String catalogId, String recorderId, PaginationParam pp);

	/** 账户经其授权策略角色(分级授权配置)可管理的业务系统角色. */
	PaginationObject<Role> getRolesOfMultiStage(String systemId, String accountId, PaginationParam pp);

	/** 业务系统的全部角色(管理员). */
	PaginationObject<Role> getRolePaginationObject(String systemId, String accountId, PaginationParam pp);

	/** 公共角色(type 5). */
	PaginationObject<Role> getCommonRolePaginationObject(PaginationParam pp);

	/**
	 * 按名称或描述(conditions 的 name、description，like)查业务系统的角色；flag 为 configRole 时排除 roleId 本身及已配置给它的角色.
	 */
	PaginationObject<Role> getRolePaginationObjectByParams4HQL(Map<String, Object> conditions, String businessSystemId, String roleId,
			String flag, PaginationParam pp);

	/** 参与分级授权策略的角色. */
	PaginationObject<Role> getAuthStrategyRolePaginationObject(String systemId, PaginationParam pp);

	/** 可配置给 roleId 管理的角色：业务系统中除其本身与已配置者之外的角色. */
	PaginationObject<Role> getConfigRolePaginationObject(String roleId, String systemId, PaginationParam pp);

	/** 未参与分级授权策略的角色. */
	PaginationObject<Role> getNoAuthStrategyRolePaginationObject(String systemId, PaginationParam pp);

	/**
	 * 新建角色(type 缺省 2，可用，记录时间为现在)，功能授权为 permissions(function:资源ID:view|exec)，层级授权取自 layerParams
	 * (角色表单的 layerStrategyId、otherNameIdArr、orgotherNameIdArr、selectMark 及当前层级的 layerId、otherNameId、
	 * orgotherNameId、selectedLayerResourceMarks). 同一业务系统中名称重复时拒绝(IllegalArgumentException).
	 */
	Role saveRole(Role role, Map<String, Object> layerParams, String[] permissions);

	/** 更新角色，功能授权与层级授权整体替换(实体、属性授权保留)；名称重复时拒绝. */
	Role updateRole(Role role, Map<String, Object> layerParams, String[] permissions);

	/** 新建公共角色，功能授权为 appResource 中的资源(ID 以逗号分隔，执行权限). */
	Role saveCommonRole(Role role, String appResource);

	/** 更新公共角色，功能授权整体替换为 appResource 中的资源. */
	Role updateCommonRole(Role role, String appResource);

	/** 设为参与分级授权策略. */
	void updateAuthStrtegyRole(String... roleIds);

	/** 取消参与分级授权策略，并删除其授权配置. */
	void deleteAuthStrtegyRoleByID(String id);

	/** 业务系统的角色(不含账户的个人授权角色 type 4)，用于用户授权. */
	List<Role> getRoleListBySysId(String businessSystemId);

	/** 全部业务系统的角色. */
	PaginationObject<Role> getRolePaginationObject(PaginationParam pp);

	/** 业务系统的角色. */
	PaginationObject<Role> getRolePaginationObject(String systemId, PaginationParam pp);

	/** 账户创建的业务系统角色. */
	PaginationObject<Role> getRolePaginationObjectRecorder(String systemId, String recorderId, PaginationParam pp);
}

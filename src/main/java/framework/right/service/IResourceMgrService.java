/*
 * Contract for the permission resources of business systems: function resources in a parent tree,
 * layer resources, entities with their properties, and the TreeModel trees used by role and user
 * grant screens. Grants are strings of the form type:resourceId:operation, the same strings that
 * AccountRealm expands into code form when it builds authorization. Saving user grants replaces an
 * account's normal roles in a system and rewrites its personal grant role there. Many lookups come
 * in pairs that differ only by paging, or by a granter id that narrows a tree to what the granter
 * holds.
 */
package framework.right.service;

import java.util.List;
import java.util.Map;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tree.domain.TreeModel;
import framework.right.domain.Account;
import framework.right.domain.AppResource;
import framework.right.domain.EntityResource;
import framework.right.domain.LayerResource;
import framework.right.domain.LayerResourceGrant;
import framework.right.domain.PropertyResource;

/**
 * 资源管理：功能(应用)资源、层级(业务层)资源、业务实体及其属性. 各资源的 businessSystemCode 存业务系统的 ID.
 */
public interface IResourceMgrService {

	/** 全部功能(应用)资源，按层次码排序. */
	List<AppResource> getAppResourceList();

	/** 业务系统的全部菜单资源(超级管理员、系统管理员)，为树节点. */
	List<TreeModel> getAppResourceTreeListByActIdAndSysIdByMenu(Account account, String systemId);

	/** 业务系统中账户经其角色可访问的菜单资源，为树节点. */
	List<TreeModel> getAppResourceTreeListByAcoountIdAndSysIdByMenu(Account account, String systemId);

	/** id 为空或不存在时为 null(下同). */
	AppResource getAppResourceById(String id);

	LayerResource getLayerResourceById(String id);

	EntityResource getEntityResourceById(String id);

	PropertyResource getPropertyResourceById(String id);

	/** 保存功能资源：上级为 parentId 的资源(可为空)，未指定业务系统时取上级的；层次码接在同级最后一个之后. */
	AppResource saveFunctionResource(AppResource resource, String parentId);

	/**
	 * Unlike saveFunctionResource, it has no parentId parameter, so a tree position cannot be
	 * passed separately here.
	 */
	AppResource updateFunctionResource(AppResource resource);

	/** 删除功能资源及其下级，连同角色中对它们的授权；指向它们的菜单不再关联资源. */
	void deleteAppResourceByIds(String[] ids);

	/** 类型(逗号分隔)在 types 中的功能资源，businessSystemCode 不为 null 时只取该业务系统的. */
	List<AppResource> getAppResourceByTypes(String types, String businessSystemCode);

	/** 按例分页查询(见 IAppResourceDAO.getAppResourceListByParams). */
	PaginationObject<AppResource> getAppResourceListByParams(AppResource example, PaginationParam paginParam);

	/** 同一上级(parentId 为 null 时为顶层)下层次码最大的层级资源. */
	LayerResource getLastestLayerResourceByParentId(String parentId);

	/** 保存层级资源：编码未含"."时接在上级编码之后. */
	LayerResource saveLayerResource(LayerResource resource);

	/**
	 * Update counterpart of saveLayerResource, taking only the resource.
	 */
	LayerResource updateLayerResource(LayerResource resource);

	/** 删除层级资源及其下级，连同其授权. */
	void deleteLayerResourceByIds(String[] ids);

	/** 业务系统的层级资源(businessSystemCode 为 null 时取全部)，按层次码排序. */
	List<LayerResource> getLayerResourceList(String businessSystemCode);

	/** 业务系统中层次码最大的实体. */
	EntityResource getLastestEntityResourceByBusinessSystemCode(String businessSystemCode);

	/** 保存实体；第二个参数不用. */
	EntityResource saveEntityResource(EntityResource resource, String unused);

	/**
	 * Update counterpart of saveEntityResource, without the unused second argument.
	 */
	EntityResource updateEntityResource(EntityResource resource);

	/** 删除实体及其属性，连同对它们的授权. */
	void deleteEntityResourceByIds(String[] ids);

	/**
	 * The argument is a business system ID despite its name, because resources store the system ID
	 * in businessSystemCode.
	 */
	List<EntityResource> getEntityResourceByBusinessSystemCode(String businessSystemCode);

	/** 实体下层次码最大的属性. */
	PropertyResource getLastestChildByEntityId(String entityId);

	/** 保存属性：所属实体取库中的，未指定业务系统时取实体的. */
	PropertyResource savePropertyResource(PropertyResource resource);

	/**
	 * Update counterpart of savePropertyResource, taking only the resource.
	 */
	PropertyResource updatePropertyResource(PropertyResource resource);

	/** 删除属性，连同对它们的授权. */
	void deletePropertyResourceByIds(String[] ids);

	/**
	 * As with entities, the argument holds a business system ID.
	 */
	List<PropertyResource> getPropertyResourceByBusinessSystemCode(String businessSystemCode);

	/** 业务系统中名称 like namePattern 的功能资源，分页(菜单的资源选择). */
	PaginationObject<AppResource> getAppResourceListByNameAndBusinessSystemCode(String namePattern, String businessSystemCode,
			PaginationParam paginParam);

	/** 角色功能授权树：业务系统中服务(type 4)以外的功能资源；value 为角色已授的操作(view 查看、exec 执行)，selected 为已授权. */
	List<TreeModel> getAppResourceTree(String roleId, String systemId);

	/** 角色服务授权树：业务系统的服务资源(type 4)；selected 为已授权. */
	List<TreeModel> getServiceResourceTreeListByRoleAndSysId(String roleId, String systemId);

	/** 角色实体授权树：业务系统的实体(type 1)及其属性(type 2，parentId 为实体)；selected 为已授 entity:/field: 权限. */
	List<TreeModel> getEntityResourceTree(String roleId, String systemId);

	/** 业务系统(ID)的层级资源树：value 为编码，content 为字典标识(mark). */
	List<TreeModel> getLayerResourceTreeList(String businessSystemId);

	/** 公共角色功能授权树：全部业务系统中服务以外的功能资源；selected 为已授权. */
	List<TreeModel> getAppResourceTreeOfCommonRole(String roleId);

	/** 角色在层级资源上的授权. */
	List<LayerResourceGrant> getLayerResourceGrantByLayerIdAndRoleId(String layerId, String roleId);

	/**
	 * 用户授权的功能资源树(同 getAppResourceTree)：直接授予账户的资源为 selected. 直接授权存于账户在该业务系统的个人授权角色(type 4).
	 */
	List<TreeModel> getAppResourcePermissionTreeListByAccountIdAndSysId(String accountId, String sysId);

	/** 用户授权的服务资源树，直接授予账户的为 selected. */
	List<TreeModel> getServiceResourceTreeListByAccountIdAndSysId(String accountId, String sysId);

	/** 用户授权的实体、属性树，直接授予账户的为 selected. */
	List<TreeModel> getEntityResourcePermissionTreeListByAccountIdAndSysId(String accountId, String sysId);

	/** 用户授权的层级资源树，直接授予账户的为 selected. */
	List<TreeModel> getLayerResourcePermissionTreeListByAccountIdAndSysId(String accountId, String sysId);

	/**
	 * 用户授权：把账户在该业务系统的普通角色换成 roleIds，个人授权换成 appResourceIds(功能)、propertyResourceIds(实体或属性)、
	 * tierResourceIds(层级)中的资源(ID 以逗号分隔)；recorder 为授权人账户ID. 返回 "success".
	 */
	String saveUserAuth(String businessSystemId, String recorder, String accountId, String roleIds, String appResourceIds,
			String propertyResourceIds, String tierResourceIds);

	// ---- 权限 web service(ResourceMgrWebService)所用 ----

	/** 编码为 code 的实体资源，没有时为 null. */
	EntityResource getEntityResourceByCode(String code);

	/**
	 * The code matched here is the one AccountRealm substitutes into field: permissions in place
	 * of the property id.
	 */
	PropertyResource getPropertyResourceByCode(String code);

	/**
	 * The code matched here is the one AccountRealm substitutes into function: permissions, for
	 * example XxxController.op.
	 */
	AppResource getAppResourceByCode(String code);

	/** 名称含 name 的功能资源. */
	PaginationObject<AppResource> getAppResourceListByName(String name, PaginationParam paginParam);

	/**
	 * Unpaged overload of the name search above.
	 */
	List<AppResource> getAppResourceListByName(String name);

	/** 条件为功能资源的属性(值含 % 时为 like). */
	PaginationObject<AppResource> getAppResourceListByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam);

	/** 按机构树生成层级资源(isContainDept 为 false 时只取单位)，已生成的不重复，返回各机构的层级资源. */
	List<LayerResource> saveLayerResourceByOrganization(Boolean isContainDept);

	/**
	 * Overload without a business system parameter.
	 */
	List<AppResource> getAppResourceByTypes(String types);

	/**
	 * Parameterless overload of getLayerResourceList.
	 */
	List<LayerResource> getLayerResourceList();

	/**
	 * The argument holds a business system ID, as for the other businessSystemCode parameters.
	 */
	List<LayerResource> getLayerResourceByBusinessSystemCode(String businessSystemCode);

	/** 授权串(逗号分隔，function:资源ID:操作，或资源ID)所指的功能资源. */
	List<AppResource> getAppResourceListByPermissionId(String permissionIds);

	/**
	 * Function resources granted to one role; getAccountId below gives the result across all of an
	 * account's roles.
	 */
	List<AppResource> getAppResourceListByRoleId(String roleId);

	/** 账户各角色授权的功能资源. */
	List<AppResource> getAppResourceListByAccountId(String accountId);

	/** 账户在该系统的菜单树(超级管理员、系统管理员为全部菜单). */
	List<TreeModel> getAppResourceTreeListByActAndSysId(Account account, String systemId);

	List<TreeModel> getServiceResourceTree(String roleId, String systemId);

	List<TreeModel> getAppResourceTreeListByRoleAndSysId(String roleId, String systemId);

	/** 以下树：选中(selected)为角色、账户或授权串所持有的资源；granterId 不空且非超级管理员时只留授权人自己持有的资源. */
	List<TreeModel> getAppResourcePermissionTreeListByPermisIds(String permisIds);

	/**
	 * permisIds takes the same comma-separated grant strings that getAppResourceListByPermissionId
	 * accepts.
	 */
	List<TreeModel> getEntityResourcePermissionTreeListByPermisIds(String permisIds);

	List<TreeModel> getLayerResourcePermissionTreeListByPermisIds(String permisIds);

	/**
	 * Overload without granterId, so no narrowing to the granter's own resources applies.
	 */
	List<TreeModel> getAppResourcePermissionTreeListByRoleId(String roleId);

	List<TreeModel> getAppResourcePermissionTreeListByRoleId(String roleId, String granterId);

	List<TreeModel> getEntityResourcePermissionTreeListByRoleId(String roleId);

	List<TreeModel> getEntityResourcePermissionTreeListByRoleId(String roleId, String granterId);

	List<TreeModel> getLayerResourcePermissionTreeListByRoleId(String roleId);

	List<TreeModel> getLayerResourcePermissionTreeListByRoleId(String roleId, String granterId);

	/**
	 * Overload without granterId, so the tree is not narrowed to a granter's resources.
	 */
	List<TreeModel> getAppResourcePermissionTreeListByAccountId(String accountId);

	List<TreeModel> getAppResourcePermissionTreeListByAccountId(String accountId, String granterId);

	List<TreeModel> getEntityResourcePermissionTreeListByAccountId(String accountId, String granterId);

	List<TreeModel> getLayerResourcePermissionTreeListByAccountId(String accountId, String granterId);

	/** 只含账户持有的功能资源的树(超级管理员为全部). */
	List<TreeModel> getAuthorizedAppResourcePermissionTreeListByAccountId(String accountId);

	/** 角色对该功能资源的授权串. */
	List<String> getAccessAppResourceResourceOfPermissionListByRoleId(String resourceId, String roleId);

	/** 功能资源下的操作资源. */
	AppResource saveOperationResource(AppResource resource, String functionResourceId);

	/**
	 * Update counterpart of saveOperationResource, without the function resource id.
	 */
	AppResource updateOperationResource(AppResource resource);
}

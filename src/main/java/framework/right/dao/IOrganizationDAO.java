/*
 * DAO contract for organizations. It offers a filtered, paged query ordered by layer code and
 * finds the highest layer code among a parent's direct children, which can be used to derive the
 * next child's code. It also detaches accounts, employees and business systems before
 * organizations are deleted, and it reads a role's permission strings on a layer resource.
 */
package framework.right.dao;

import java.util.List;
import java.util.Map;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.Organization;

public interface IOrganizationDAO extends IBaseDAO<Organization, String> {

	/**
	 * 按条件查机构(默认只取可用的)，按层次码排序. 条件键：parentId(直接下级，空值为顶级)、layerOrder(该层次码之下，含本身)、
	 * exactLayerOrder、excludeId、maxLength(层次码最大长度)、name(模糊)、kind(unit 单位 / dept 部门)、withDisabled(true 含停用的).
	 */
	PaginationObject<Organization> getOrganizationPaginationObjectByParams4HQL(Map<String, Object> params, PaginationParam pp);

	/** 直接下级(含停用的)中最大的层次码，没有下级时为 null；parentId 为空时取顶级. */
	String getLastChildLayerOrder(String parentId);

	/** 机构被删除前，解除账户、员工与业务系统对它们的引用. */
	void detachOrganizations(List<String> ids);

	/** 角色在层级资源上的授权串. */
	List<String> getLayerGrantPermissions(String layerId, String roleId);
}

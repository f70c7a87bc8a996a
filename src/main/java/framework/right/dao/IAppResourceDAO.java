package framework.right.dao;

import java.util.List;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.AppResource;

public interface IAppResourceDAO extends IBaseDAO<AppResource, String> {

	/**
	 * 业务系统中启用的目录与功能资源(菜单)，按层次码排序；accountId 不为 null 时只取该账户经其角色及其员工所在岗位的角色得到功能授权
	 * (function:资源ID:view|exec)的.
	 */
	List<AppResource> getMenuResources(String systemId, String accountId);

	/** 类型在 types 中的资源(businessSystemCode 不为 null 时只取该业务系统的)，按层次码排序. */
	List<AppResource> getAppResourceByTypes(List<String> types, String businessSystemCode);

	/** 按例分页查询：example 的 name、code、type、content、businessSystemCode 中不为空的以 and 连接，含 % 的按 like 匹配，按层次码排序. */
	PaginationObject<AppResource> getAppResourceListByParams(AppResource example, PaginationParam paginParam);

	/** 删除各角色中这些资源的权限串(类型:资源ID:操作，类型为 function、entity 或 field). */
	void removePermissions(String type, List<String> resourceIds);
}

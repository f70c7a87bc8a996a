/*
 * DAO contract for business systems. It finds a system through a master account's slave account,
 * pages systems by optional name, enabled and organization filters, and removes a system's
 * dependent rows before the system itself is deleted.
 */
package framework.right.dao;

import java.util.Map;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.BusinessSystem;

public interface IBusinessSystemDAO extends IBaseDAO<BusinessSystem, String> {

	/** 主账户在该业务系统下有从账户时返回该业务系统，否则为 null. */
	BusinessSystem getBusinessSystemByMasterAccountIdAndSystemId(String masterAccountId, String businessSystemId);

	/** 条件：name(like)、enabled(=)、orgId(所属机构 id)，按名称排序；pageSize 为 -1 时不分页. */
	PaginationObject<BusinessSystem> getPaginationObjectByParams4HQL(Map<String, Object> conditions, PaginationParam paginParam);

	/** 删除业务系统的角色(及其授权)、角色目录、账户关联、模块、菜单、快捷菜单与 OAuth 密钥(不删业务系统本身). */
	void deleteRelations(String businessSystemId);
}

/*
 * Contract for creating, reading, updating and deleting business systems, finding one by name, and
 * paging the accounts that administer a system.
 */
package framework.right.service;

import java.util.List;
import java.util.Map;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;

/**
 * 业务系统.
 */
public interface IBusinessSystemService {

	BusinessSystem getById(String id);

	/** 全部业务系统. */
	List<BusinessSystem> getAllSystem();

	/** 条件：name(like 模式)、enabled(Boolean)、orgId；pageNum、pageSize 为 -1 时不分页. */
	PaginationObject<BusinessSystem> getPaginationObjectByParams4HQL(Map<String, Object> conditions, PaginationParam paginParam);

	/** 保存(所属机构取已有的). */
	BusinessSystem saveBusinessSystem(BusinessSystem businessSystem);

	BusinessSystem updateBusinessSystem(BusinessSystem businessSystem);

	/** 删除业务系统及其角色、角色目录、账户关联、模块、菜单与 OAuth 密钥. */
	void deleteBusinessSystemById(String id);

	/** 名称相同的业务系统，没有时为 null. */
	BusinessSystem getSystemByName(String name);

	/** 业务系统的管理员：持有其系统管理员角色(type 1)的账户. */
	PaginationObject<Account> getAdminsBySystem(String businessSystemId, PaginationParam paginParam);
}

/*
 * Contract for listing business systems and for granting or revoking their administrator role to
 * accounts given as one comma-separated string of IDs.
 */
package framework.right.service;

import java.util.List;
import java.util.Map;

import framework.common.dao.PaginationParam;
import framework.right.domain.BusinessSystem;

public interface IBusinessSystemMgrService {

	/** 各条件(属性名→值，如 enabled→true)相等的业务系统，按名称排序；paginParam 每页条数大于0时分页. */
	List<BusinessSystem> getBusinessSystemList(Map<String, Object> conditions, PaginationParam paginParam);

	/** 把账户(ID 以逗号分隔)设为业务系统的管理员：授予其系统管理员角色(type 1，没有时新建)并加入该系统. */
	void saveBussinessAccountByIds(String businessSystemId, String accountIds);

	/** 收回账户(ID 以逗号分隔)的该业务系统管理员角色. */
	void deleteBussinessAccountByIds(String businessSystemId, String accountIds);
}

/*
 * Declares operations on accounts as members of a business system. These cover like-pattern
 * queries, adding new or existing accounts to a system, and linking accounts to employees.
 * Passwords can be reset. An account can be removed in two ways: it leaves the system but is kept,
 * or the account itself is deleted.
 */
package framework.right.service;

import java.util.List;
import java.util.Map;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.Account;
import framework.right.domain.Employee;

/**
 * 业务系统用户(属于某业务系统的账户). 查询条件 loginName、nickname、name 为 like 模式，以 or 连接；businessSystemId 为空时不限系统.
 */
public interface ISysUserService {

	Account getById(String id);

	/** 按条件查用户(roleType 不作条件). */
	PaginationObject<Account> getPaginationObjectByParams4HQL(Map<String, Object> conditions, PaginationParam paginParam);

	/** 同上，且员工的部门在层次码 layerOrder 之下. */
	PaginationObject<Account> getAccountsOfOrgan(Map<String, Object> conditions, String layerOrder, PaginationParam paginParam);

	/** 可加入业务系统 conditions.businessSystemId 的账户(还不属于它的). */
	PaginationObject<Account> getPaginationObjectOfSelectUser(Map<String, Object> conditions, PaginationParam paginParam);

	/** 新增用户并加入业务系统(密码已由调用者加密). */
	Account save(Account account, String businessSystemId);

	/** 新增员工的用户，并互相关联. */
	Account saveSysUserAndUpdateEmployee(Account account, Employee employee, String businessSystemId);

	/** 把已有账户(只带 id)加入业务系统. */
	void saveUserRel(List<Account> accounts, String businessSystemId);

	/**
	 * Saves the account fields only; updateSysUserAndEmployee is the variant that also moves the
	 * employee link.
	 */
	Account update(Account account);

	/** 更新用户，并把员工关联移到 account.employee. */
	Account updateSysUserAndEmployee(Account oldAccount, Account account);

	/** 把 account.id 的账户密码重置为 account.password(明文)的加密形式. */
	void resetPwd(Account account);

	/** 把账户移出业务系统(去掉与该系统及其角色的关联)，账户本身保留. */
	void deleteByIds(String[] ids, String businessSystemId);

	/** 删除账户本身. */
	void deleteSysByIds(String[] ids, String businessSystemId);
}

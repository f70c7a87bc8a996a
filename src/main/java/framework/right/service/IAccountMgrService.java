package framework.right.service;

import java.util.List;
import java.util.Map;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.Account;
import framework.right.domain.Employee;

/**
 * 账户管理. 列表查询中值为空的条件不起作用；keyName 按姓名或登录名模糊匹配(两侧自动加 %).
 */
public interface IAccountMgrService {

	/** id 为空、为 "null" 或不存在时返回 null. */
	Account getAccountById(String id);

	/** 登录名对应的账户，没有时为 null. */
	Account getAccountByLoginName(String loginName);

	/** 更新账户(不重新加密密码). */
	Account updateAccount(Account account);

	/** 主账户的全部从账户. */
	List<Account> getSlaveAccountsByMasterAccountId(String masterAccountId);

	/** 主账户在该业务系统下的从账户，没有时为 null. */
	Account getSlaveAccountByMasterIdAndSystemId(String masterId, String systemId);

	/** 把账户密码设为 newPassword 的加密形式并保存(originalPassword 已由调用者校验或为 null)；account 为 null 时返回 false. */
	boolean changePassword(String originalPassword, String newPassword, Account account);

	/** 机构(含下级)的账户. */
	List<Account> getAccountListByOrgId(String orgId);

	/** 新增账户：加密密码，补上创建日期，保存. */
	Account saveAccount(Account account);

	/** 新增员工的账户，并互相关联. */
	Account saveAccountAndUpdateEmployee(Account account, Employee employee);

	/** 更新账户，并把员工关联移到 account.employee(oldAccount 可为 null，未用). */
	Account updateAccountAndUpdateEmployee(Account oldAccount, Account account);

	/** 删除账户及其与员工、从账户的关联. */
	void deleteAccountByIds(String... ids);

	/** 条件：layerOrder(部门或单位层次码的 like 模式)、businessSystemId. */
	PaginationObject<Account> getAccountPaginationObject(Map<String, Object> params, PaginationParam paginParam);

	/** 该业务系统(为空时不限)中类型为 type 的账户. */
	PaginationObject<Account> getNormalAccountPaginationObject(String businessSystemId, String type, PaginationParam paginParam);

	/** 主账户；layerOrder 为 "0" 时不限机构；third 未用. */
	PaginationObject<Account> getMasterAccountsByOrg(String layerOrder, String keyName, String third, PaginationParam paginParam);

	/** 业务系统的从账户(非主账户)；layerOrder 为 "0" 或 "no"(未选业务系统)时不限机构；third 未用. */
	PaginationObject<Account> getSlaveaAccountsByOrg(String layerOrder, String keyName, String third, String businessSystemId,
			PaginationParam paginParam);

	/** 业务系统的应用账户(type 5)；third 未用. */
	PaginationObject<Account> getAppAccountsByOrg(String keyName, String third, String businessSystemId, PaginationParam paginParam);

	/** 持有角色 params.roleId 的账户. */
	PaginationObject<Account> getAccountListByRoleId(Map<String, Object> params, PaginationParam paginParam);

	/** 以账户中不为空的简单属性作 or 条件查询. */
	PaginationObject<Account> getAccountPaginationObjectByParams(Account account, PaginationParam paginParam);

	/** 机构(层次码)下的账户. */
	PaginationObject<Account> getAccountsByOrg(String layerOrder, String keyName, PaginationParam paginParam);

	/** 员工在该岗位上的账户. */
	List<Account> getAccountListByStationId(String stationId);

	/** 条件：layerOrder(like 模式)、stationId、keyword(like 模式)、businessSystemId. */
	PaginationObject<Account> queryAccountList(Map<String, Object> params, PaginationParam paginParam);

	/** 同 queryAccountList；sqlType 为 customer 时只取客户账户(type 5)，不按机构、岗位、关键字过滤. */
	PaginationObject<Account> queryAccountList4Imei(Map<String, Object> params, PaginationParam paginParam);

	/** 启用或停用账户. */
	void settingAccountEnabled(Boolean enabled, String... ids);

	/** 超级管理员(持有 type 0 角色)的账户. */
	PaginationObject<Account> getSuperAdminPaginationObject(PaginationParam paginParam);

	/** 姓名含 name 的超级管理员. */
	PaginationObject<Account> getSuperAdminPaginationObjectByName(String name, PaginationParam paginParam);

	/** 员工姓名为 employeeName 的(第一个)账户，没有时为 null. */
	Account getAccountByEmployeeName(String employeeName);

	/** 业务系统的账户. */
	List<Account> getAccountListByBusinessSystemId(String businessSystemId);

	/** 还不是该业务系统管理员的账户；conditions 的 loginName、nickname、name 为 like 模式，以 or 连接. */
	PaginationObject<Account> getAccountListNotInBusinessSystem(String businessSystemId, Map<String, Object> conditions,
			PaginationParam paginParam);

	/** 按 ID 取账户，与 ids 一一对应(不存在的为 null). */
	List<Account> getAccountByIds(List<String> ids);

	/** 该业务系统(为空时不限)中类型为 type 的全部账户. */
	List<Account> getNormalAccountList(String businessSystemId, String type);

	/** 业务系统中没有绑定员工的账户，姓名或登录名含 keyName(为空时不限)，分页(密钥管理). */
	PaginationObject<Account> getAccountsWithOutEmployeeByBusinessSystemId(String keyName, String businessSystemId, PaginationParam paginParam);

	/** 原密码 originalPassword 为已保存的(加密后的)密码时，把密码改为 newPassword 的加密形式并保存账户；否则返回 false. */
	boolean changePasswordBeforeMD5(String originalPassword, String newPassword, Account account);
}

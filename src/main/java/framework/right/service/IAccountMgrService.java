package framework.right.service;

import java.util.List;

import framework.right.domain.Account;

/**
 * 账户管理.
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
}

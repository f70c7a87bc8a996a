package framework.right.dao;

import framework.common.dao.IBaseDAO;
import framework.right.domain.Account;

public interface IAccountDAO extends IBaseDAO<Account, String> {

	/** 登录名与加密后的密码对应的账户，没有时为 null. */
	Account getAccountByLoginNameAndPsd(String loginName, String password);

	/** 主账户在该业务系统下的从账户(parent 为主账户)，没有时为 null. */
	Account getSlaveAccountByMasterIdAndSystemId(String masterAccountId, String businessSystemId);
}

package framework.right.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.right.dao.IAccountDAO;
import framework.right.domain.Account;

@Repository("accountDAO")
public class AccountDAO extends RightBasePerssionDAO<Account, String> implements IAccountDAO {

	@Override
	public Account getAccountByLoginNameAndPsd(String loginName, String password) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("loginName", loginName);
		params.put("password", password);
		return first(getSQLSupportDAO().findListByQueryString(
				"from Account where loginName = :loginName and password = :password", params));
	}

	@Override
	public Account getSlaveAccountByMasterIdAndSystemId(String masterAccountId, String businessSystemId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("masterId", masterAccountId);
		params.put("systemId", businessSystemId);
		return first(getSQLSupportDAO().findListByQueryString(
				"select a from Account a join a.businessSystems s where a.parent.id = :masterId and s.id = :systemId", params));
	}

	private static Account first(List<?> accounts) {
		return accounts.isEmpty() ? null : (Account) accounts.get(0);
	}
}

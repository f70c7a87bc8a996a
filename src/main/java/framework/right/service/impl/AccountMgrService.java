package framework.right.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.right.dao.IAccountDAO;
import framework.right.domain.Account;
import framework.right.service.IAccountMgrService;

@Service
public class AccountMgrService implements IAccountMgrService {

	@Resource
	private IAccountDAO accountDAO;

	@Override
	public Account getAccountById(String id) {
		if (StringUtils.isBlank(id) || "null".equals(id)) {
			return null;
		}
		return accountDAO.get(id);
	}

	@Override
	public Account getAccountByLoginName(String loginName) {
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("loginName", loginName);
		List<Account> accounts = accountDAO.listSimpleCondition(conditions, null);
		return accounts.isEmpty() ? null : accounts.get(0);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Account updateAccount(Account account) {
		return accountDAO.update(account);
	}

	@Override
	public List<Account> getSlaveAccountsByMasterAccountId(String masterAccountId) {
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("parent.id", masterAccountId);
		return accountDAO.listSimpleCondition(conditions, null);
	}

	@Override
	public Account getSlaveAccountByMasterIdAndSystemId(String masterId, String systemId) {
		return accountDAO.getSlaveAccountByMasterIdAndSystemId(masterId, systemId);
	}
}

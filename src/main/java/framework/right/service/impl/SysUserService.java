/*
 * Manages accounts as users of a business system: paged searches built with
 * AccountMgrService.Query, adding or removing an account's membership in a system, and handing
 * lookups, password changes and whole-account deletion to IAccountMgrService. Membership lives in
 * each account's businessSystems collection. Removing it also drops the account's roles that
 * belong to that system.
 */
package framework.right.service.impl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IAccountDAO;
import framework.right.dao.IBusinessSystemDAO;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.domain.Employee;
import framework.right.domain.Role;
import framework.right.service.IAccountMgrService;
import framework.right.service.ISysUserService;

@Service
public class SysUserService implements ISysUserService {

	@Resource
	private IAccountMgrService accountMgrService;

	@Resource
	private IAccountDAO accountDAO;

	@Resource
	private IBusinessSystemDAO businessSystemDAO;

	@Override
	public Account getById(String id) {
		return accountMgrService.getAccountById(id);
	}

	@Override
	public PaginationObject<Account> getPaginationObjectByParams4HQL(Map<String, Object> conditions, PaginationParam paginParam) {
		return query(conditions).page(paginParam);
	}

	@Override
	public PaginationObject<Account> getAccountsOfOrgan(Map<String, Object> conditions, String layerOrder, PaginationParam paginParam) {
		// Prefix match on the department's layer order: a layerOrder of "001" matches "001" and
		// "001002".
		return query(conditions).where("e.dept.layerOrder like :deptLayerOrder", "deptLayerOrder", layerOrder + "%").page(paginParam);
	}

	@Override
	public PaginationObject<Account> getPaginationObjectOfSelectUser(Map<String, Object> conditions, PaginationParam paginParam) {
		// Lists accounts not yet linked to the given business system, the reverse of the system
		// filter that query() applies.
		return new AccountMgrService.Query(accountDAO).where("a.id not in (select x.id from Account x join x.businessSystems s where s.id = :businessSystemId)",
				"businessSystemId", conditions.get("businessSystemId")).or(conditions, "loginName", "nickname", "name").page(paginParam);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Account save(Account account, String businessSystemId) {
		account.getBusinessSystems().add(businessSystemDAO.get(businessSystemId));
		return accountDAO.save(account);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Account saveSysUserAndUpdateEmployee(Account account, Employee employee, String businessSystemId) {
		account.setEmployee(employee);
		account.setOrganization(employee.getDept(), employee.getComp());
		// The account is linked to the employee and takes its department and company before the
		// save. The back link on the employee is set after the save.
		save(account, businessSystemId);
		employee.setAccount(account);
		return account;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void saveUserRel(List<Account> accounts, String businessSystemId) {
		BusinessSystem system = businessSystemDAO.get(businessSystemId);
		for (Account ref : accounts) {
			Account account = accountMgrService.getAccountById(ref.getId());
			// Accounts that no longer load, or an unknown system ID, are skipped without error.
			// The link is added to the loaded account, not to the passed reference.
			if (account != null && system != null) {
				account.getBusinessSystems().add(system);
			}
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Account update(Account account) {
		return accountDAO.update(account);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Account updateSysUserAndEmployee(Account oldAccount, Account account) {
		return accountMgrService.updateAccountAndUpdateEmployee(oldAccount, account);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void resetPwd(Account account) {
		Account stored = accountMgrService.getAccountById(account.getId());
		if (stored != null) {
			// Only the id and the new password are read from the argument. null is passed as the
			// old password to changePassword.
			accountMgrService.changePassword(null, account.getPassword(), stored);
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteByIds(String[] ids, String businessSystemId) {
		for (String id : ids) {
			Account account = accountMgrService.getAccountById(id);
			if (account == null) {
				continue;
			}
			// The account itself stays; only its membership in this system and its roles of this
			// system are removed. Roles with no business system are kept.
			account.getBusinessSystems().removeIf(s -> s.getId().equals(businessSystemId));
			for (Iterator<Role> it = account.getRoles().iterator(); it.hasNext();) {
				BusinessSystem system = it.next().getBusinessSystem();
				if (system != null && system.getId().equals(businessSystemId)) {
					it.remove();
				}
			}
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteSysByIds(String[] ids, String businessSystemId) {
		// Unlike deleteByIds, this deletes the accounts through accountMgrService rather than
		// unlinking them from one system.
		accountMgrService.deleteAccountByIds(ids);
	}

	/** 关键字(or)与业务系统条件. */
	private AccountMgrService.Query query(Map<String, Object> conditions) {
		return new AccountMgrService.Query(accountDAO).system((String) conditions.get("businessSystemId")).or(conditions, "loginName", "nickname", "name");
	}
}

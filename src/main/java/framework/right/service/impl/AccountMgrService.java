/*
 * Implements account management on top of IAccountDAO. Most reads build a Query: each filter adds
 * an HQL fragment and its named parameter only when the value is non-empty, and page or list hands
 * the collected fragments and parameters to accountDAO.findAccounts. Writes run in transactions.
 * Saving encrypts the password, defaults the record date and reloads the linked employee. Updates
 * and deletes clear Employee.account and slave parent links in the same transaction.
 */
package framework.right.service.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.common.dao.IBaseDAONotGeneric;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IAccountDAO;
import framework.right.dao.IEmployeeDAO;
import framework.right.domain.Account;
import framework.right.domain.Employee;
import framework.right.domain.Organization;
import framework.right.service.IAccountMgrService;

@Service
public class AccountMgrService implements IAccountMgrService {

	/** 属于业务系统 :businessSystemId 的账户. */
	static final String IN_SYSTEM = "a.id in (select x.id from Account x join x.businessSystems s where s.id = :businessSystemId)";

	@Resource
	private IAccountDAO accountDAO;

	@Resource
	private IEmployeeDAO employeeDAO;

	/**
	 * Used only to load an Organization by id in getAccountListByOrgId.
	 */
	@Resource
	private IBaseDAONotGeneric jPABaseDAONotGeneric;

	@Override
	public Account getAccountById(String id) {
		// Both a blank id and the literal text "null" return null without a DAO call.
		if (StringUtils.isBlank(id) || "null".equals(id)) {
			return null;
		}
		return accountDAO.get(id);
	}

	@Override
	public Account getAccountByLoginName(String loginName) {
		// Takes the first match. No order is given, so if several accounts share the login name,
		// which one is returned is up to the DAO.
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
		// Slave accounts are the accounts whose parent is the master.
		conditions.put("parent.id", masterAccountId);
		return accountDAO.listSimpleCondition(conditions, null);
	}

	@Override
	public Account getSlaveAccountByMasterIdAndSystemId(String masterId, String systemId) {
		return accountDAO.getSlaveAccountByMasterIdAndSystemId(masterId, systemId);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public boolean changePassword(String originalPassword, String newPassword, Account account) {
		// Only account and newPassword are checked. The new password is hashed together with the
		// login name before the update.
		if (account == null || newPassword == null) {
			return false;
		}
		account.setPassword(account.encryptPassword(account.getLoginName(), newPassword));
		accountDAO.update(account);
		return true;
	}

	@Override
	public List<Account> getAccountListByOrgId(String orgId) {
		// A blank or unknown org id yields an empty list. Otherwise the layer order becomes a
		// prefix pattern, e.g. 0102 gives 0102%, which matches accounts whose department or unit
		// is at or below this organization.
		Organization org = StringUtils.isBlank(orgId) ? null : (Organization) jPABaseDAONotGeneric.get(Organization.class, orgId);
		if (org == null) {
			return new ArrayList<Account>();
		}
		return new Query(accountDAO).org(org.getLayerOrder() + "%").list(null);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Account saveAccount(Account account) {
		// Callers pass the plaintext password, which is encrypted on the entity here. The employee
		// is replaced by the instance loaded by id, so the saved account refers to a stored
		// employee rather than the form object.
		account.encryptPassword();
		if (account.getRecordDate() == null) {
			account.setRecordDate(new Date());
		}
		if (account.getEmployee() != null) {
			account.setEmployee(employeeDAO.get(account.getEmployee().getId()));
		}
		return accountDAO.save(account);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Account saveAccountAndUpdateEmployee(Account account, Employee employee) {
		// Links both sides. saveAccount stores Account.employee, then the passed employee receives
		// the account and is updated on its own, because Employee.account is stored separately.
		account.setEmployee(employee);
		saveAccount(account);
		employee.setAccount(account);
		employeeDAO.update(employee);
		return account;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Account updateAccountAndUpdateEmployee(Account oldAccount, Account account) {
		// A form with no employee unlinks the account; otherwise the employee is reloaded by id.
		Employee employee = account.getEmployee() == null ? null : employeeDAO.get(account.getEmployee().getId());
		account.setEmployee(employee);
		Account saved = accountDAO.update(account);
		// 员工一侧的关联(Employee.account)另存，移到新员工上
		for (Employee old : accountDAO.getEmployeesByAccountId(saved.getId())) {
			// Every other employee found pointing at this account is detached, so among those
			// found only the chosen employee keeps the link.
			if (!old.equals(employee)) {
				old.setAccount(null);
			}
		}
		if (employee != null) {
			employee.setAccount(saved);
		}
		return saved;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteAccountByIds(String... ids) {
		// Unknown or blank ids are skipped. Employee links and slave parent references are cleared
		// before the account is removed, so none of them still points at it.
		for (String id : ids) {
			Account account = getAccountById(id);
			if (account == null) {
				continue;
			}
			for (Employee employee : accountDAO.getEmployeesByAccountId(id)) {
				employee.setAccount(null);
			}
			for (Account slave : getSlaveAccountsByMasterAccountId(id)) {
				slave.setParent(null);
			}
			accountDAO.remove(account);
		}
	}

	@Override
	public PaginationObject<Account> getAccountPaginationObject(Map<String, Object> params, PaginationParam paginParam) {
		// layerOrder is used as given, not passed through orgPattern, so the caller supplies the
		// like pattern. A missing key drops that filter.
		return new Query(accountDAO).org((String) params.get("layerOrder")).system((String) params.get("businessSystemId")).page(paginParam);
	}

	@Override
	public PaginationObject<Account> getNormalAccountPaginationObject(String businessSystemId, String type, PaginationParam paginParam) {
		return new Query(accountDAO).system(businessSystemId).where("a.type = :type", "type", type).page(paginParam);
	}

	@Override
	public PaginationObject<Account> getMasterAccountsByOrg(String layerOrder, String keyName, String third, PaginationParam paginParam) {
		// Only accounts flagged as master. orgPattern turns the layer order into a prefix pattern,
		// and "0", "no" or blank drop the organization filter.
		return new Query(accountDAO).where("a.isMaster = true").org(orgPattern(layerOrder)).keyword(keyName).page(paginParam);
	}

	@Override
	public PaginationObject<Account> getSlaveaAccountsByOrg(String layerOrder, String keyName, String third, String businessSystemId,
			PaginationParam paginParam) {
		// A null isMaster counts as a slave account.
		return new Query(accountDAO).where("(a.isMaster = false or a.isMaster is null)").org(orgPattern(layerOrder)).keyword(keyName)
				.system(businessSystemId).page(paginParam);
	}

	@Override
	public PaginationObject<Account> getAppAccountsByOrg(String keyName, String third, String businessSystemId, PaginationParam paginParam) {
		// Always filters on account type "5", optionally narrowed by keyword and system.
		return new Query(accountDAO).where("a.type = :type", "type", "5").keyword(keyName).system(businessSystemId).page(paginParam);
	}

	@Override
	public PaginationObject<Account> getAccountListByRoleId(Map<String, Object> params, PaginationParam paginParam) {
		// Without a roleId in params, the role filter is dropped and all accounts are paged.
		return new Query(accountDAO).where("a.id in (select x.id from Account x join x.roles r where r.id = :roleId)", "roleId", params.get("roleId"))
				.page(paginParam);
	}

	@Override
	public PaginationObject<Account> getAccountPaginationObjectByParams(Account account, PaginationParam paginParam) {
		return accountDAO.getAccountPaginationObjectByParams(account, paginParam);
	}

	@Override
	public PaginationObject<Account> getAccountsByOrg(String layerOrder, String keyName, PaginationParam paginParam) {
		return new Query(accountDAO).org(orgPattern(layerOrder)).keyword(keyName).page(paginParam);
	}

	@Override
	public List<Account> getAccountListByStationId(String stationId) {
		return new Query(accountDAO).station(stationId).list(null);
	}

	@Override
	public PaginationObject<Account> queryAccountList(Map<String, Object> params, PaginationParam paginParam) {
		// Unlike keyword(), this keyword is bound as given, without trimming or % wrapping, so
		// substring matches need the caller to add wildcards.
		return new Query(accountDAO).org((String) params.get("layerOrder")).station((String) params.get("stationId"))
				.where("(a.name like :keyword or a.loginName like :keyword)", "keyword", params.get("keyword"))
				.system((String) params.get("businessSystemId")).page(paginParam);
	}

	@Override
	public PaginationObject<Account> queryAccountList4Imei(Map<String, Object> params, PaginationParam paginParam) {
		// For sqlType "customer", the type "5" filter replaces the organization, station and
		// keyword filters; only businessSystemId still applies.
		if ("customer".equals(params.get("sqlType"))) {
			return new Query(accountDAO).where("a.type = :type", "type", "5").system((String) params.get("businessSystemId")).page(paginParam);
		}
		return queryAccountList(params, paginParam);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void settingAccountEnabled(Boolean enabled, String... ids) {
		for (String id : ids) {
			Account account = getAccountById(id);
			if (account != null) {
				// A null enabled disables the account, because only Boolean.TRUE enables it.
				account.setEnabled(Boolean.TRUE.equals(enabled));
				accountDAO.update(account);
			}
		}
	}

	@Override
	public PaginationObject<Account> getSuperAdminPaginationObject(PaginationParam paginParam) {
		return getSuperAdminPaginationObjectByName(null, paginParam);
	}

	@Override
	public PaginationObject<Account> getSuperAdminPaginationObjectByName(String name, PaginationParam paginParam) {
		// Super admins are accounts holding any role of type "0". A blank name drops the name
		// filter; otherwise the name matches as a substring, e.g. li becomes %li%.
		return new Query(accountDAO).where("a.id in (select x.id from Account x join x.roles r where r.type = :roleType)", "roleType", "0")
				.where("a.name like :name", "name", StringUtils.isBlank(name) ? null : "%" + name + "%").page(paginParam);
	}

	@Override
	public Account getAccountByEmployeeName(String employeeName) {
		// Exact match on the employee name through alias e. A null or empty name drops the
		// condition, so the first account of the unfiltered listing is returned.
		List<Account> accounts = new Query(accountDAO).where("e.name = :employeeName", "employeeName", employeeName).list(null);
		return accounts.isEmpty() ? null : accounts.get(0);
	}

	@Override
	public List<Account> getAccountListByBusinessSystemId(String businessSystemId) {
		return new Query(accountDAO).system(businessSystemId).list(null);
	}

	@Override
	public PaginationObject<Account> getAccountListNotInBusinessSystem(String businessSystemId, Map<String, Object> conditions,
			PaginationParam paginParam) {
		// Excludes accounts holding a type "1" role of this business system. adminType is put into
		// params directly because the three-argument where binds only one parameter.
		Query q = new Query(accountDAO).where(
				"a.id not in (select x.id from Account x join x.roles r where r.type = :adminType and r.businessSystem.id = :adminOf)",
				"adminOf", businessSystemId);
		q.params.put("adminType", "1");
		// loginName, nickname and name are matched with like against the caller's values as given.
		return q.or(conditions, "loginName", "nickname", "name").page(paginParam);
	}

	/** 层次码 "0"、"no" 或空表示不限机构，否则取其下的机构. */
	private static String orgPattern(String layerOrder) {
		// e.g. 0101 becomes 0101%, which matches 0101 itself and every code that starts with it.
		return StringUtils.isBlank(layerOrder) || "0".equals(layerOrder) || "no".equals(layerOrder) ? null : layerOrder + "%";
	}

	/** 账户查询条件(值为空的条件不加)；别名 a 账户，d 部门，c 单位，e 员工. */
	static class Query {
		final IAccountDAO accountDAO;
		/**
		 * HQL fragments and their named parameters. Every parameter named in a fragment needs an
		 * entry in params before page() runs.
		 */
		final List<String> conditions = new ArrayList<String>();
		final Map<String, Object> params = new HashMap<String, Object>();

		Query(IAccountDAO accountDAO) {
			this.accountDAO = accountDAO;
		}

		/**
		 * Adds the fragment unconditionally. Used for fixed conditions and for fragments whose
		 * parameters the caller puts into params itself.
		 */
		Query where(String condition) {
			conditions.add(condition);
			return this;
		}

		/**
		 * Null and the empty string both drop the fragment together with its parameter, which
		 * keeps optional filters off. Any other value is bound, including " ".
		 */
		Query where(String condition, String name, Object value) {
			if (value != null && !"".equals(value)) {
				conditions.add(condition);
				params.put(name, value);
			}
			return this;
		}

		Query org(String layerOrderPattern) {
			// One parameter is shared by department and unit, so an account matches if either lies
			// under the pattern.
			return where("(d.layerOrder like :layerOrder or c.layerOrder like :layerOrder)", "layerOrder", layerOrderPattern);
		}

		Query system(String businessSystemId) {
			return where(IN_SYSTEM, "businessSystemId", businessSystemId);
		}

		Query station(String stationId) {
			// Joins through the employee, so accounts without an employee never match a station.
			return where("a.id in (select x.id from Account x join x.employee xe join xe.stations s where s.id = :stationId)", "stationId",
					stationId);
		}

		Query keyword(String keyName) {
			// Trims and wraps the keyword, e.g. " ab " becomes %ab%; a blank keyword adds nothing.
			return where("(a.name like :keyName or a.loginName like :keyName)", "keyName",
					StringUtils.isBlank(keyName) ? null : "%" + keyName.trim() + "%");
		}

		/** conditions 中这些键的非空值(like 模式)以 or 连接. */
		Query or(Map<String, Object> values, String... keys) {
			// Each key serves as both the Account property and the parameter name. For example,
			// loginName=zh and name=Li give (a.loginName like :loginName or a.name like :name).
			// Values are bound without % wrapping.
			List<String> items = new ArrayList<String>();
			for (String key : keys) {
				Object value = values == null ? null : values.get(key);
				if (value != null && !"".equals(value)) {
					items.add("a." + key + " like :" + key);
					params.put(key, value);
				}
			}
			// When no key has a value, no condition is added.
			return items.isEmpty() ? this : where("(" + StringUtils.join(items, " or ") + ")");
		}

		PaginationObject<Account> page(PaginationParam paginParam) {
			return accountDAO.findAccounts(conditions, params, paginParam);
		}

		List<Account> list(PaginationParam paginParam) {
			// Every call here passes null pagination, and only the result rows are kept.
			return page(paginParam).getResultList();
		}
	}

	@Override
	public List<Account> getAccountByIds(List<String> ids) {
		List<Account> accounts = new ArrayList<Account>();
		// The result has one entry per input id, in order, with null for blank or unknown ids, so
		// its size equals ids.size().
		for (String id : ids) {
			accounts.add(getAccountById(id == null ? null : id.trim()));
		}
		return accounts;
	}

	@Override
	public List<Account> getNormalAccountList(String businessSystemId, String type) {
		// Uses a non-paginated parameter so that all matching accounts are returned.
		return getNormalAccountPaginationObject(businessSystemId, type, PaginationParam.getNotPaginInstance()).getResultList();
	}

	@Override
	public PaginationObject<Account> getAccountsWithOutEmployeeByBusinessSystemId(String keyName, String businessSystemId,
			PaginationParam paginParam) {
		return new Query(accountDAO).where("a.employee is null").keyword(keyName).system(businessSystemId).page(paginParam);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public boolean changePasswordBeforeMD5(String originalPassword, String newPassword, Account account) {
		// The original password must equal the stored password value exactly. Because the check
		// short-circuits, a mismatch returns false and leaves the account untouched.
		return account != null && originalPassword != null && originalPassword.equals(account.getPassword())
				&& changePassword(originalPassword, newPassword, account);
	}
}

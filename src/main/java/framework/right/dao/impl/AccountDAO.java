/*
 * Account repository built on the shared permission base DAO. Each query goes through
 * getSQLSupportDAO with named parameters, and single-row lookups keep only the first row of a
 * list. findAccounts assembles HQL from caller-supplied conditions and checks sort properties
 * against the JPA metamodel. The or-condition search reuses the inherited query builder.
 */
package framework.right.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.metamodel.Attribute;
import javax.persistence.metamodel.EntityType;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IAccountDAO;
import framework.right.domain.Account;
import framework.right.domain.Employee;

@Repository("accountDAO")
public class AccountDAO extends RightBasePerssionDAO<Account, String> implements IAccountDAO {

	@Override
	public Account getAccountByLoginNameAndPsd(String loginName, String password) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("loginName", loginName);
		params.put("password", password);
		// The password is compared as given, so the caller must pass it already encrypted. If
		// several rows match, only the first is returned.
		return first(getSQLSupportDAO().findListByQueryString(
				"from Account where loginName = :loginName and password = :password", params));
	}

	@Override
	public Account getSlaveAccountByMasterIdAndSystemId(String masterAccountId, String businessSystemId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("masterId", masterAccountId);
		params.put("systemId", businessSystemId);
		// The join through businessSystems keeps only slave accounts linked to the given system
		// whose parent is the master.
		return first(getSQLSupportDAO().findListByQueryString(
				"select a from Account a join a.businessSystems s where a.parent.id = :masterId and s.id = :systemId", params));
	}

	@Override
	@SuppressWarnings("unchecked")
	public PaginationObject<Account> findAccounts(List<String> conditions, Map<String, Object> params, PaginationParam paginParam) {
		StringBuilder hql = new StringBuilder("select a from Account a left join a.dept d left join a.comp c left join a.employee e");
		// conditions must not be null. Entries are joined verbatim, e.g. ["d.id = :dept",
		// "a.enabled = :en"] gives "where d.id = :dept and a.enabled = :en", and their named
		// parameters must all be present in params.
		if (!conditions.isEmpty()) {
			hql.append(" where ").append(StringUtils.join(conditions, " and "));
		}
		// "order by" is always written because the loop below always ends each part with ", " and
		// a.loginName always closes the list.
		hql.append(" order by ");
		if (paginParam != null) {
			EntityType<Account> type = entityManager.getMetamodel().entity(Account.class);
			// Each requested order is matched by name against the Account attributes. Unknown
			// names and non-basic attributes are dropped, so only mapped simple property names
			// reach the HQL text. Example: orders name desc and dept asc give "order by a.name
			// desc, a.loginName asc", because dept is an association.
			for (IBaseDAO.Order order : paginParam.getOrders()) {
				Attribute<?, ?> attribute = type.getAttributes().stream().filter(a -> a.getName().equals(order.getProperty())).findFirst()
						.orElse(null);
				if (attribute != null && attribute.getPersistentAttributeType() == Attribute.PersistentAttributeType.BASIC) {
					hql.append("a.").append(attribute.getName()).append(order.isDesc() ? " desc, " : " asc, ");
				}
			}
		}
		hql.append("a.loginName asc");
		// A null paginParam is passed through as is; per the interface, it then means no paging.
		return getSQLSupportDAO().findPaginationObjectByQueryString(hql.toString(), params, paginParam);
	}

	@Override
	public PaginationObject<Account> getAccountPaginationObjectByParams(Account condition, PaginationParam paginParam) {
		// Non-empty simple properties of condition are combined with or, and strings are matched
		// with like, by the inherited builder.
		return findPaginationObjectByQueryBuilderWithOrCondition(createQueryBuilder(), condition, paginParam);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Employee> getEmployeesByAccountId(String accountId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		// Every employee whose account points at this account; the list is empty when none do.
		return getSQLSupportDAO().findListByQueryString("select e from Employee e where e.account.id = :accountId", params);
	}

	/**
	 * Returns null for an empty list and otherwise the first row cast to Account.
	 */
	private static Account first(List<?> accounts) {
		return accounts.isEmpty() ? null : (Account) accounts.get(0);
	}
}

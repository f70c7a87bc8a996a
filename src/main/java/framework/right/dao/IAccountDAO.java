package framework.right.dao;

import java.util.List;
import java.util.Map;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.Account;
import framework.right.domain.Employee;

public interface IAccountDAO extends IBaseDAO<Account, String> {

	/** 登录名与加密后的密码对应的账户，没有时为 null. */
	Account getAccountByLoginNameAndPsd(String loginName, String password);

	/** 主账户在该业务系统下的从账户(parent 为主账户)，没有时为 null. */
	Account getSlaveAccountByMasterIdAndSystemId(String masterAccountId, String businessSystemId);

	/**
	 * 账户查询：select a from Account a left join a.dept d left join a.comp c left join a.employee e，conditions 以 and 连接
	 * (只用命名参数)；按 paginParam 中账户有的属性排序，再按登录名；paginParam 为 null 或 -1,-1 时不分页.
	 */
	PaginationObject<Account> findAccounts(List<String> conditions, Map<String, Object> params, PaginationParam paginParam);

	/** 以 condition 中不为空的简单属性作 or 条件(字符串 like)分页查询. */
	PaginationObject<Account> getAccountPaginationObjectByParams(Account condition, PaginationParam paginParam);

	/** 员工的账户指向该账户的员工. */
	List<Employee> getEmployeesByAccountId(String accountId);
}

/*
 * Manages which accounts administer a business system, and lists systems. Administration is a role
 * of type "1" attached to the system. adminRole finds that role. saveBussinessAccountByIds creates
 * it on first use and grants it, together with the system, to each listed account.
 * deleteBussinessAccountByIds passes the role id and the account ids to the authorize service to
 * be cleared. Both writes run in one transaction that rolls back on any exception, so a failure
 * while granting also undoes a role created in the same call.
 */
package framework.right.service.impl;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationParam;
import framework.common.tools.ext.ListUtils;
import framework.right.dao.IBusinessSystemDAO;
import framework.right.dao.IRoleDAO;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.domain.Role;
import framework.right.service.IAccountMgrService;
import framework.right.service.IAuthorizeService;
import framework.right.service.IBusinessSystemMgrService;

@Service
public class BusinessSystemMgrService implements IBusinessSystemMgrService {

	@Resource
	private IBusinessSystemDAO businessSystemDAO;

	@Resource
	private IRoleDAO roleDAO;

	@Resource
	private IAccountMgrService accountMgrService;

	@Resource
	private IAuthorizeService authorizeService;

	@Override
	@SuppressWarnings("unchecked")
	public List<BusinessSystem> getBusinessSystemList(Map<String, Object> conditions, PaginationParam paginParam) {
		// The whole filtered list is loaded and sorted by name, and paging is then cut from it in
		// memory. A null paginParam therefore returns every matching system.
		List<BusinessSystem> systems = businessSystemDAO.listSimpleCondition(conditions, new IBaseDAO.Order[] { IBaseDAO.Order.create("name", false) });
		return paginParam == null ? systems
				: ListUtils.subList4PaginationObject(systems, paginParam.getPageNum(), paginParam.getPageSize()).getResultList();
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void saveBussinessAccountByIds(String businessSystemId, String accountIds) {
		BusinessSystem system = businessSystemDAO.get(businessSystemId);
		// An existing admin role is reused. Only when the system has none is a new one built:
		// enabled, flagged as a system role and named after the system. It is saved and also added
		// to the system's role set, so adminRole finds it on later lookups through that system
		// object.
		Role admin = adminRole(system);
		if (admin == null) {
			admin = new Role();
			admin.setName(system.getName() + "管理员");
			admin.setType("1");
			admin.setEnabled(true);
			admin.setIsSystem(true);
			admin.setBusinessSystem(system);
			admin.setRecordDate(new Date());
			roleDAO.save(admin);
			system.getRoles().add(admin);
		}
		// Ids are comma-separated and trimmed, so "a, b" looks up "a" and "b". Ids with no account
		// are skipped. No explicit save follows; the role and system are added to the collections
		// of the accounts returned by the account service.
		for (String id : StringUtils.split(accountIds, ",")) {
			Account account = accountMgrService.getAccountById(id.trim());
			if (account != null) {
				account.getRoles().add(admin);
				account.getBusinessSystems().add(system);
			}
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteBussinessAccountByIds(String businessSystemId, String accountIds) {
		// If the system has no admin role, there is nothing to revoke and the call does nothing.
		// Otherwise the split ids are handed to roleClearWithAccount together with the role id.
		Role admin = adminRole(businessSystemDAO.get(businessSystemId));
		if (admin != null) {
			authorizeService.roleClearWithAccount(admin.getId(), StringUtils.split(accountIds, ","));
		}
	}

	/** 业务系统的系统管理员角色(type 1)，没有时为 null. */
	private static Role adminRole(BusinessSystem system) {
		// A null system is treated as having no roles, so the result is null. If several roles
		// have type "1", the first one the role set yields is returned.
		for (Role role : system == null ? new HashSet<Role>() : system.getRoles()) {
			if ("1".equals(role.getType())) {
				return role;
			}
		}
		return null;
	}
}

/*
 * Decides whether an account may call a service resource. The account is checked together with its
 * slave accounts. Only resources of type "4" whose code equals serviceId and that are not disabled
 * are considered. For such a resource, any checked account with a super-admin link grants access,
 * and so does any of their enabled roles with a view or exec function permission on it.
 */
package framework.right.service.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.right.dao.IAccountDAO;
import framework.right.dao.IAppResourceDAO;
import framework.right.domain.Account;
import framework.right.domain.AppResource;
import framework.right.domain.Role;
import framework.right.service.IAccountMgrService;
import framework.right.service.IAppResourceRightAdapter;

@Service
public class AppResourceRightAdapter implements IAppResourceRightAdapter {

	@Resource
	private IAppResourceDAO appResourceDAO;

	@Resource
	private IAccountDAO accountDAO;

	@Resource
	private IAccountMgrService accountMgrService;

	@Override
	@Transactional(readOnly = true)
	public boolean checkServiceRight(String accountId, String serviceId, Map<String, Object> serviceParam) {
		Account account = accountDAO.get(accountId);
		if (account == null || serviceId == null) {
			return false;
		}
		// Copied into a new list so the master account can be appended.
		List<Account> accounts = new ArrayList<Account>(accountMgrService.getSlaveAccountsByMasterAccountId(accountId));
		accounts.add(account);
		for (AppResource service : appResourceDAO.listSimpleCondition(Collections.<String, Object>singletonMap("code", serviceId), null)) {
			if (!"4".equals(service.getType()) || Boolean.FALSE.equals(service.getEnabled())) {
				continue;
			}
			for (Account holder : accounts) {
				// A super-admin link grants access regardless of roles, but only after a matching
				// enabled service has been found.
				if (holder.getSuperAdmin() != null) {
					return true;
				}
				for (Role role : holder.getRoles()) {
					// A role whose enabled is null counts as enabled. Permissions are strings like
					// function:42:view or function:42:exec for resource id 42.
					if (!Boolean.FALSE.equals(role.getEnabled()) && (role.getPermissions().contains("function:" + service.getId() + ":exec")
							|| role.getPermissions().contains("function:" + service.getId() + ":view"))) {
						return true;
					}
				}
			}
		}
		return false;
	}
}

/*
 * Grants and revokes roles for accounts and stations by editing the role collections of the loaded
 * entities inside a transaction; no DAO update call is made. roleDeleteWithStationAndAccount also
 * removes grading-authorization configurations on both sides before deleting the role.
 */
package framework.right.service.impl;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.right.dao.IRoleAuthConfigDAO;
import framework.right.dao.IRoleDAO;
import framework.right.dao.IStationDAO;
import framework.right.domain.Account;
import framework.right.domain.Role;
import framework.right.domain.Station;
import framework.right.service.IAccountMgrService;
import framework.right.service.IAuthorizeService;

@Service
public class AuthorizeService implements IAuthorizeService {

	@Resource
	private IAccountMgrService accountMgrService;

	@Resource
	private IRoleDAO roleDAO;

	@Resource
	private IStationDAO stationDAO;

	@Resource
	private IRoleAuthConfigDAO roleAuthConfigDAO;

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void roleAuthorizeWithAccount(String roleId, String... accountIds) {
		// A null or unknown role grants nothing, but each account is still looked up.
		Role role = roleId == null ? null : roleDAO.get(roleId);
		for (String accountId : accountIds) {
			Account account = accountMgrService.getAccountById(accountId);
			if (role != null && account != null) {
				account.getRoles().add(role);
			}
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void roleClearWithAccount(String roleId, String... accountIds) {
		for (String accountId : accountIds) {
			Account account = accountMgrService.getAccountById(accountId);
			if (account != null) {
				// Matching by id removes every link to that role id; an unknown roleId removes
				// nothing.
				account.getRoles().removeIf(role -> role.getId().equals(roleId));
			}
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void roleAuthorizeWithStation(String roleId, String... stationIds) {
		Role role = roleId == null ? null : roleDAO.get(roleId);
		for (String stationId : stationIds) {
			Station station = stationId == null ? null : stationDAO.get(stationId);
			// A null or unknown role or station is skipped without error.
			if (role != null && station != null) {
				station.getRoles().add(role);
			}
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void roleClearWithStation(String roleId, String... stationIds) {
		for (String stationId : stationIds) {
			Station station = stationId == null ? null : stationDAO.get(stationId);
			if (station != null) {
				// Like the account case, removal is by role id, so a role missing from the station
				// changes nothing.
				station.getRoles().removeIf(role -> role.getId().equals(roleId));
			}
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void roleDeleteWithStationAndAccount(String... roleIds) {
		for (String roleId : roleIds) {
			Role role = roleId == null ? null : roleDAO.get(roleId);
			if (role == null) {
				continue;
			}
			// Account links come from role.getAccounts and station links from a DAO query. Both
			// are cleared before the role is removed, so neither side still refers to it.
			for (Account account : role.getAccounts()) {
				account.getRoles().remove(role);
			}
			for (Station station : roleDAO.getStationListByRoleId(roleId)) {
				station.getRoles().remove(role);
			}
			// For role R1, configurations with role.id = R1 (R1 manages others) and with
			// authorizedRole.id = R1 (R1 is managed) are both deleted.
			for (String key : new String[] { "role.id", "authorizedRole.id" }) {
				Map<String, Object> condition = new HashMap<String, Object>();
				condition.put(key, roleId);
				roleAuthConfigDAO.remove(roleAuthConfigDAO.listSimpleCondition(condition, null));
			}
			roleDAO.remove(role);
		}
	}
}

/*
 * Shiro realm that authenticates accounts and builds their permissions. Authentication loads the
 * account by login name and rejects unknown accounts and those explicitly disabled. The matcher
 * set in the constructor then compares passwords, and only after a match does
 * assertCredentialsMatch store the account and a new UserView in the session. Authorization
 * reloads the account by id and merges its own roles with those of its employee's stations. It
 * skips roles whose enabled flag is false and adds every permission, plus a code-based copy for
 * each three-part string.
 */
package framework.right.realm;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.BeanWrapperImpl;

import framework.common.dao.IBaseDAO;
import framework.right.dao.IAppResourceDAO;
import framework.right.dao.IEntityResourceDAO;
import framework.right.dao.IPropertyResourceDAO;
import framework.right.domain.Account;
import framework.right.domain.Role;
import framework.right.domain.Station;
import framework.right.service.IAccountMgrService;
import framework.right.utils.AccountHelper;
import framework.right.utils.RightConstants;
import framework.right.utils.UserView;

/**
 * 账户的 Shiro 域：按登录名取账户，密码为明文(经 Account.encryptPassword 比对)或已保存的密文；
 * 登录成功后会话中放入 loginUser(账户)与 USER_VIEW；权限为账户各角色及其员工所在岗位各角色的授权串，超级管理员拥有全部权限.
 * 角色按资源ID保存授权(function:资源ID:exec)，而检查按资源编码(function:XxxController.op:exec)，故同时给出编码形式.
 */
public class AccountRealm extends AuthorizingRealm {

	@Resource
	private IAccountMgrService accountMgrService;

	@Resource
	private IAppResourceDAO appResourceDAO;

	@Resource
	private IEntityResourceDAO entityResourceDAO;

	@Resource
	private IPropertyResourceDAO propertyResourceDAO;

	public AccountRealm() {
		// Two stored forms are accepted: the hash that Account.encryptPassword builds from the
		// login name and the typed password, or the typed password itself. A null stored
		// credential always fails.
		setCredentialsMatcher((token, info) -> {
			String loginName = ((UsernamePasswordToken) token).getUsername();
			// 特权设备登录时密码后附有 PRIVILEGE_PASSWORD 标示(AuthenticateWebService.equipmentLoginCore)：去掉后照常比对，标示不代替密码
			String password = StringUtils.removeEnd(new String(((UsernamePasswordToken) token).getPassword()), RightConstants.PRIVILEGE_PASSWORD);
			Object stored = info.getCredentials();
			return stored != null
					&& (stored.equals(new Account().encryptPassword(loginName, password)) || stored.equals(password));
		});
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
		Account account = accountMgrService.getAccountByLoginName(((UsernamePasswordToken) token).getUsername());
		if (account == null) {
			throw new UnknownAccountException("用户名或密码错误！");
		}
		// Boolean.FALSE.equals treats a null enabled flag as enabled, so only an explicit false
		// blocks login.
		if (Boolean.FALSE.equals(account.getEnabled())) {
			throw new DisabledAccountException("账户已停用！");
		}
		// The account object itself becomes the principal, and its stored password is the
		// credential passed to the matcher.
		return new SimpleAuthenticationInfo(account, account.getPassword(), getName());
	}

	@Override
	protected void assertCredentialsMatch(AuthenticationToken token, AuthenticationInfo info) throws AuthenticationException {
		// The session attributes below are set only if super succeeds, because a mismatch throws
		// before reaching them.
		super.assertCredentialsMatch(token, info);
		Account account = (Account) info.getPrincipals().getPrimaryPrincipal();
		AccountHelper.setAttribute("loginUser", account);
		AccountHelper.setUserView(new UserView(account));
	}

	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
		// The account is reloaded by id instead of using the principal from login, so the
		// permissions reflect its current roles and stations.
		Account account = accountMgrService.getAccountById(((Account) principals.getPrimaryPrincipal()).getId());
		if (account != null) {
			// Any non-null superAdmin value grants the wildcard permission, and role permissions
			// are still added after it.
			if (account.getSuperAdmin() != null) {
				info.addStringPermission("*");
			}
			Set<Role> roles = new HashSet<Role>(account.getRoles());
			// An account without an employee contributes only its directly held roles.
			for (Station station : account.getEmployee() == null ? new HashSet<Station>() : account.getEmployee().getStations()) {
				roles.addAll(station.getRoles());
			}
			for (Role role : roles) {
				if (!Boolean.FALSE.equals(role.getEnabled())) {
					for (String permission : role.getPermissions()) {
						info.addStringPermission(permission);
						// Example: function:abc:exec has three parts. If appResourceDAO finds abc
						// with code UserController.list, then function:UserController.list:exec is
						// also added. Strings with another number of parts, or an unknown type,
						// get no copy.
						String[] parts = permission.split(":");
						String code = parts.length == 3 ? resourceCode(parts[0], parts[1]) : null;
						if (code != null) {
							info.addStringPermission(parts[0] + ":" + code + ":" + parts[2]);
						}
					}
				}
			}
		}
		return info;
	}

	/** 授权串中资源的编码：function 为功能资源，entity 为实体资源，field 为属性资源. */
	private String resourceCode(String type, String id) {
		IBaseDAO<?, String> dao = "function".equals(type) ? appResourceDAO
				: "entity".equals(type) ? entityResourceDAO : "field".equals(type) ? propertyResourceDAO : null;
		Object resource = dao == null ? null : dao.get(id);
		// A missing resource or an unknown type yields null, and the caller then adds no
		// code-based permission.
		return resource == null ? null : (String) new BeanWrapperImpl(resource).getPropertyValue("code");
	}
}

package framework.right.realm;

import javax.annotation.Resource;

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

import framework.right.domain.Account;
import framework.right.domain.Role;
import framework.right.service.IAccountMgrService;
import framework.right.utils.AccountHelper;
import framework.right.utils.UserView;

/**
 * 账户的 Shiro 域：按登录名取账户，密码为明文(经 Account.encryptPassword 比对)或已保存的密文；
 * 登录成功后会话中放入 loginUser(账户)与 USER_VIEW；权限为账户各角色的授权串，超级管理员拥有全部权限.
 */
public class AccountRealm extends AuthorizingRealm {

	@Resource
	private IAccountMgrService accountMgrService;

	public AccountRealm() {
		setCredentialsMatcher((token, info) -> {
			String loginName = ((UsernamePasswordToken) token).getUsername();
			String password = new String(((UsernamePasswordToken) token).getPassword());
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
		if (Boolean.FALSE.equals(account.getEnabled())) {
			throw new DisabledAccountException("账户已停用！");
		}
		return new SimpleAuthenticationInfo(account, account.getPassword(), getName());
	}

	@Override
	protected void assertCredentialsMatch(AuthenticationToken token, AuthenticationInfo info) throws AuthenticationException {
		super.assertCredentialsMatch(token, info);
		Account account = (Account) info.getPrincipals().getPrimaryPrincipal();
		AccountHelper.setAttribute("loginUser", account);
		AccountHelper.setUserView(new UserView(account));
	}

	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
		Account account = accountMgrService.getAccountById(((Account) principals.getPrimaryPrincipal()).getId());
		if (account != null) {
			if (account.getSuperAdmin() != null) {
				info.addStringPermission("*");
			}
			for (Role role : account.getRoles()) {
				if (!Boolean.FALSE.equals(role.getEnabled())) {
					info.addStringPermissions(role.getPermissions());
				}
			}
		}
		return info;
	}
}

/*
 * Checks that the application's authorizing realm resolves a role permission stored by resource id
 * when asked about a resource code. Rows for a role, its permission, an account and the
 * account-role link are written with merge ... key, so repeated runs do not duplicate them. The
 * realm is then asked about permissions for a principal that holds only the account id.
 */
package framework.right.realm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.sql.DataSource;

import org.apache.shiro.mgt.RealmSecurityManager;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import framework.WebTestBase;
import framework.right.domain.Account;

class AccountRealmTest extends WebTestBase {

	@Test
	void roleGrantsStoredByResourceIdAreCheckedByResourceCode() {
		JdbcTemplate jdbc = new JdbcTemplate(wac.getBean(DataSource.class));
		jdbc.update("merge into SECURITY_ROLE (ID, NAME, TYPE, ENABLED) key (ID) values ('REALM-ROLE', '角色查看', '2', true)");
		jdbc.update("merge into SECURITY_ROLE_PERMISSION (ROLE_ID, PERMISSION) key (ROLE_ID, PERMISSION) values ('REALM-ROLE', 'function:RES-ROLE:exec')");
		jdbc.update("merge into SECURITY_ACCOUNT (ID, NAME, LOGIN_NAME, ENABLED) key (ID) values ('REALM-ACCOUNT', '甲', 'realmuser', true)");
		jdbc.update("merge into SECURITY_ACCOUNT_ROLE (ACCOUNT_ID, ROLE_ID) key (ACCOUNT_ID, ROLE_ID) values ('REALM-ACCOUNT', 'REALM-ROLE')");
		// The realm checked is the first one configured on the securityManager bean.
		AuthorizingRealm realm = (AuthorizingRealm) ((RealmSecurityManager) wac.getBean("securityManager")).getRealms().iterator().next();
		Account account = new Account();
		account.setId("REALM-ACCOUNT");
		SimplePrincipalCollection principals = new SimplePrincipalCollection(account, realm.getName());
		new TransactionTemplate(wac.getBean(PlatformTransactionManager.class)).executeWithoutResult(status -> {
			// The permission is stored as RES-ROLE and is granted both as stored and as the code
			// RoleManagerController.toIndex, while another resource's code is denied; the checks
			// run inside a transaction.
			assertTrue(realm.isPermitted(principals, "function:RoleManagerController.toIndex:exec"));
			assertTrue(realm.isPermitted(principals, "function:RES-ROLE:exec"));
			assertFalse(realm.isPermitted(principals, "function:ResourceController.toIndex:exec"));
		});
	}
}

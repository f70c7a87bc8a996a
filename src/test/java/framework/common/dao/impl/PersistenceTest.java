/*
 * Tests the persistence layer, the SQL interceptor and UserView against the Spring context from
 * applicationContext.xml and the seeded in-memory data. @Transactional makes the Spring test
 * framework roll each test back, so the saved slave accounts do not outlive the test.
 * FrameworkSqlIntercepter reads static state: RightConstants.RIGHT_DB_TYPE, the USER_VIEW_MAP
 * cache and InitServletBase.context. For that reason each test sets the context first, and the
 * teardown puts the database types back to ORACLE and empties the cache.
 */
package framework.common.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

import framework.bpm.engine.BPMConstants;
import framework.common.cache.InitServletBase;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tools.FrameworkSqlIntercepter;
import framework.right.dao.impl.AccountDAO;
import framework.right.dao.IBusinessSystemDAO;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.utils.RightConstants;
import framework.right.utils.UserView;

/**
 * 持久层、SQL 拦截改写与用户视图，基于 applicationContext.xml 与内存库中的初始数据.
 */
@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class PersistenceTest {

	@Resource
	private AccountDAO accountDAO;

	@Resource
	private IBusinessSystemDAO businessSystemDAO;

	@Resource
	private ApplicationContext context;

	@BeforeEach
	void setContext() {
		// Static field read by the code under test; it must hold this test context before any DAO
		// or interceptor call.
		InitServletBase.context = context;
	}

	@AfterEach
	void resetDbTypes() {
		RightConstants.RIGHT_DB_TYPE = "ORACLE";
		BPMConstants.BPM_DB_TYPE = "ORACLE";
		RightConstants.USER_VIEW_MAP.clear();
	}

	@Test
	void accountsPageByHqlWithNamedParametersAndMasterSlaveLinks() {
		Account admin = accountDAO.get("ACCOUNT-ADMIN");
		// Three slave accounts, each with admin as parent and SYS-BS-01 as business system.
		for (int i = 0; i < 3; i++) {
			Account slave = new Account();
			slave.setLoginName("slave" + i);
			slave.setName("从账户" + i);
			slave.setParent(admin);
			slave.setBusinessSystems(Collections.singleton(businessSystemDAO.get("SYS-BS-01")));
			accountDAO.save(slave);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("loginName", "slave%");
		// A parameter the query does not name; the call must ignore it.
		params.put("unused", "ignored");
		PaginationParam page = new PaginationParam();
		// Worked case: ordered matches are slave0, slave1 and slave2. With size 2, page number 1
		// yields only slave2, so the page number counts from 0.
		page.setPageNum(1);
		page.setPageSize(2);
		PaginationObject<?> result = accountDAO.getSQLSupportDAO()
				.findPaginationObjectByQueryString("from Account where loginName like :loginName order by loginName", params, page);
		// The row count covers all 3 matches, not just the page.
		assertEquals(3, result.getRowCount());
		assertEquals(1, result.getResultList().size());
		assertEquals("slave2", ((Account) result.getResultList().get(0)).getLoginName());

		// The slave links saved above make the lookup for SYS-BS-01 succeed; an unknown system
		// gives null.
		assertNotNull(accountDAO.getSlaveAccountByMasterIdAndSystemId("ACCOUNT-ADMIN", "SYS-BS-01"));
		assertNull(accountDAO.getSlaveAccountByMasterIdAndSystemId("ACCOUNT-ADMIN", "NO-SYSTEM"));
		BusinessSystem system = businessSystemDAO.getBusinessSystemByMasterAccountIdAndSystemId("ACCOUNT-ADMIN", "SYS-BS-01");
		assertEquals("SYS-BS-01", system.getId());
		// The lookup compares against the encrypted password, so the plain text "admin" finds
		// nothing.
		assertEquals(admin, accountDAO.getAccountByLoginNameAndPsd("admin", new Account().encryptPassword("admin", "admin")));
		assertNull(accountDAO.getAccountByLoginNameAndPsd("admin", "admin"));
	}

	@Test
	void userViewOfTheSeededAdmin() {
		UserView userView = new UserView(accountDAO.get("ACCOUNT-ADMIN"));
		// The seeded admin is a super admin without a system admin for SYS-BS-01, and its company
		// is ORG-ROOT.
		assertTrue(userView.hasSuperAdmin());
		assertNull(userView.getSystemAdmin("SYS-BS-01"));
		assertEquals("ORG-ROOT", userView.getCompId());
		assertEquals("admin", userView.getUser().getLoginName());
		// hasBusinessSystem returns an object or null rather than a boolean.
		assertNotNull(userView.hasBusinessSystem("SYS-BS-01"));
		assertNull(userView.hasBusinessSystem("NO-SYSTEM"));
	}

	@Test
	void sqlIsRewrittenByDatabaseTypeTenantAndDataOwner() {
		FrameworkSqlIntercepter intercepter = new FrameworkSqlIntercepter();
		String oracle = "select to_char(RECORD_DATE,'yyyy-mm-dd') from SECURITY_ROLE order by ID";
		// Under ORACLE the statement passes through unchanged; under MYSQL the to_char pattern
		// becomes date_format.
		assertEquals(oracle, intercepter.onPrepareStatement(oracle));
		RightConstants.RIGHT_DB_TYPE = "MYSQL";
		assertEquals("select date_format(RECORD_DATE,'%Y-%m-%d') from SECURITY_ROLE order by ID", intercepter.onPrepareStatement(oracle));

		// The interceptor takes the account from this marker, an account id between two
		// ACCOUNT_INDEX strings inside a SQL comment.
		String marker = RightConstants.ACCOUNT_INDEX + "ACCOUNT-ADMIN" + RightConstants.ACCOUNT_INDEX;
		String tenant = intercepter.onPrepareStatement("select * from T where $Tenant$ and ID = 1 /*" + marker + "*/");
		// $Tenant$ becomes a dataOwner condition; " +" in the pattern allows the extra spaces left
		// where the placeholder was.
		assertTrue(tenant.matches(".*where dataOwner like '%orgLayerorder=0001%' and +ID = 1 .*"), tenant);
		assertFalse(tenant.contains("$Tenant$"));
		// "dataOwner #" becomes a recorder condition for the marked account. Building it caches
		// that account's UserView in USER_VIEW_MAP.
		String owned = intercepter.onPrepareStatement("select * from T where dataOwner # /*" + marker + "*/");
		assertTrue(owned.contains("where (dataOwner like '%recorder=ACCOUNT-ADMIN:exec%')"), owned);
		assertTrue(RightConstants.USER_VIEW_MAP.containsKey("ACCOUNT-ADMIN"));
		// With no account marker, the condition becomes "1 = 0", which matches no row.
		assertEquals("select * from T where 1 = 0", intercepter.onPrepareStatement("select * from T where dataOwner #"));
		RightConstants.RIGHT_DB_TYPE = "SQLSERVER";
		// Under SQLSERVER a count query loses its order by clause, while the marker comment and a
		// trailing space remain.
		String counted = intercepter.onPrepareStatement("select count(*) from SECURITY_T where $Tenant$ and ID = 1 /*" + marker + "*/ order by ID");
		assertEquals("select count(*) from SECURITY_T where dataOwner like '%orgLayerorder=0001%' and  ID = 1 /*" + marker + "*/ ", counted);
	}
}

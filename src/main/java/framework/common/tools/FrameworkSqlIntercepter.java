package framework.common.tools;

import framework.bpm.engine.BPMConstants;
import framework.common.cache.InitServletBase;
import framework.common.tools.ext.StringUtils;
import framework.right.dao.IAccountDAO;
import framework.right.domain.Account;
import framework.right.interceptor.LayerResourceIntercepter;
import framework.right.interceptor.TenantIntercepter;
import framework.right.utils.RightConstants;
import framework.right.utils.UserView;

import java.util.Iterator;

import org.hibernate.EmptyInterceptor;

/**
 * @category 按数据库类型改写sql（如mysql下的日期函数），并处理租户与数据权限过滤
 */
public class FrameworkSqlIntercepter extends EmptyInterceptor {

	private static final long serialVersionUID = 8173175170035451612L;

	private String filter(String sql) {
		// A UserView is built only when the id is absent, so an existing cached view is reused as
		// is.
		String userId = StringUtils.getSplitSign(sql, RightConstants.ACCOUNT_INDEX);
		if(org.apache.commons.lang.StringUtils.isNotBlank(userId)){
			if (!RightConstants.USER_VIEW_MAP.containsKey(userId)) {
				IAccountDAO accountDAO = (IAccountDAO) InitServletBase.getBean("accountDAO");
				Account ac = accountDAO.get(userId);
				RightConstants.USER_VIEW_MAP.put(userId, new UserView(ac));
			}
		}

		// && binds tighter than ||, so this reads as (rights DB is SQLSERVER and SECURITY_
		// appears) or (BPM DB is SQLSERVER and BPM_ appears). Only the tests ignore case: the
		// statement keeps its own, as the placeholders and the account marker below need it. A
		// trailing order by is dropped only when its tail has no "from" or "(", so
		// "select count(*) from BPM_X order by ID" becomes "select count(*) from BPM_X ".
		if (RightConstants.RIGHT_DB_TYPE.equals("SQLSERVER") && ((sql.toUpperCase().indexOf("SECURITY_") != -1))
				|| BPMConstants.BPM_DB_TYPE.equals("SQLSERVER") && (sql.toUpperCase().indexOf("BPM_") != -1)) {
			String lower = sql.toLowerCase();
			if (lower.indexOf("count")!=-1 && lower.indexOf("order by") !=-1) {
				String[] sp = lower.split("order by");
				if (sp[sp.length - 1].indexOf("from")==-1 && sp[sp.length - 1].indexOf("(")==-1) {
					sql = sql.substring(0, org.apache.commons.lang3.StringUtils.lastIndexOfIgnoreCase(sql, "order by"));
				}
			}
		}
		if ((RightConstants.RIGHT_DB_TYPE.equals("MYSQL") && ((sql.toUpperCase().indexOf("SECURITY_") != -1)))
				|| BPMConstants.BPM_DB_TYPE.equals("MYSQL") && (sql.toUpperCase().indexOf("BPM_") != -1)) {
			// replaceAll takes a regex, and these patterns contain no metacharacters. Only the
			// all-lower and all-upper date masks are rewritten.
			sql = sql.replaceAll("to_char", "date_format");
			sql = sql.replaceAll("yyyy-mm-dd", "%Y-%m-%d");
			sql = sql.replaceAll("YYYY-MM-DD", "%Y-%m-%d");
			
			sql = sql.replaceAll("to_date", "str_to_date");
		}
		if (sql.contains("$Tenant$") && sql.contains("SECURITY_SESSION") == false) {
			// The placeholder is removed together with its following "and" before the bare one, or
			// a dangling "and" would remain.
			sql = sql.replaceAll("\\$Tenant\\$  and", "");
			sql = sql.replaceAll("\\$Tenant\\$ and", "");
			sql = sql.replaceAll("\\$Tenant\\$", "");
			// 租户过滤期间暂时替换dataOwner占位符，过滤后再还原
			sql = sql.replaceAll("dataOwner #", "dataOwner = 1024");
			sql = new TenantIntercepter().realFilter(sql);
			sql = sql.replaceAll("dataOwner = 1024", "dataOwner # ");
		}
		// This runs after the tenant step, so the placeholder restored there still reaches the
		// layer filter.
		if (sql.contains("dataOwner #")) {
			sql = new LayerResourceIntercepter().realFilter(sql);
		}
		return sql;
	}

	@Override
	public String onPrepareStatement(String sql) {
		return filter(sql);
	}
	
	@Override
	public void preFlush(Iterator iterator) {
		super.preFlush(iterator);			
	}


}

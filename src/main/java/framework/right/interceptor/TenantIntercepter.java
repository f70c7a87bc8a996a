/*
 * Adds a tenant condition to a SQL string based on the account ID embedded in it. When no user
 * view exists for that account, or the view has no company, the SQL is returned unchanged.
 */
package framework.right.interceptor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import framework.common.tools.ext.StringUtils;
import framework.right.utils.RightConstants;
import framework.right.utils.UserView;

/**
 * 租户过滤：SQL 以 RightConstants.ACCOUNT_INDEX 标出当前账户时，只取该账户所在单位(租户)的数据，
 * 即 dataOwner 含 orgLayerorder=单位层级码 的行.
 */
public class TenantIntercepter {

	/**
	 * Whitespace is required on both sides, so a word such as somewhere does not count as a where
	 * keyword.
	 */
	private static final Pattern WHERE = Pattern.compile("\\swhere\\s", Pattern.CASE_INSENSITIVE);

	public String realFilter(String sql) {
		String accountId = StringUtils.getSplitSign(sql, RightConstants.ACCOUNT_INDEX);
		UserView userView = accountId == null ? null : RightConstants.USER_VIEW_MAP.get(accountId);
		if (userView == null || userView.getComp() == null) {
			return sql;
		}
		String condition = "dataOwner like '%orgLayerorder=" + userView.getComp().getLayerOrder().replace("'", "''") + "%'";
		Matcher where = WHERE.matcher(sql);
		if (where.find()) {
			// The condition goes right after the first match. For example, select * from t where
			// a=1 becomes select * from t where dataOwner like '%orgLayerorder=0001%' and a=1.
			return sql.substring(0, where.end()) + condition + " and " + sql.substring(where.end());
		}
		return sql + " where " + condition;
	}
}

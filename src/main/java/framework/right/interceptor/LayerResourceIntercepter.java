/*
 * Replaces a query's data-permission placeholder with OR-ed LIKE tests on dataOwner. The tests are
 * built from the session user view that is stored under the account ID embedded in the SQL.
 */
package framework.right.interceptor;

import framework.common.tools.ext.StringUtils;
import framework.right.utils.RightConstants;
import framework.right.utils.UserView;

/**
 * 数据权限过滤：把占位符 "dataOwner #" 换成当前账户(SQL 以 RightConstants.ACCOUNT_INDEX 标出)的条件：
 * dataOwner 含其本人(recorder=账户ID)或其角色的任一层级资源授权；没有账户时不取任何行.
 */
public class LayerResourceIntercepter {

	public String realFilter(String sql) {
		String accountId = StringUtils.getSplitSign(sql, RightConstants.ACCOUNT_INDEX);
		UserView userView = accountId == null ? null : RightConstants.USER_VIEW_MAP.get(accountId);
		if (userView == null) {
			return sql.replace("dataOwner #", "1 = 0");
		}
		// Example: account a1 with layer permission p produces (dataOwner like
		// '%recorder=a1:exec%' or dataOwner like '%p%').
		StringBuilder condition = new StringBuilder("(").append(like("recorder=" + accountId + ":exec"));
		for (String permission : userView.getLayerPermissions()) {
			condition.append(" or ").append(like(permission));
		}
		return sql.replace("dataOwner #", condition.append(")").toString());
	}

	private static String like(String permission) {
		// Single quotes are doubled so that a quote inside a permission cannot end the SQL string
		// literal.
		return "dataOwner like '%" + permission.replace("'", "''") + "%'";
	}
}

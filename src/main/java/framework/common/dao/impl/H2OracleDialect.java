package framework.common.dao.impl;

import org.hibernate.dialect.H2Dialect;
import org.hibernate.dialect.pagination.LimitHandler;
import org.hibernate.dialect.pagination.SQL2008StandardLimitHandler;

/**
 * H2(MODE=Oracle)方言：H2Dialect 分页写 "limit ? offset ?"，Oracle 模式下的H2不接受，
 * 改用 "offset ? rows fetch next ? rows only".
 */
public class H2OracleDialect extends H2Dialect {

	@Override
	public LimitHandler getLimitHandler() {
		return SQL2008StandardLimitHandler.INSTANCE;
	}
}

/*
 * Holds an entity class and its alias as immutable values; both are fixed at construction and
 * returned unchanged by the getters.
 */
package framework.common.tools.query.builder;

/**
 * 查询构造器：记录查询的实体与别名，由 DAO 的 createQueryBuilder() 创建.
 */
public class QueryBuilder {

	private final Class<?> entityClass;

	private final String alias;

	public QueryBuilder(Class<?> entityClass, String alias) {
		this.entityClass = entityClass;
		this.alias = alias;
	}

	public Class<?> getEntityClass() {
		return entityClass;
	}

	public String getAlias() {
		return alias;
	}
}

/*
 * Generic per-entity DAO contract: lookup by id, save, update, removal by id or instance, listing
 * with optional equality filters and ordering, and a query builder. Order pairs a property name
 * with a descending flag.
 */
package framework.common.dao;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import framework.common.tools.query.builder.QueryBuilder;

/**
 * 单实体的通用DAO.
 */
public interface IBaseDAO<T, ID extends Serializable> {

	T get(ID id);

	T save(T entity);

	T update(T entity);

	List<T> update(List<T> entities);

	/**
	 * Suppresses the unchecked warning that a generic varargs parameter raises.
	 */
	@SuppressWarnings("unchecked")
	void removeById(ID... ids);

	void remove(T entity);

	void remove(List<T> entities);

	/** 全部记录，按给定排序(可为null). */
	List<T> list(Order[] orders);

	/** 每个键按相等匹配. */
	List<T> listSimpleCondition(Map<String, Object> equalsConditions, Order[] orders);

	QueryBuilder createQueryBuilder();

	/**
	 * 排序.
	 */
	class Order implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String property;

		private final boolean desc;

		/**
		 * Private, so instances are made only through create.
		 */
		private Order(String property, boolean desc) {
			this.property = property;
			this.desc = desc;
		}

		public static Order create(String property, boolean desc) {
			return new Order(property, desc);
		}

		public String getProperty() {
			return property;
		}

		public boolean isDesc() {
			return desc;
		}
	}
}

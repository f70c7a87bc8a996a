/*
 * JPA base for per-entity DAOs. The entity class comes from the subclass's type arguments, simple
 * CRUD goes straight to the EntityManager, and list queries are built as query text with named
 * parameters p0, p1 and so on. Property names spliced into that text are checked against
 * PROPERTY_NAME: equality keys throw on a mismatch, while sort properties are skipped. The
 * cacheable flag, false after construction, is passed to SQLSupportDAO.prepare for every query and
 * to each SQLSupportDAO that getSQLSupportDAO creates.
 */
package framework.common.dao.impl;

import framework.common.dao.IBaseDAO;
import framework.common.dao.ISQLSupportDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tools.query.builder.QueryBuilder;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.metamodel.Attribute;
import javax.persistence.metamodel.EntityType;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.GenericTypeResolver;

/**
 * 单实体通用DAO的JPA基类. 实体类取自具体DAO的泛型父类，如
 * {@code class EquipmentDAO extends RightBasePerssionDAO<Equipment, String>}.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractBaseDAO<T, ID extends Serializable> implements IBaseDAO<T, ID> {

	/** HQL中的属性名：以"."分隔的Java标识符. */
	private static final Pattern PROPERTY_NAME = Pattern.compile("[\\p{javaJavaIdentifierStart}][\\p{javaJavaIdentifierPart}]*(\\.[\\p{javaJavaIdentifierStart}][\\p{javaJavaIdentifierPart}]*)*");

	@PersistenceContext
	protected EntityManager entityManager;

	/**
	 * Stays null when GenericTypeResolver cannot resolve the type arguments from the runtime
	 * class.
	 */
	protected Class<T> entityClass;

	/**
	 * Read at query time, so a later change affects only queries run after it.
	 */
	private boolean cacheable;

	public AbstractBaseDAO() {
		// Resolved from getClass(), so the concrete subclass supplies T: for EquipmentDAO extends
		// RightBasePerssionDAO<Equipment, String>, types[0] is Equipment.
		Class<?>[] types = GenericTypeResolver.resolveTypeArguments(getClass(), AbstractBaseDAO.class);
		if (types != null) {
			entityClass = (Class<T>) types[0];
		}
	}

	@PostConstruct
	private void initCacheable() {
		// The call is virtual, so a subclass that overrides setIsCacheable receives false here
		// after injection and can decide its own value.
		setIsCacheable(Boolean.FALSE);
	}

	/**
	 * 本DAO的查询是否可缓存. 初始化时以false调用一次，子类可覆盖以改变.
	 */
	public void setIsCacheable(Boolean isCacheable) {
		// Null and FALSE both give false.
		this.cacheable = Boolean.TRUE.equals(isCacheable);
	}

	@Override
	public T get(ID id) {
		// A null id returns null without a query, which also lets removeById skip null elements.
		return id == null ? null : entityManager.find(entityClass, id);
	}

	@Override
	public T save(T entity) {
		// persist returns nothing, so the same instance is returned, now managed.
		entityManager.persist(entity);
		return entity;
	}

	@Override
	public T update(T entity) {
		// merge returns a managed copy; callers must use the returned object, not the argument.
		return entityManager.merge(entity);
	}

	@Override
	public List<T> update(List<T> entities) {
		// Each element is merged separately, and the result holds the managed copies in input
		// order.
		List<T> result = new ArrayList<T>();
		for (T entity : entities) {
			result.add(entityManager.merge(entity));
		}
		return result;
	}

	@Override
	public void removeById(ID... ids) {
		// A null array is a no-op.
		if (ids == null) {
			return;
		}
		for (ID id : ids) {
			// Ids with no matching row are skipped rather than reported.
			T entity = get(id);
			if (entity != null) {
				entityManager.remove(entity);
			}
		}
	}

	@Override
	public void remove(T entity) {
		// EntityManager.remove accepts only managed instances, so a detached one is merged first
		// and its managed copy is removed.
		entityManager.remove(entityManager.contains(entity) ? entity : entityManager.merge(entity));
	}

	@Override
	public void remove(List<T> entities) {
		for (T entity : entities) {
			remove(entity);
		}
	}

	@Override
	public List<T> list(Order[] orders) {
		// Null conditions produce a query without a where clause.
		return listSimpleCondition(null, orders);
	}

	@Override
	public List<T> listSimpleCondition(Map<String, Object> equalsConditions, Order[] orders) {
		// Uses the metamodel entity name, which the query language requires and which can differ
		// from the class's simple name.
		StringBuilder hql = new StringBuilder("select o from ").append(entityName(entityClass)).append(" o");
		Map<String, Object> params = new HashMap<String, Object>();
		String join = " where ";
		if (equalsConditions != null) {
			// Conditions {state=null, name="x"} iterated in that order give " where o.state is
			// null and o.name = :p0"; clause order follows the map's iteration order.
			for (Map.Entry<String, Object> condition : equalsConditions.entrySet()) {
				hql.append(join).append("o.").append(checkProperty(condition.getKey()));
				if (condition.getValue() == null) {
					hql.append(" is null");
				} else {
					// Numbered by params.size(), so null conditions, which bind nothing, don't use
					// up a number.
					String name = "p" + params.size();
					hql.append(" = :").append(name);
					params.put(name, condition.getValue());
				}
				join = " and ";
			}
		}
		// Orders are appended after the where clause, so sorting applies to the filtered rows.
		appendOrders(hql, "o", orders);
		TypedQuery<T> query = entityManager.createQuery(hql.toString(), entityClass);
		SQLSupportDAO.prepare(query, params, cacheable);
		return query.getResultList();
	}

	@Override
	public QueryBuilder createQueryBuilder() {
		return new QueryBuilder(entityClass, "o");
	}

	/**
	 * 以condition中不为空的属性作查询条件(各条件以or连接)分页查询：String属性按 like %值% 匹配
	 * (空字符串不作条件)，其他属性按相等匹配；只取实体中有的基本属性，基本类型(int、boolean等)的属性总有值，不作条件.
	 * 结果按paginParam中的排序排列，再按其分页(-1,-1 取全部记录).
	 */
	protected PaginationObject<T> findPaginationObjectByQueryBuilderWithOrCondition(QueryBuilder builder, Object condition,
			PaginationParam paginParam) {
		String alias = builder.getAlias();
		// The entity type comes from the builder, not from entityClass, so the builder may target
		// another entity.
		EntityType<?> entityType = entityManager.getMetamodel().entity(builder.getEntityClass());
		StringBuilder hql = new StringBuilder("select ").append(alias).append(" from ").append(entityType.getName())
				.append(" ").append(alias);
		Map<String, Object> params = new HashMap<String, Object>();
		if (condition != null) {
			BeanWrapper wrapper = new BeanWrapperImpl(condition);
			String join = " where ";
			// Only readable, non-primitive properties of the condition that are basic attributes
			// of the entity become conditions; the bean's class property and association
			// properties fail isBasicAttribute and are dropped.
			for (PropertyDescriptor property : wrapper.getPropertyDescriptors()) {
				String name = property.getName();
				Class<?> type = property.getPropertyType();
				if (type == null || type.isPrimitive() || !wrapper.isReadableProperty(name) || !isBasicAttribute(entityType, name)) {
					continue;
				}
				Object value = wrapper.getPropertyValue(name);
				// Only null and "" are skipped; a boxed value such as Integer 0 still becomes a
				// condition.
				if (value == null || "".equals(value)) {
					continue;
				}
				// A condition with name="ab" and year=2020 (Integer) gives " where o.name like :p0
				// or o.year = :p1" with p0 = "%ab%"; numbering follows descriptor order.
				String param = "p" + params.size();
				hql.append(join).append(alias).append(".").append(name);
				if (value instanceof String) {
					hql.append(" like :").append(param);
					value = "%" + value + "%";
				} else {
					hql.append(" = :").append(param);
				}
				params.put(param, value);
				// Joined with or, so a row matching any single condition qualifies.
				join = " or ";
			}
		}
		// A null paginParam passes null orders, so no order by is added.
		appendOrders(hql, alias, paginParam == null ? null : paginParam.getOrders());
		// Ordering is put into the text here because findPaginationObjectByQueryString does not
		// add paginParam's orders itself.
		return getSQLSupportDAO().findPaginationObjectByQueryString(hql.toString(), params, paginParam);
	}

	protected ISQLSupportDAO getSQLSupportDAO() {
		// A new helper per call, carrying the cacheable value current at that moment.
		return new SQLSupportDAO(entityManager, cacheable);
	}

	/**
	 * 执行命名查询，取第一条记录；没有记录时返回null.
	 */
	protected Object findSingleResultByNamedQuery(String queryName, Map<String, Object> params) {
		Query query = SQLSupportDAO.prepare(entityManager.createNamedQuery(queryName), params, cacheable);
		// Limiting to one row and reading a list avoids the exceptions getSingleResult throws for
		// zero or several rows.
		query.setMaxResults(1);
		List<?> rows = query.getResultList();
		return rows.isEmpty() ? null : rows.get(0);
	}

	protected List<T> findByNamedQuery(String queryName, Map<String, Object> params) {
		// The -1, -1 pair fetches all rows, since pageSize must be above 0 for paging.
		return findByNamedQuery(queryName, params, -1, -1);
	}

	/**
	 * 分页执行命名查询：pageSize大于0时取第pageNum页(从0开始)，否则取全部记录.
	 */
	public List<T> findByNamedQuery(String queryName, Map<String, Object> params, int pageNum, int pageSize) {
		Query query = SQLSupportDAO.prepare(entityManager.createNamedQuery(queryName), params, cacheable);
		SQLSupportDAO.page(query, pageNum, pageSize);
		return query.getResultList();
	}

	/**
	 * 执行返回记录数的命名查询(如 select count(*) ...).
	 */
	public long countByNamedQuery(String countQueryName, Map<String, Object> params) {
		Query query = SQLSupportDAO.prepare(entityManager.createNamedQuery(countQueryName), params, cacheable);
		// Read as Number because the concrete numeric type of a count result depends on the query
		// and the provider.
		return ((Number) query.getSingleResult()).longValue();
	}

	private String entityName(Class<?> type) {
		return entityManager.getMetamodel().entity(type).getName();
	}

	private static boolean isBasicAttribute(EntityType<?> entityType, String name) {
		// Linear scan over the entity's attributes; an unknown name, or an association, embedded
		// or collection attribute, gives false.
		for (Attribute<?, ?> attribute : entityType.getAttributes()) {
			if (attribute.getName().equals(name)) {
				return attribute.getPersistentAttributeType() == Attribute.PersistentAttributeType.BASIC;
			}
		}
		return false;
	}

	private static String checkProperty(String property) {
		// The key is written into the query text rather than bound, so null or anything other than
		// dotted identifiers is refused with IllegalArgumentException.
		if (property == null || !PROPERTY_NAME.matcher(property).matches()) {
			throw new IllegalArgumentException("invalid property name: " + property);
		}
		return property;
	}

	/**
	 * 追加 order by；排序属性来自请求，不是属性名的跳过.
	 */
	private static void appendOrders(StringBuilder hql, String alias, Order[] orders) {
		if (orders == null) {
			return;
		}
		String join = " order by ";
		for (Order order : orders) {
			// Unlike checkProperty, bad entries are skipped without error: orders [recordDate
			// desc, null, "a b" asc, name asc] give " order by o.recordDate desc, o.name asc".
			if (order == null || order.getProperty() == null || !PROPERTY_NAME.matcher(order.getProperty()).matches()) {
				continue;
			}
			hql.append(join).append(alias).append(".").append(order.getProperty()).append(order.isDesc() ? " desc" : " asc");
			// Only after the first valid order does the separator become a comma, so skipped
			// entries never leave a stray comma.
			join = ", ";
		}
	}
}

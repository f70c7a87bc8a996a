/*
 * Serves paged searches over LogFormat, and through the shared conditionQuery helper over Logger
 * too, building HQL from the entity's JPA metamodel so that only basic attributes reach the query
 * text. It also finds the format configured for a class and method.
 */
package framework.basic.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.metamodel.Attribute;
import javax.persistence.metamodel.EntityType;

import org.springframework.stereotype.Repository;

import framework.basic.dao.ILogFormatDAO;
import framework.basic.domain.LogFormat;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class LogFormatDAO extends RightBasePerssionDAO<LogFormat, String> implements ILogFormatDAO {

	@SuppressWarnings("unchecked")
	@Override
	public PaginationObject<LogFormat> getLogFormatPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {
		// The metamodel entity for entityClass tells conditionQuery which keys and order
		// properties are basic attributes; id is the final descending order.
		return getSQLSupportDAO().findPaginationObjectByQueryString(
				conditionQuery(entityManager.getMetamodel().entity(entityClass), parameters, paginParam, "id"), parameters, paginParam);
	}

	@SuppressWarnings("unchecked")
	@Override
	public LogFormat getLogFormat(Class<?> type, String methodName) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Both the simple and the fully qualified class name are bound, so a format stored under
		// either one matches; when several match, the lowest id wins.
		params.put("simpleName", type.getSimpleName());
		params.put("name", type.getName());
		params.put("methodName", methodName);
		List<LogFormat> formats = getSQLSupportDAO().findListByQueryString("select f from LogFormat f where f.className in (:simpleName, :name)"
				+ " and f.methodName = :methodName order by f.id", params);
		return formats.isEmpty() ? null : formats.get(0);
	}

	/**
	 * 日志格式与操作日志的分页查询语句：键 operatorType 精确匹配(and)，其余键按 like 以 or 连接，值由调用方带 %；
	 * 再按 paginParam 的排序，最后按 defaultOrder 倒序. 只用实体中有的基本属性，其余键与排序略过.
	 */
	static String conditionQuery(EntityType<?> entity, Map<String, Object> parameters, PaginationParam paginParam, String defaultOrder) {
		// Example: with entity name LogFormat, keys operatorType, name and remark, one order on
		// name descending and defaultOrder id, the result is select o from LogFormat o where 1=1
		// and (o.name like :name or o.remark like :remark) and o.operatorType = :operatorType
		// order by o.name desc, o.id desc; the order of the or terms follows the map's iteration.
		StringBuilder likes = new StringBuilder();
		for (String key : parameters.keySet()) {
			if (!"operatorType".equals(key) && isBasic(entity, key)) {
				likes.append(likes.length() == 0 ? "" : " or ").append("o.").append(key).append(" like :").append(key);
			}
		}
		// where 1=1 lets each later condition begin with and, whether or not any like clause was
		// built.
		StringBuilder hql = new StringBuilder("select o from ").append(entity.getName()).append(" o where 1=1");
		if (likes.length() > 0) {
			hql.append(" and (").append(likes).append(")");
		}
		if (parameters.containsKey("operatorType")) {
			hql.append(" and o.operatorType = :operatorType");
		}
		hql.append(" order by ");
		// Each requested order ends in a comma, so the default order must always be appended last.
		for (IBaseDAO.Order order : paginParam.getOrders()) {
			if (isBasic(entity, order.getProperty())) {
				hql.append("o.").append(order.getProperty()).append(order.isDesc() ? " desc, " : " asc, ");
			}
		}
		return hql.append("o.").append(defaultOrder).append(" desc").toString();
	}

	/**
	 * Returns false for names that are not attributes of the entity and for associations or
	 * embedded values, so only plain columns are used.
	 */
	private static boolean isBasic(EntityType<?> entity, String name) {
		for (Attribute<?, ?> attribute : entity.getAttributes()) {
			if (attribute.getName().equals(name)) {
				return attribute.getPersistentAttributeType() == Attribute.PersistentAttributeType.BASIC;
			}
		}
		return false;
	}
}

/*
 * Builds organization queries: a filtered, paged list from a parameter map, the highest layer code
 * under a parent, a role's permissions on a layer resource, and bulk clearing of references to
 * organizations. Its orderBy helper is shared with the station and station-spec DAOs. It puts the
 * page's recognized sort columns before fixed default columns.
 */
package framework.right.dao.impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IOrganizationDAO;
import framework.right.domain.Organization;

@Repository
public class OrganizationDAO extends RightBasePerssionDAO<Organization, String> implements IOrganizationDAO {

	/** 部门类机构的类型. */
	public static final List<String> DEPT_TYPES = Arrays.asList("3", "4");

	@Override
	@SuppressWarnings("unchecked")
	public PaginationObject<Organization> getOrganizationPaginationObjectByParams4HQL(Map<String, Object> params, PaginationParam pp) {
		// Each present key adds one condition. The caller's map is changed: subTree, nameLike and
		// deptTypes are added to it before it is passed on as the query parameters.
		StringBuilder hql = new StringBuilder("select o from Organization o where 1=1");
		if (!Boolean.TRUE.equals(params.get("withDisabled"))) {
			hql.append(" and o.enabled = true");
		}
		// A present but blank parentId selects root organizations. A non-blank one selects that
		// parent's children. An absent key leaves the parent unfiltered.
		if (params.containsKey("parentId")) {
			hql.append(StringUtils.isBlank((String) params.get("parentId")) ? " and o.parent is null" : " and o.parent.id = :parentId");
		}
		if (params.get("layerOrder") != null) {
			hql.append(" and o.layerOrder like :subTree");
			// Prefix match: a layerOrder of "0003" becomes the pattern "0003%", matching every
			// code that starts with it.
			params.put("subTree", params.get("layerOrder") + "%");
		}
		if (params.get("exactLayerOrder") != null) {
			hql.append(" and o.layerOrder = :exactLayerOrder");
		}
		if (params.get("excludeId") != null) {
			hql.append(" and o.id <> :excludeId");
		}
		if (params.get("maxLength") != null) {
			hql.append(" and length(o.layerOrder) <= :maxLength");
		}
		if (StringUtils.isNotBlank((String) params.get("name"))) {
			hql.append(" and o.name like :nameLike");
			params.put("nameLike", "%" + params.get("name") + "%");
		}
		// Kind "unit" keeps organizations with no type or a type outside DEPT_TYPES. Kind "dept"
		// keeps only types in DEPT_TYPES. Any other kind adds no type condition.
		if ("unit".equals(params.get("kind"))) {
			hql.append(" and (o.type is null or o.type not in (:deptTypes))");
		} else if ("dept".equals(params.get("kind"))) {
			hql.append(" and o.type in (:deptTypes)");
		}
		params.put("deptTypes", DEPT_TYPES);
		hql.append(orderBy(entityManager, entityClass, "o", pp, "o.layerOrder, o.orderNo"));
		return getSQLSupportDAO().findPaginationObjectByQueryString(hql.toString(), params, pp);
	}

	@Override
	public String getLastChildLayerOrder(String parentId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parentId", parentId);
		List<?> max = getSQLSupportDAO().findListByQueryString("select max(o.layerOrder) from Organization o where "
				+ (StringUtils.isBlank(parentId) ? "o.parent is null" : "o.parent.id = :parentId"), params);
		// An aggregate over no rows yields one row holding null. So null is returned both when the
		// parent has no children and when the list comes back empty.
		return max.isEmpty() ? null : (String) max.get(0);
	}

	@Override
	public void detachOrganizations(List<String> ids) {
		for (String hql : new String[] { "update Account set dept = null where dept.id in (:ids)",
				"update Account set comp = null where comp.id in (:ids)", "update Employee set dept = null where dept.id in (:ids)",
				"update Employee set comp = null where comp.id in (:ids)",
				"update BusinessSystem set organization = null where organization.id in (:ids)" }) {
			// Each statement is a bulk update that bypasses the persistence context. Account,
			// Employee or BusinessSystem instances that are already loaded keep their old
			// references. The call needs an active transaction.
			entityManager.createQuery(hql).setParameter("ids", ids).executeUpdate();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<String> getLayerGrantPermissions(String layerId, String roleId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("layerId", layerId);
		params.put("roleId", roleId);
		return getSQLSupportDAO().findListByQueryString(
				"select g.permission from LayerResourceGrant g where g.layerResource.id = :layerId and g.role.id = :roleId", params);
	}

	/**
	 * order by 子句：先按分页参数中属于该实体的属性(表格的排序列，其他名称略过)，再按 defaults.
	 */
	static String orderBy(EntityManager em, Class<?> type, String alias, PaginationParam pp, String defaults) {
		StringBuilder order = new StringBuilder();
		for (IBaseDAO.Order o : pp == null ? new IBaseDAO.Order[0] : pp.getOrders()) {
			try {
				// The metamodel lookup throws for a name that is not an attribute of the entity,
				// and such names are skipped. For example, orders "name desc" and "foo asc" with
				// alias o and defaults "o.orderNo" give " order by o.name desc, o.orderNo".
				em.getMetamodel().entity(type).getAttribute(o.getProperty());
			} catch (RuntimeException e) {
				continue;
			}
			order.append(alias).append('.').append(o.getProperty()).append(o.isDesc() ? " desc, " : " asc, ");
		}
		return " order by " + order + defaults;
	}
}

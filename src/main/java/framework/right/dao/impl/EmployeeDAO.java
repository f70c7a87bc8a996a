/*
 * Employee repository. It builds a filtered, paged HQL query from a condition map and adds derived
 * parameters back into that same map. It also provides a detach step that runs two bulk updates so
 * that employees can be deleted without references to them remaining.
 */
package framework.right.dao.impl;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IEmployeeDAO;
import framework.right.domain.Employee;

@Repository
public class EmployeeDAO extends RightBasePerssionDAO<Employee, String> implements IEmployeeDAO {

	@Override
	@SuppressWarnings("unchecked")
	public PaginationObject<Employee> getEmployeePaginationObjectByParams4HQL(Map<String, Object> params, PaginationParam pp) {
		// Left joins keep employees that have no department or account; without them the
		// layerOrder and keyName filters would drop such rows.
		StringBuilder hql = new StringBuilder("select e from Employee e left join e.dept d left join e.account a where 1=1");
		// Disabled employees are excluded unless withDisabled is exactly Boolean.TRUE.
		if (!Boolean.TRUE.equals(params.get("withDisabled"))) {
			hql.append(" and e.enabled = true");
		}
		if (params.get("layerOrder") != null) {
			hql.append(" and d.layerOrder like :subTree");
			// Writes subTree into the caller's map, e.g. layerOrder "001" becomes "001%", which
			// matches that department and every department below it.
			params.put("subTree", params.get("layerOrder") + "%");
		}
		if (params.get("maxLength") != null) {
			hql.append(" and length(d.layerOrder) <= :maxLength");
		}
		// keyName must be a String or the cast fails. It is wrapped as "%key%" and matched against
		// either the employee name or the login name.
		if (StringUtils.isNotBlank((String) params.get("keyName"))) {
			hql.append(" and (e.name like :key or a.loginName like :key)");
			params.put("key", "%" + params.get("keyName") + "%");
		}
		// containsKey is used here, so a name or code key present with a null value still adds the
		// clause.
		if (params.containsKey("name")) {
			hql.append(" and e.name = :name");
		}
		if (params.containsKey("code")) {
			hql.append(" and e.code = :code");
		}
		if (Boolean.TRUE.equals(params.get("master"))) {
			hql.append(" and e.masterEmployee is null");
		}
		if (Boolean.TRUE.equals(params.get("noAccount"))) {
			hql.append(" and e.account is null");
		}
		if (params.get("stationId") != null) {
			// The subquery keeps each employee only once even when several station rows match.
			hql.append(" and e.id in (select e2.id from Employee e2 join e2.stations s where s.id = :stationId)");
		}
		// Builds the order-by text through OrganizationDAO.orderBy, passing "e.code, e.name" as
		// the default ordering.
		hql.append(OrganizationDAO.orderBy(entityManager, entityClass, "e", pp, "e.code, e.name"));
		return getSQLSupportDAO().findPaginationObjectByQueryString(hql.toString(), params, pp);
	}

	@Override
	public void detachEmployees(List<String> ids) {
		// Bulk updates bypass the persistence context, so employees or accounts already loaded in
		// it keep their old references until they are refreshed.
		entityManager.createQuery("update Employee set masterEmployee = null where masterEmployee.id in (:ids)")
				.setParameter("ids", ids).executeUpdate();
		entityManager.createQuery("update Account set employee = null where employee.id in (:ids)").setParameter("ids", ids)
				.executeUpdate();
	}
}

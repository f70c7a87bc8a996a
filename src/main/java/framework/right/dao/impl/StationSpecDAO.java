/*
 * Pages enabled station specifications, optionally filtered by name. It sorts by the page's
 * recognized columns, then newest recordDate first.
 */
package framework.right.dao.impl;

import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IStationSpecDAO;
import framework.right.domain.StationSpec;

@Repository
public class StationSpecDAO extends RightBasePerssionDAO<StationSpec, String> implements IStationSpecDAO {

	@Override
	@SuppressWarnings("unchecked")
	public PaginationObject<StationSpec> getStationSpecPaginationObjectByParams4HQL(Map<String, Object> params, PaginationParam pp) {
		// Disabled specifications are always excluded; there is no withDisabled switch as in
		// StationDAO.
		StringBuilder hql = new StringBuilder("select ss from StationSpec ss where ss.enabled = true");
		if (params.get("name") != null) {
			// The name value is bound unchanged as the like pattern, so any % wildcards must
			// already be in it.
			hql.append(" and ss.name like :name");
		}
		hql.append(OrganizationDAO.orderBy(entityManager, entityClass, "ss", pp, "ss.recordDate desc"));
		return getSQLSupportDAO().findPaginationObjectByQueryString(hql.toString(), params, pp);
	}
}

/*
 * Pages stations filtered by an optional parameter map. The page's recognized sort columns come
 * first, then name, via OrganizationDAO.orderBy.
 */
package framework.right.dao.impl;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IStationDAO;
import framework.right.domain.Station;

@Repository
public class StationDAO extends RightBasePerssionDAO<Station, String> implements IStationDAO {

	@Override
	@SuppressWarnings("unchecked")
	public PaginationObject<Station> getStationPaginationObjectByParams4HQL(Map<String, Object> params, PaginationParam pp) {
		StringBuilder hql = new StringBuilder("select s from Station s where 1=1");
		// Only an explicit TRUE for withDisabled includes disabled stations.
		if (!Boolean.TRUE.equals(params.get("withDisabled"))) {
			hql.append(" and s.enabled = true");
		}
		// The presence of orgId decides, not its value: the key mapped to null still adds the
		// condition.
		if (params.containsKey("orgId")) {
			hql.append(" and s.organization.id = :orgId");
		}
		if (StringUtils.isNotBlank((String) params.get("name"))) {
			hql.append(" and s.name like :nameLike");
			// nameLike is added to the caller's map as a contains pattern; for example, "ab"
			// becomes "%ab%".
			params.put("nameLike", "%" + params.get("name") + "%");
		}
		if (params.get("roleId") != null) {
			// The subquery keeps only stations that hold the given role.
			hql.append(" and s.id in (select s2.id from Station s2 join s2.roles r where r.id = :roleId)");
		}
		if (params.get("specId") != null) {
			hql.append(" and s.stationSpec.id = :specId");
		}
		hql.append(OrganizationDAO.orderBy(entityManager, entityClass, "s", pp, "s.name"));
		return getSQLSupportDAO().findPaginationObjectByQueryString(hql.toString(), params, pp);
	}
}

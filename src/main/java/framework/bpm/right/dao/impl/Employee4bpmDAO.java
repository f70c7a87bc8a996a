/*
 * Builds one HQL query for workflow candidate employees from optional filters and runs it through
 * the inherited SQL support DAO. Scope filters are ANDed directly onto the query. Candidate
 * filters are collected and ORed inside a single parenthesised group. The put helper decides
 * whether each id filter applies by reporting whether it bound a list parameter.
 */
package framework.bpm.right.dao.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import framework.bpm.right.dao.IEmployee4bpmDAO;
import framework.bpm.right.domain.Employee4bpm;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class Employee4bpmDAO extends RightBasePerssionDAO<Employee4bpm, String> implements IEmployee4bpmDAO {

	/**
	 * %s receives the parameter name, and %% survives String.format as one %. A department matches
	 * when its layerOrder starts with a listed organization's layerOrder, which means that
	 * organization or any descendant. Taking the parameter name lets the template appear twice, as
	 * "scope" and as "orgs", without a name clash.
	 */
	private static final String IN_ORGANIZATIONS = "exists (select o.id from Organization4bpm o where o.id in (:%s) and d.layerOrder like concat(o.layerOrder, '%%'))";

	@Override
	@SuppressWarnings("unchecked")
	public List<Employee4bpm> findEmployees(String orgIds, String name, String orgType, String stationSpecIds, String roleIds, String organizationIds,
			String accountIds) {
		// Employees without an account are always excluded; the left join lets employees without a
		// department pass the filters that do not test d.
		StringBuilder hql = new StringBuilder("select e from Employee4bpm e left join e.dept d where e.account is not null");
		Map<String, Object> params = new HashMap<String, Object>();
		if (put(params, "scope", orgIds)) {
			hql.append(" and ").append(String.format(IN_ORGANIZATIONS, "scope"));
		}
		if (StringUtils.isNotBlank(name)) {
			hql.append(" and e.name like :name");
			params.put("name", "%" + name.trim() + "%");
		}
		if (StringUtils.isNotBlank(orgType)) {
			hql.append(" and d.type = :orgType");
			params.put("orgType", orgType.trim());
		}
		List<String> candidates = new ArrayList<String>();
		if (put(params, "specs", stationSpecIds)) {
			candidates.add("e.id in (select se.id from Employee se join se.stations s where s.stationSpec.id in (:specs))");
		}
		if (put(params, "roles", roleIds)) {
			candidates.add("e.account.id in (select a.id from Account a join a.roles r where r.id in (:roles))");
		}
		if (put(params, "orgs", organizationIds)) {
			candidates.add(String.format(IN_ORGANIZATIONS, "orgs"));
		}
		if (put(params, "accounts", accountIds)) {
			candidates.add("e.account.id in (:accounts)");
		}
		// Example: specs "s1" and roles "r1,r2" append " and (e.id in (...) or e.account.id in
		// (...))". When no candidate ids are given, nothing is appended and the scope filters
		// alone decide.
		if (!candidates.isEmpty()) {
			hql.append(" and (").append(StringUtils.join(candidates, " or ")).append(")");
		}
		return getSQLSupportDAO().findListByQueryString(hql.append(" order by e.name").toString(), params);
	}

	/** 逗号分隔的 id 不空时作为参数 key 放入，返回是否放入. */
	private static boolean put(Map<String, Object> params, String key, String ids) {
		if (StringUtils.isBlank(ids)) {
			return false;
		}
		// Spaces are removed before splitting, and the commons split drops empty tokens, so " a,
		// ,b " becomes [a, b]. A blank string binds nothing and returns false.
		params.put(key, Arrays.asList(StringUtils.split(ids.replace(" ", ""), ",")));
		return true;
	}
}

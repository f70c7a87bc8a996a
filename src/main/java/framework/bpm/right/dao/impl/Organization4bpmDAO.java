/*
 * Returns organizations by layerOrder prefix, sorted by layerOrder. A parent's code is a prefix of
 * its children's, so parents sort first.
 */
package framework.bpm.right.dao.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import framework.bpm.right.dao.IOrganization4bpmDAO;
import framework.bpm.right.domain.Organization4bpm;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
@SuppressWarnings("unchecked")
public class Organization4bpmDAO extends RightBasePerssionDAO<Organization4bpm, String> implements IOrganization4bpmDAO {

	@Override
	public List<Organization4bpm> findSubOrganizations(String[] ids) {
		if (ids == null) {
			return getSQLSupportDAO().findListByQueryString("select o from Organization4bpm o order by o.layerOrder", null);
		}
		// Ids are trimmed with stripAll before binding. The exists subquery returns each matching
		// organization once, even when the listed ids overlap, as with a parent and its child.
		return getSQLSupportDAO().findListByQueryString("select o from Organization4bpm o where exists (select p.id from Organization4bpm p"
				+ " where p.id in (:ids) and o.layerOrder like concat(p.layerOrder, '%')) order by o.layerOrder",
				Collections.<String, Object> singletonMap("ids", Arrays.asList(StringUtils.stripAll(ids))));
	}
}

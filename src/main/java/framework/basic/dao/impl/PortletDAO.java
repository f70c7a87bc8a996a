/*
 * Reads and deletes one owner's Portlet rows with JPQL that shares the OWNER condition on business
 * system and account.
 */
package framework.basic.dao.impl;

import java.util.List;
import java.util.Map;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

import framework.basic.dao.IPortletDAO;
import framework.basic.domain.Portlet;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class PortletDAO extends RightBasePerssionDAO<Portlet, String> implements IPortletDAO {

	private static final String OWNER = " p.businessSystemCode = :businessSystemCode and p.accountId = :accountId";

	@SuppressWarnings("unchecked")
	@Override
	public List<Portlet> getPortletListByParams4HQL(Map<String, Object> parameters) {
		return getSQLSupportDAO().findListByQueryString("select p from Portlet p where" + OWNER + " order by p.createTime asc", parameters);
	}

	/**
	 * The result adds up the rows removed by both statements.
	 */
	@Override
	public int deletePortletListByBusinessSystemCodeAndAccountId(Map<String, Object> parameters) {
		// 先删小窗口，再删容器(上级外键)
		return delete("delete from Portlet p where p.parent is not null and" + OWNER, parameters)
				+ delete("delete from Portlet p where" + OWNER, parameters);
	}

	private int delete(String hql, Map<String, Object> parameters) {
		// Every map entry is bound, so the map may hold only names used in the statement, because
		// JPA rejects unknown parameter names; executeUpdate also needs an active transaction.
		Query query = entityManager.createQuery(hql);
		for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
			query.setParameter(parameter.getKey(), parameter.getValue());
		}
		return query.executeUpdate();
	}
}

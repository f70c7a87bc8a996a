/*
 * Builds Form queries as HQL strings for the inherited SQL support DAO, and writes workflow form
 * resources directly through the entity manager.
 */
package framework.basic.dao.impl;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.basic.dao.IFormDAO;
import framework.basic.domain.Form;
import framework.bpm.design.domain.FormResource;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class FormDAO extends RightBasePerssionDAO<Form, String> implements IFormDAO {

	@Override
	@SuppressWarnings("unchecked")
	public PaginationObject<Form> getFormPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {
		// The name condition is added only when the key is present; its value is used as the like
		// pattern, so the caller supplies any wildcards, and id breaks ties between equal record
		// dates.
		String hql = "from Form" + (parameters.containsKey("name") ? " where name like :name" : "") + " order by recordDate desc, id";
		return getSQLSupportDAO().findPaginationObjectByQueryString(hql, parameters, paginParam);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Form> findByStatus(Integer status) {
		return getSQLSupportDAO().findListByQueryString("from Form where status = :status order by name", Collections.<String, Object> singletonMap("status", status));
	}

	@Override
	public void saveFormResource(String id, String url) {
		FormResource resource = new FormResource(url);
		resource.setId(id);
		// merge inserts a FormResource when none has this id and otherwise overwrites the stored
		// one, so repeated calls with one id keep one row.
		entityManager.merge(resource);
	}
}

/*
 * Pages FormItem rows through the inherited SQL support DAO, optionally narrowed to one form.
 */
package framework.basic.dao.impl;

import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.basic.dao.IFormItemDAO;
import framework.basic.domain.FormItem;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class FormItemDAO extends RightBasePerssionDAO<FormItem, String> implements IFormItemDAO {

	@Override
	@SuppressWarnings("unchecked")
	public PaginationObject<FormItem> getFormItemPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {
		// The form.id condition is added only when formId is a key of parameters, so without that
		// key items of every form are listed; id orders items with equal record dates.
		String hql = "from FormItem" + (parameters.containsKey("formId") ? " where form.id = :formId" : "") + " order by recordDate, id";
		return getSQLSupportDAO().findPaginationObjectByQueryString(hql, parameters, paginParam);
	}
}

/*
 * Pages the FormItemBar options of one form item through the inherited SQL support DAO.
 */
package framework.basic.dao.impl;

import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.basic.dao.IFormItemBarDAO;
import framework.basic.domain.FormItemBar;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class FormItemBarDAO extends RightBasePerssionDAO<FormItemBar, String> implements IFormItemBarDAO {

	@Override
	@SuppressWarnings("unchecked")
	public PaginationObject<FormItemBar> getFormItemBarPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {
		// The query always binds formItemId, so parameters must contain that key; ordering by
		// recordDate and then id keeps options in entry order.
		return getSQLSupportDAO().findPaginationObjectByQueryString("from FormItemBar where formItem.id = :formItemId order by recordDate, id", parameters,
				paginParam);
	}
}

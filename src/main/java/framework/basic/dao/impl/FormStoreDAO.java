/*
 * Pages the stored FormStore entries of one form recorded by one account, newest first.
 */
package framework.basic.dao.impl;

import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.basic.dao.IFormStoreDAO;
import framework.basic.domain.FormStore;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class FormStoreDAO extends RightBasePerssionDAO<FormStore, String> implements IFormStoreDAO {

	@Override
	@SuppressWarnings("unchecked")
	public PaginationObject<FormStore> queryListByParam(Map<String, Object> parameters, PaginationParam paginParam) {
		// formId and accountId are always bound, so parameters must hold both keys; id settles
		// equal record dates.
		return getSQLSupportDAO().findPaginationObjectByQueryString(
				"from FormStore where formId = :formId and recorder = :accountId order by recordDate desc, id", parameters, paginParam);
	}
}

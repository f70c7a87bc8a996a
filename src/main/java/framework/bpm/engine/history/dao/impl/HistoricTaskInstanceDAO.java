/*
 * Repository that pages through the tasks an account has completed, using the SQL helper from the
 * permission-aware base DAO.
 */
package framework.bpm.engine.history.dao.impl;

import java.util.Collections;

import org.springframework.stereotype.Repository;

import framework.bpm.engine.history.dao.IHistoricTaskInstanceDAO;
import framework.bpm.engine.history.domain.HistoricTaskInstance;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class HistoricTaskInstanceDAO extends RightBasePerssionDAO<HistoricTaskInstance, String> implements IHistoricTaskInstanceDAO {

	@Override
	@SuppressWarnings("unchecked")
	public PaginationObject<HistoricTaskInstance> findPaginationByAccountId(String accountId, PaginationParam paginParam) {
		// Matches on assignee, the account id the completing caller passed in; endTime descending
		// puts the most recently finished first, and paging is applied from paginParam.
		return getSQLSupportDAO().findPaginationObjectByQueryString("select h from HistoricTaskInstance h where h.assignee = :accountId order by h.endTime desc",
				Collections.<String, Object> singletonMap("accountId", accountId), paginParam);
	}
}

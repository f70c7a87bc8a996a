/*
 * Declares data access for finished tasks keyed by a String id, adding one paged query over tasks
 * an account completed to the inherited base operations.
 */
package framework.bpm.engine.history.dao;

import framework.bpm.engine.history.domain.HistoricTaskInstance;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

public interface IHistoricTaskInstanceDAO extends IBaseDAO<HistoricTaskInstance, String> {

	/** 账户办理过的任务，最近办理的在前. */
	PaginationObject<HistoricTaskInstance> findPaginationByAccountId(String accountId, PaginationParam paginParam);
}

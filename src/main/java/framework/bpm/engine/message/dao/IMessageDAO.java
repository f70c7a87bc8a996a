/*
 * Data access for process notices: Message is the unread kind, and a second query returns the read
 * kind, HistoricMessage, from its own table with the same receiver filter.
 */
package framework.bpm.engine.message.dao;

import framework.bpm.engine.history.domain.HistoricMessage;
import framework.bpm.engine.message.domain.Message;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

public interface IMessageDAO extends IBaseDAO<Message, String> {

	/** 发给账户的待阅通知，新的在前. */
	PaginationObject<Message> findPaginationByAccountId(String accountId, PaginationParam paginParam);

	/** 发给账户的已阅通知，新的在前. */
	PaginationObject<HistoricMessage> findPaginationHistoricByAccountId(String accountId, PaginationParam paginParam);
}

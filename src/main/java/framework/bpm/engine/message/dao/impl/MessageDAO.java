/*
 * Repository whose two paged queries share one private helper that differs only in the entity name
 * put into the HQL. Unread and read notices are therefore fetched with identical filtering and
 * ordering.
 */
package framework.bpm.engine.message.dao.impl;

import java.util.Collections;

import org.springframework.stereotype.Repository;

import framework.bpm.engine.history.domain.HistoricMessage;
import framework.bpm.engine.message.dao.IMessageDAO;
import framework.bpm.engine.message.domain.Message;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
@SuppressWarnings("unchecked")
public class MessageDAO extends RightBasePerssionDAO<Message, String> implements IMessageDAO {

	@Override
	public PaginationObject<Message> findPaginationByAccountId(String accountId, PaginationParam paginParam) {
		return findByReceiver("Message", accountId, paginParam);
	}

	@Override
	public PaginationObject<HistoricMessage> findPaginationHistoricByAccountId(String accountId, PaginationParam paginParam) {
		return findByReceiver("HistoricMessage", accountId, paginParam);
	}

	@SuppressWarnings("rawtypes")
	private PaginationObject findByReceiver(String entityName, String accountId, PaginationParam paginParam) {
		// entityName is concatenated into the query, so it must be a mapped entity name; only the
		// two constant names above are passed. Both entities inherit receiverId and createTime
		// from AbstractMessage, which is why one query fits both.
		return getSQLSupportDAO().findPaginationObjectByQueryString("select m from " + entityName + " m where m.receiverId = :accountId order by m.createTime desc",
				Collections.<String, Object> singletonMap("accountId", accountId), paginParam);
	}
}

package framework.bpm.service;

import framework.bpm.engine.message.domain.Message;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

/**
 * 流程通知.
 */
public interface IMessageService {

	/** 发给账户的待阅通知，新的在前. */
	PaginationObject<Message> getPaginationMessagesByAccountId(String accountId, PaginationParam paginParam);
}

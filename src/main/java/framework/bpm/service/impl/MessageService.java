/*
 * Forwards the pending-notice page request for an account to the message DAO, with no filtering or
 * ordering of its own.
 */
package framework.bpm.service.impl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import framework.bpm.engine.message.dao.IMessageDAO;
import framework.bpm.engine.message.domain.Message;
import framework.bpm.service.IMessageService;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

@Service
public class MessageService implements IMessageService {

	@Resource
	private IMessageDAO messageDAO;

	@Override
	public PaginationObject<Message> getPaginationMessagesByAccountId(String accountId, PaginationParam paginParam) {
		return messageDAO.findPaginationByAccountId(accountId, paginParam);
	}
}

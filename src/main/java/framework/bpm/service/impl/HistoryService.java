/*
 * Read-only facade over the history and message DAOs. Each method forwards its arguments, except
 * that the event list is copied first.
 */
package framework.bpm.service.impl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import framework.bpm.engine.history.dao.IHistoricActivityEventDAO;
import framework.bpm.engine.history.dao.IHistoricTaskInstanceDAO;
import framework.bpm.engine.history.domain.HistoricMessage;
import framework.bpm.engine.history.domain.HistoricTaskInstance;
import framework.bpm.engine.history.domain.base.IHistoricActivityEventInstance;
import framework.bpm.engine.history.domain.base.IHistoricTaskInstance;
import framework.bpm.engine.message.dao.IMessageDAO;
import framework.bpm.service.IHistoryService;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

@Service
public class HistoryService implements IHistoryService {

	@Resource
	private IHistoricTaskInstanceDAO historicTaskInstanceDAO;

	@Resource
	private IHistoricActivityEventDAO historicActivityEventDAO;

	@Resource
	private IMessageDAO messageDAO;

	@Override
	public PaginationObject<HistoricTaskInstance> findPaginationHistoricTasksByAccountId(String accountId, PaginationParam paginParam) {
		return historicTaskInstanceDAO.findPaginationByAccountId(accountId, paginParam);
	}

	@Override
	public PaginationObject<HistoricMessage> findPaginationHistoricMessagesByAccountId(String accountId, PaginationParam paginParam) {
		// Read notices come from the message DAO rather than from a history DAO.
		return messageDAO.findPaginationHistoricByAccountId(accountId, paginParam);
	}

	@Override
	public IHistoricTaskInstance getHistoricTaskByTaskId(String taskId) {
		// Forwards the task id as the history key; per the interface, the result is null when no
		// record exists.
		return historicTaskInstanceDAO.get(taskId);
	}

	@Override
	public List<IHistoricActivityEventInstance> findHistoricActivityEvents4MonitorByProcessInstanceId(String processInstanceId) {
		// The copy keeps the interface promise that the returned list can be modified, whatever
		// list type the DAO returns, without touching the DAO's own list.
		return new ArrayList<IHistoricActivityEventInstance>(historicActivityEventDAO.findByProcessInstanceId(processInstanceId));
	}
}

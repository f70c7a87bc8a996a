/*
 * Declares read access to workflow history: tasks an account handled, notices it has read, a
 * single historic task, and the events of a process instance for monitoring.
 */
package framework.bpm.service;

import java.util.List;

import framework.bpm.engine.history.domain.HistoricMessage;
import framework.bpm.engine.history.domain.HistoricTaskInstance;
import framework.bpm.engine.history.domain.base.IHistoricActivityEventInstance;
import framework.bpm.engine.history.domain.base.IHistoricTaskInstance;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

/**
 * 流程历史：已办任务、已阅通知、实例经过节点的事件.
 */
public interface IHistoryService {

	/** 账户办理过的任务，最近的在前. */
	PaginationObject<HistoricTaskInstance> findPaginationHistoricTasksByAccountId(String accountId, PaginationParam paginParam);

	/**
	 * Notices the account has already read, as opposed to the pending ones served by
	 * IMessageService; the result is paged by paginParam.
	 */
	PaginationObject<HistoricMessage> findPaginationHistoricMessagesByAccountId(String accountId, PaginationParam paginParam);

	/** 没有时为 null. */
	IHistoricTaskInstance getHistoricTaskByTaskId(String taskId);

	/** 流程实例的事件(HistoricActivityEvent)，按时间先后；列表可修改. */
	List<IHistoricActivityEventInstance> findHistoricActivityEvents4MonitorByProcessInstanceId(String processInstanceId);
}

/*
 * Read-only view of a completed task: its ids, flow node key, business key and comment.
 */
package framework.bpm.engine.history.domain.base;

/**
 * 已办任务.
 */
public interface IHistoricTaskInstance {

	String getTaskId();

	String getProcessDefinitionId();

	String getActivityKey();

	String getComment();

	String getBusinessKey();

	String getProcessInstanceId();
}

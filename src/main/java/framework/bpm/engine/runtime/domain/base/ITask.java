/*
 * View of an open task used by handling code; Task implements it and returns null from getComment.
 */
package framework.bpm.engine.runtime.domain.base;

/**
 * 待办任务.
 */
public interface ITask {

	String getId();

	/** 业务项标识与业务主键连成的键(见 BpmComponentUtils). */
	String getBusinessKey();

	String getProcessDefinitionId();

	String getActivityKey();

	String getProcessInstanceId();

	String getComment();

	Boolean getCanReject();
}

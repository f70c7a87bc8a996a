package framework.bpm.service;

import java.util.List;
import java.util.Map;

import framework.bpm.design.domain.base.IActivity;
import framework.bpm.engine.TaskQueryCondition;
import framework.bpm.engine.runtime.domain.Execution;
import framework.bpm.engine.runtime.domain.base.IProcessInstance;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

/**
 * 流程实例. 启动人为当前登录账户；定义不存在或已挂起时抛 BPMExetentionException.
 */
public interface IRuntimeService {

	/**
	 * 启动标识为 key 的最新流程，在开始节点为启动人建任务(启动人办理后流转)；变量 variable_specified_account_ids 指定其后任务的候选账户.
	 */
	IProcessInstance startProcessInstantceByProcessDefinitionKey(String key, String businessKey, Map<String, Object> variables);

	/**
	 * 启动并离开开始节点：直接到下一节点，变量 variable_specified_account_ids 指定该节点任务的候选账户.
	 */
	IProcessInstance startAndSignalProcessInstantceByProcessDefKey(String key, String businessKey, Map<String, Object> variables);

	/** 流程定义开始节点之后的任务节点与结束节点(不判断条件). */
	List<IActivity> getNextTaskActivities(String processDefinitionId);

	/** 流程定义开始节点之后的节点类型(见 ProcessEngine.nextActivityType). */
	String getNextTaskActivityType(String processDefinitionId);

	/** 未结束的流程实例，按条件与排序分页. */
	PaginationObject<Execution> findPaginationProcessInstancesWithConditions(List<TaskQueryCondition> conditions, PaginationParam paginParam);

	/** 挂起流程实例(其任务不再出现在待办中，不能签收、办理)，id 为空时不处理. */
	void suspendProcessInstanceById(String processInstanceId);

	/** 恢复挂起的流程实例，id 为空时不处理. */
	void activateProcessInstanceById(String processInstanceId);

	/** 终止流程实例(见 ProcessEngine.terminate)；purge 时连同实例与历史删除. id 为空时不处理. */
	void terminate(String processInstanceId, boolean purge);
}

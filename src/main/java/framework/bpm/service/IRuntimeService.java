package framework.bpm.service;

import java.util.Map;

import framework.bpm.engine.runtime.domain.base.IProcessInstance;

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
}

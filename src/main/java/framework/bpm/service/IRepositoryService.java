package framework.bpm.service;

import java.util.List;
import java.util.Map;

import framework.bpm.design.domain.ProcessDefinition;
import framework.bpm.design.domain.base.IActivity;
import framework.bpm.design.domain.base.IProcessDefinition;
import framework.bpm.engine.runtime.domain.Execution;

/**
 * 流程定义.
 */
public interface IRepositoryService {

	/** 标识为 key 的最新版本(数据库中的，不经缓存)，没有时为 null. */
	ProcessDefinition findLatestProcessDefinitionByKey(String key);

	/** id 的流程定义(已部署的，节点已载入)；不存在时抛 BPMExetentionException. */
	ProcessDefinition findLatestProcessDefinitionById(String processDefinitionId);

	/** 流程定义中标识为 activityKey 的节点，没有时为 null. */
	IActivity getActivityByProcessDefinitionIdAndActivityKey(String processDefinitionId, String activityKey);

	/**
	 * 流程实例在节点 activityKey 处的上一、当前、下一节点名称：一行 {preActivityName, nowActivityName, nextActivityName}.
	 * 上一节点为最近办理的节点(没有时为进入当前节点的连线的起点)，下一节点按实例的变量判断，多个以逗号分隔.
	 */
	List<Map<String, String>> findPreNowNextActivityByCodeAndProcessDefinition(String activityKey, Execution execution, ProcessDefinition definition);

	/** 挂起流程定义(不能再启动)，id 为空时不处理. */
	void suspendProcessDefinitionById(String processDefinitionId);

	/** 恢复挂起的流程定义，id 为空时不处理. */
	void activateProcessDefinitionById(String processDefinitionId);

	/** 以 newDefinition 的名称与标识复制流程定义(版本为该标识已有的最高版本加 1)，返回新定义. */
	ProcessDefinition copy(String sourceProcessDefinitionId, ProcessDefinition newDefinition);

	/** 删除流程定义(ids 以逗号分隔)；cascade 时连同其流程实例、任务与历史，否则有实例时拒绝. */
	void deleteProcessDefinition(String ids, boolean cascade);

	/** 以 formResourceId 为节点表单的流程定义(各标识的最新版本，未挂起的). */
	List<IProcessDefinition> getProcessDefinitionInfoByFormResourceId(String formResourceId);
}

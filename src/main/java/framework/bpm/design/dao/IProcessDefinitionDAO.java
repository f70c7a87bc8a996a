/*
 * DAO contract for process definitions: the newest version by code, and saving or removing a
 * definition together with its nodes, transitions and form elements.
 */
package framework.bpm.design.dao;

import framework.bpm.design.domain.ProcessDefinition;
import framework.common.dao.IBaseDAO;

public interface IProcessDefinitionDAO extends IBaseDAO<ProcessDefinition, String> {

	/** 标识为 code 的最高版本，没有时为 null. */
	ProcessDefinition findLatestByKey(String code);

	/** 保存新的流程定义及其节点、连线与表单元素. */
	void saveWithActivities(ProcessDefinition definition);

	/** 删除流程定义及其节点、连线与表单元素. */
	void removeWithActivities(ProcessDefinition definition);
}

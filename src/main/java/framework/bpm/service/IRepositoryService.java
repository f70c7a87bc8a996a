package framework.bpm.service;

import framework.bpm.design.domain.ProcessDefinition;

/**
 * 流程定义.
 */
public interface IRepositoryService {

	/** 标识为 key 的最新版本(数据库中的，不经缓存)，没有时为 null. */
	ProcessDefinition findLatestProcessDefinitionByKey(String key);
}

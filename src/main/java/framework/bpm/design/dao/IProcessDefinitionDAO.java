package framework.bpm.design.dao;

import framework.bpm.design.domain.ProcessDefinition;
import framework.common.dao.IBaseDAO;

public interface IProcessDefinitionDAO extends IBaseDAO<ProcessDefinition, String> {

	/** 标识为 code 的最高版本，没有时为 null. */
	ProcessDefinition findLatestByKey(String code);
}

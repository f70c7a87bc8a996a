/*
 * Data access for process instances: a filtered, sorted and paged query over instances still
 * running, and an unpaged lookup of every instance of one definition.
 */
package framework.bpm.engine.runtime.dao;

import java.util.List;

import framework.bpm.engine.TaskQueryCondition;
import framework.bpm.engine.runtime.domain.Execution;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

public interface IExecutionDAO extends IBaseDAO<Execution, String> {

	/** 未结束的流程实例，按条件(见 TaskQueryCondition，值为空的不作条件)与排序分页，再按启动时间新的在前. */
	PaginationObject<Execution> findPaginationRunning(List<TaskQueryCondition> conditions, PaginationParam paginParam);

	/** 流程定义的全部实例(含已结束的). */
	List<Execution> findByProcessDefinitionId(String processDefinitionId);
}

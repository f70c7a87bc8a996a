/*
 * Data access for open tasks: account-based to-do and claimed lists, plus lookup by owning
 * instance.
 */
package framework.bpm.engine.runtime.dao;

import java.util.List;

import framework.bpm.engine.runtime.domain.Task;
import framework.common.dao.IBaseDAO;

public interface ITaskDAO extends IBaseDAO<Task, String> {

	/** 未挂起实例中账户为候选人且未签收的任务(withClaimed 时也含账户已签收的)，新的在前. */
	List<Task> findTodoTasks(String accountId, boolean withClaimed);

	/** 未挂起实例中账户已签收的任务，新的在前. */
	List<Task> findClaimedTasks(String accountId);

	List<Task> findByExecutionId(String executionId);
}

/*
 * Repository for open tasks that builds list queries filtering by candidate or assignee account,
 * with a shared suffix; results are not paged.
 */
package framework.bpm.engine.runtime.dao.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.bpm.engine.runtime.dao.ITaskDAO;
import framework.bpm.engine.runtime.domain.Task;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
@SuppressWarnings("unchecked")
public class TaskDAO extends RightBasePerssionDAO<Task, String> implements ITaskDAO {

	/**
	 * Drops tasks whose instance is suspended and sorts newest first; it starts with "and", so it
	 * must follow an existing where condition.
	 */
	private static final String RUNNING = " and t.executionId not in (select e.id from Execution e where e.suspended = true) order by t.createTime desc";

	@Override
	public List<Task> findTodoTasks(String accountId, boolean withClaimed) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Candidates are stored as ",id1,id2,", so wrapping the id in commas matches whole ids
		// only: account 12 matches ",12," but not ",123,".
		params.put("candidate", "%," + accountId + ",%");
		params.put("accountId", accountId);
		// The outer parentheses keep the or-branch for claimed tasks grouped before the "and" from
		// RUNNING is appended.
		return getSQLSupportDAO().findListByQueryString("select t from Task t where ((t.assignee is null and t.candidateIds like :candidate)"
				+ (withClaimed ? " or t.assignee = :accountId)" : ")") + RUNNING, params);
	}

	@Override
	public List<Task> findClaimedTasks(String accountId) {
		return getSQLSupportDAO().findListByQueryString("select t from Task t where t.assignee = :accountId" + RUNNING,
				Collections.<String, Object> singletonMap("accountId", accountId));
	}

	@Override
	public List<Task> findByExecutionId(String executionId) {
		return getSQLSupportDAO().findListByQueryString("select t from Task t where t.executionId = :executionId",
				Collections.<String, Object> singletonMap("executionId", executionId));
	}
}

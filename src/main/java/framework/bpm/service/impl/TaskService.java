/*
 * Task-level service that loads tasks through ITaskDAO and asks ProcessEngine for the next
 * activities, starting from the task's current activity as found in its deployed definition by
 * activity key. Engine-facing calls fetch the task through getTask, which throws when the task is
 * gone, while getTaskById returns the DAO result as is, null included.
 */
package framework.bpm.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.bpm.design.domain.Activity;
import framework.bpm.design.domain.base.IActivity;
import framework.bpm.engine.DeploymentCache;
import framework.bpm.engine.ProcessEngine;
import framework.bpm.engine.ProcessEngineConfiguration;
import framework.bpm.engine.runtime.dao.ITaskDAO;
import framework.bpm.engine.runtime.domain.Task;
import framework.bpm.engine.runtime.domain.base.ITask;
import framework.bpm.extention.BPMExetentionException;
import framework.bpm.service.ITaskService;

@Service
public class TaskService implements ITaskService {

	@Resource
	private ITaskDAO taskDAO;

	@Resource
	private DeploymentCache deploymentCache;

	@Resource
	private ProcessEngine processEngine;

	@Resource
	private ProcessEngineConfiguration processEngineConfiguration;

	@Override
	public List<IActivity> getNextTaskActivities(String taskId, Map<String, Object> variables, boolean ignoreConditions) {
		Task task = getTask(taskId);
		// The deployed definition is located by the task's processDefinitionId and the current
		// activity by its activityKey; the result is cast to Activity for the engine.
		Activity activity = (Activity) deploymentCache.findDeployedProcessDefinitionById(task.getProcessDefinitionId()).findActivity(task.getActivityKey());
		// Task variables are copied into a new map and caller variables override equal keys: task
		// {a=1, b=2} with variables {b=3} gives {a=1, b=3}, and the task's own map is left
		// untouched.
		Map<String, Object> vars = new HashMap<String, Object>(task.toGetVariables());
		if (variables != null) {
			vars.putAll(variables);
		}
		return new ArrayList<IActivity>(processEngine.nextTaskActivities(activity, vars, ignoreConditions));
	}

	@Override
	public List<ITask> getTaskByAccountId(String accountId) {
		// The second DAO argument is the negation of the sign-task setting from
		// ProcessEngineConfiguration.
		return new ArrayList<ITask>(taskDAO.findTodoTasks(accountId, !processEngineConfiguration.isSignTask()));
	}

	@Override
	public List<ITask> getClaimedTaskByAccountId(String accountId) {
		return new ArrayList<ITask>(taskDAO.findClaimedTasks(accountId));
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteTask(String ids) {
		// A null ids string becomes empty and yields no tokens; split drops empty tokens, so
		// "a,,b" removes a and b, each trimmed first.
		for (String id : StringUtils.split(StringUtils.defaultString(ids), ",")) {
			taskDAO.removeById(id.trim());
		}
	}

	@Override
	public ITask getTaskById(String taskId) {
		return taskDAO.get(taskId);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void claim(String taskId, String accountId, String proxyAccountId) {
		processEngine.claim(getTask(taskId), accountId, proxyAccountId);
	}

	/**
	 * Used wherever a missing task must stop the operation with a BPMExetentionException instead
	 * of returning null.
	 */
	private Task getTask(String taskId) {
		Task task = taskDAO.get(taskId);
		if (task == null) {
			throw new BPMExetentionException("任务不存在，请检查任务是否已被办理或删除");
		}
		return task;
	}

	@Override
	public String getNextTaskActivityType(String taskId, Map<String, Object> variables, boolean ignoreConditions) {
		Task task = getTask(taskId);
		// The next activity type is derived only from the task's current activity in its deployed
		// definition.
		return ProcessEngine.nextActivityType((Activity) deploymentCache.findDeployedProcessDefinitionById(task.getProcessDefinitionId()).findActivity(task.getActivityKey()));
	}
}

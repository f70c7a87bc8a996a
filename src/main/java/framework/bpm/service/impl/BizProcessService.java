/*
 * Handles tasks in two steps. initAudit loads a task and resolves its activity from the deployment
 * cache to build the handling object. call later claims and completes the task for the logged-in
 * account through the process engine. Batch methods loop over the single-task ones.
 */
package framework.bpm.service.impl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.bpm.design.domain.Activity;
import framework.bpm.engine.DeploymentCache;
import framework.bpm.engine.ProcessEngine;
import framework.bpm.engine.runtime.dao.ITaskDAO;
import framework.bpm.engine.runtime.domain.Task;
import framework.bpm.extention.BPMExetentionException;
import framework.bpm.extention.bizform.IBizTransferObject;
import framework.bpm.extention.bizform.impl.BizTransferObject;
import framework.bpm.service.IBizProcessService;

@Service
public class BizProcessService implements IBizProcessService {

	/** 办理页面. */
	public static final String AUDIT_PAGE = "@task-audit";

	@Resource
	private ITaskDAO taskDAO;

	@Resource
	private DeploymentCache deploymentCache;

	@Resource
	private ProcessEngine processEngine;

	@Override
	public IBizTransferObject initAudit(String taskId) {
		Task task = getTask(taskId);
		// Looks up the activity in the deployed definition from the cache, not through a DAO.
		Activity activity = (Activity) deploymentCache.findDeployedProcessDefinitionById(task.getProcessDefinitionId()).findActivity(task.getActivityKey());
		return new BizTransferObject(task, activity, AUDIT_PAGE);
	}

	@Override
	public List<IBizTransferObject> initBatchAudit(String[] taskIds) {
		List<IBizTransferObject> result = new ArrayList<IBizTransferObject>();
		// A missing task throws at once, so no partial list is returned.
		for (String taskId : taskIds) {
			result.add(initAudit(taskId));
		}
		return result;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void call(IBizTransferObject transferObject) {
		Task task = getTask(transferObject.getTaskId());
		// Claims before completing, so an unclaimed task is first taken by the current account.
		// Per the interface, claim throws for a non-candidate or for a task claimed by someone
		// else, which stops completion.
		processEngine.claim(task, ProcessEngine.currentAccount().getId(), null);
		processEngine.complete(task, transferObject.getVariables(), transferObject.getTarget());
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void callBatch(List<IBizTransferObject> transferObjects) {
		for (IBizTransferObject transferObject : transferObjects) {
			// call is a self-invocation, so each task runs inside callBatch's one transaction; a
			// failure rolls back the tasks already completed in the batch.
			call(transferObject);
		}
	}

	private Task getTask(String taskId) {
		// A null id skips the lookup and reports the same not-found error as an unknown id.
		Task task = taskId == null ? null : taskDAO.get(taskId);
		if (task == null) {
			throw new BPMExetentionException("任务不存在，请检查任务是否已被办理或删除");
		}
		return task;
	}
}

/*
 * Service facade for process instances. Both start methods look up the newest definition for a
 * key, reject a missing or suspended one, and hand the deployed copy from DeploymentCache to
 * ProcessEngine; they differ only in the signal flag. Next-activity queries always begin at the
 * definition's start activity. Suspend, activate and terminate ignore blank ids and otherwise load
 * the execution through getExecution, which throws when the id is unknown. Paged listing of
 * running instances goes straight to the execution DAO.
 */
package framework.bpm.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.bpm.design.domain.ProcessDefinition;
import framework.bpm.design.domain.base.IActivity;
import framework.bpm.engine.DeploymentCache;
import framework.bpm.engine.ProcessEngine;
import framework.bpm.engine.TaskQueryCondition;
import framework.bpm.engine.runtime.dao.IExecutionDAO;
import framework.bpm.engine.runtime.domain.Execution;
import framework.bpm.engine.runtime.domain.base.IProcessInstance;
import framework.bpm.extention.BPMExetentionException;
import framework.bpm.service.IRepositoryService;
import framework.bpm.service.IRuntimeService;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

@Service
public class RuntimeService implements IRuntimeService {

	@Resource
	private IRepositoryService repositoryService;

	@Resource
	private DeploymentCache deploymentCache;

	@Resource
	private ProcessEngine processEngine;

	@Resource
	private IExecutionDAO executionDAO;

	/**
	 * rollbackFor = Exception.class makes checked exceptions roll the transaction back too, which
	 * Spring does not do by default.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public IProcessInstance startProcessInstantceByProcessDefinitionKey(String key, String businessKey, Map<String, Object> variables) {
		return start(key, businessKey, variables, false);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public IProcessInstance startAndSignalProcessInstantceByProcessDefKey(String key, String businessKey, Map<String, Object> variables) {
		return start(key, businessKey, variables, true);
	}

	/**
	 * signal is forwarded unchanged to ProcessEngine.start: false from
	 * startProcessInstantceByProcessDefinitionKey, true from
	 * startAndSignalProcessInstantceByProcessDefKey.
	 */
	private IProcessInstance start(String key, String businessKey, Map<String, Object> variables, boolean signal) {
		ProcessDefinition definition = repositoryService.findLatestProcessDefinitionByKey(key);
		if (definition == null) {
			throw new BPMExetentionException("流程定义“" + key + "”不存在");
		}
		// Boolean.TRUE.equals treats a null suspended flag as not suspended.
		if (Boolean.TRUE.equals(definition.getSuspended())) {
			throw new BPMExetentionException("流程定义“" + key + "”已挂起，不能启动");
		}
		// The repository record only supplies the id; the definition that actually runs is the
		// deployed one fetched from DeploymentCache by that id.
		return processEngine.start(deploymentCache.findDeployedProcessDefinitionById(definition.getId()), businessKey, variables, signal);
	}

	@Override
	public List<IActivity> getNextTaskActivities(String processDefinitionId) {
		// Null variables with ignoreConditions true lists the task activities reachable from the
		// start activity whatever the branch conditions say; the engine's collection is copied
		// into a new ArrayList.
		return new ArrayList<IActivity>(
				processEngine.nextTaskActivities(ProcessEngine.startActivity(deploymentCache.findDeployedProcessDefinitionById(processDefinitionId)), null, true));
	}

	@Override
	public String getNextTaskActivityType(String processDefinitionId) {
		return ProcessEngine.nextActivityType(ProcessEngine.startActivity(deploymentCache.findDeployedProcessDefinitionById(processDefinitionId)));
	}

	@Override
	public PaginationObject<Execution> findPaginationProcessInstancesWithConditions(List<TaskQueryCondition> conditions, PaginationParam paginParam) {
		return executionDAO.findPaginationRunning(conditions, paginParam);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void suspendProcessInstanceById(String processInstanceId) {
		// A blank id is ignored without error, while an unknown non-blank id throws from
		// getExecution.
		if (StringUtils.isNotBlank(processInstanceId)) {
			// No explicit save follows, so the flag is written only if the returned execution is
			// managed within this transaction.
			getExecution(processInstanceId).setSuspended(Boolean.TRUE);
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void activateProcessInstanceById(String processInstanceId) {
		if (StringUtils.isNotBlank(processInstanceId)) {
			getExecution(processInstanceId).setSuspended(Boolean.FALSE);
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void terminate(String processInstanceId, boolean purge) {
		if (StringUtils.isNotBlank(processInstanceId)) {
			processEngine.terminate(getExecution(processInstanceId), purge);
		}
	}

	private Execution getExecution(String processInstanceId) {
		// The id is trimmed for the lookup, but the error message shows it as passed in.
		Execution execution = executionDAO.get(processInstanceId.trim());
		if (execution == null) {
			throw new BPMExetentionException("流程实例不存在：" + processInstanceId);
		}
		return execution;
	}
}

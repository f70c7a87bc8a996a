/*
 * Manages process definitions. Lookup by key reads the latest version from the DAO, and lookup by
 * id goes through the deployment cache. Suspend, activate and delete write through the DAO and
 * then evict the cache entry, so the next cached lookup reloads it. Copy saves a new version with
 * its activities. It also reports the previous, current and next activity names for an instance,
 * using its history events and the engine's routing.
 */
package framework.bpm.service.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Transactional;

import framework.bpm.design.dao.IProcessDefinitionDAO;
import framework.bpm.design.domain.Activity;
import framework.bpm.design.domain.ProcessDefinition;
import framework.bpm.design.domain.base.IActivity;
import framework.bpm.design.domain.base.IProcessDefinition;
import framework.bpm.engine.DeploymentCache;
import framework.bpm.engine.ProcessEngine;
import framework.bpm.engine.history.dao.IHistoricActivityEventDAO;
import framework.bpm.engine.history.domain.HistoricActivityEvent;
import framework.bpm.engine.runtime.dao.IExecutionDAO;
import framework.bpm.engine.runtime.domain.Execution;
import framework.bpm.engine.runtime.pvm.IPvmTransition;
import framework.bpm.extention.BPMExetentionException;
import framework.bpm.service.IRepositoryService;

/**
 * 流程定义服务. bean repositoryService 是其子类 JspRepositoryServiceImpl(见 applicationContext-bpm.xml).
 */
public class RepositoryService implements IRepositoryService {

	@Resource
	protected IProcessDefinitionDAO processDefinitionDAO;

	@Resource
	private IExecutionDAO executionDAO;

	@Resource
	private IHistoricActivityEventDAO historicActivityEventDAO;

	@Resource
	private DeploymentCache deploymentCache;

	@Resource
	private ProcessEngine processEngine;

	@Override
	public ProcessDefinition findLatestProcessDefinitionByKey(String key) {
		return processDefinitionDAO.findLatestByKey(key);
	}

	@Override
	public ProcessDefinition findLatestProcessDefinitionById(String processDefinitionId) {
		return deploymentCache.findDeployedProcessDefinitionById(processDefinitionId);
	}

	@Override
	public IActivity getActivityByProcessDefinitionIdAndActivityKey(String processDefinitionId, String activityKey) {
		return deploymentCache.findDeployedProcessDefinitionById(processDefinitionId).findActivity(activityKey);
	}

	@Override
	public List<Map<String, String>> findPreNowNextActivityByCodeAndProcessDefinition(String activityKey, Execution execution, ProcessDefinition definition) {
		// The definition passed in is used directly; an unknown activityKey throws instead of
		// returning an empty row.
		Activity now = (Activity) definition.findActivity(activityKey);
		if (now == null) {
			throw new BPMExetentionException("节点不存在：" + activityKey);
		}
		List<String> previous = new ArrayList<String>();
		// Events are walked in DAO order, and each "complete" event replaces the list, so the last
		// one wins. With events start A, complete A, complete B the result is "B".
		for (HistoricActivityEvent event : historicActivityEventDAO.findByProcessInstanceId(execution.getId())) {
			if ("complete".equals(event.getEventType())) {
				previous = Collections.singletonList(event.getActivityName());
			}
		}
		// Only when nothing has been completed yet does it fall back to the sources of all
		// incoming transitions, joined with commas.
		if (previous.isEmpty()) {
			for (IPvmTransition transition : now.getIncomingTransitions()) {
				previous.add(((Activity) transition.getSource()).getName());
			}
		}
		List<String> next = new ArrayList<String>();
		// false means conditions are evaluated against the instance's variables, so only routes
		// that currently apply are named, e.g. "Approve,Archive".
		for (Activity activity : processEngine.nextTaskActivities(now, execution.toGetVariables(), false)) {
			next.add(activity.getName());
		}
		// LinkedHashMap keeps the keys in pre, now, next order for whoever renders the row.
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("preActivityName", StringUtils.join(previous, ","));
		row.put("nowActivityName", now.getName());
		row.put("nextActivityName", StringUtils.join(next, ","));
		return Collections.singletonList(row);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void suspendProcessDefinitionById(String processDefinitionId) {
		setSuspended(processDefinitionId, Boolean.TRUE);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void activateProcessDefinitionById(String processDefinitionId) {
		setSuspended(processDefinitionId, Boolean.FALSE);
	}

	private void setSuspended(String processDefinitionId, Boolean suspended) {
		// Blank ids are ignored without error. The id is trimmed for the cache key just as
		// getDefinition trims it for the lookup, so " p1 " updates and evicts "p1".
		if (StringUtils.isNotBlank(processDefinitionId)) {
			getDefinition(processDefinitionId).setSuspended(suspended);
			// Evicting after the change stops the cache from serving the old suspended flag.
			deploymentCache.evict(processDefinitionId.trim());
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public ProcessDefinition copy(String sourceProcessDefinitionId, ProcessDefinition newDefinition) {
		if (StringUtils.isBlank(newDefinition.getName()) || StringUtils.isBlank(newDefinition.getCode())) {
			throw new BPMExetentionException("请填写新流程的名称与标识");
		}
		// The copy continues the target key's numbering: if "leave" is at version 3 the copy gets
		// 4, and a key with no definition starts at 1.
		ProcessDefinition latest = findLatestProcessDefinitionByKey(newDefinition.getCode().trim());
		ProcessDefinition copy = getDefinition(StringUtils.defaultString(sourceProcessDefinitionId)).copy(newDefinition.getName().trim(),
				newDefinition.getCode().trim(), latest == null ? 1 : latest.getVersion() + 1);
		processDefinitionDAO.saveWithActivities(copy);
		return copy;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteProcessDefinition(String ids, boolean cascade) {
		// Each comma and each space is a separate delimiter, and empty tokens are dropped, so "a,
		// b" gives [a, b]; null ids delete nothing.
		for (String id : StringUtils.split(StringUtils.defaultString(ids), ", ")) {
			ProcessDefinition definition = getDefinition(id);
			List<Execution> executions = executionDAO.findByProcessDefinitionId(id);
			// Without cascade, the first definition that has instances throws. Because of
			// rollbackFor, definitions already removed earlier in the loop are rolled back as
			// well.
			if (!cascade && !executions.isEmpty()) {
				throw new BPMExetentionException("流程“" + definition.getName() + "”已有流程实例，不能删除");
			}
			for (Execution execution : executions) {
				// purge=true removes each instance together with its history before the definition
				// itself is removed.
				processEngine.terminate(execution, true);
			}
			processDefinitionDAO.removeWithActivities(definition);
			deploymentCache.evict(id);
		}
	}

	private ProcessDefinition getDefinition(String processDefinitionId) {
		// Trims the id before lookup, and throws a not-found error rather than returning null, so
		// callers never get null back.
		ProcessDefinition definition = processDefinitionDAO.get(processDefinitionId.trim());
		if (definition == null) {
			throw new BPMExetentionException("流程定义不存在：" + processDefinitionId);
		}
		return definition;
	}

	@Override
	public List<IProcessDefinition> getProcessDefinitionInfoByFormResourceId(String formResourceId) {
		List<IProcessDefinition> result = new ArrayList<IProcessDefinition>();
		for (ProcessDefinition definition : processDefinitionDAO.list(null)) {
			// Keeps a definition only if it is not suspended, is the latest version for its code,
			// and has some activity whose form resource id equals formResourceId. The
			// latest-version check runs one DAO query per definition.
			if (!Boolean.TRUE.equals(definition.getSuspended()) && definition.getId().equals(findLatestProcessDefinitionByKey(definition.getCode()).getId())
					&& definition.getActivities().stream().anyMatch(activity -> StringUtils.equals(formResourceId, activity.getFormResource().getId()))) {
				result.add(definition);
			}
		}
		return result;
	}
}

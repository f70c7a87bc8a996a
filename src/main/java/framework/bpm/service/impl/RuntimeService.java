package framework.bpm.service.impl;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.bpm.design.domain.ProcessDefinition;
import framework.bpm.engine.DeploymentCache;
import framework.bpm.engine.ProcessEngine;
import framework.bpm.engine.runtime.domain.base.IProcessInstance;
import framework.bpm.extention.BPMExetentionException;
import framework.bpm.service.IRepositoryService;
import framework.bpm.service.IRuntimeService;

@Service
public class RuntimeService implements IRuntimeService {

	@Resource
	private IRepositoryService repositoryService;

	@Resource
	private DeploymentCache deploymentCache;

	@Resource
	private ProcessEngine processEngine;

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

	private IProcessInstance start(String key, String businessKey, Map<String, Object> variables, boolean signal) {
		ProcessDefinition definition = repositoryService.findLatestProcessDefinitionByKey(key);
		if (definition == null) {
			throw new BPMExetentionException("流程定义“" + key + "”不存在");
		}
		if (Boolean.TRUE.equals(definition.getSuspended())) {
			throw new BPMExetentionException("流程定义“" + key + "”已挂起，不能启动");
		}
		return processEngine.start(deploymentCache.findDeployedProcessDefinitionById(definition.getId()), businessKey, variables, signal);
	}
}

/*
 * A Spring component that holds the injected task, execution and process definition DAOs and hands
 * them out through getters. It keeps no per-call state, so one shared instance serves every
 * caller. ProcessEngineConfiguration exposes it through getCommandContext.
 */
package framework.bpm.engine;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

import framework.bpm.design.dao.IProcessDefinitionDAO;
import framework.bpm.engine.runtime.dao.IExecutionDAO;
import framework.bpm.engine.runtime.dao.ITaskDAO;

/**
 * 引擎的 DAO(不绑定线程，随时可用).
 */
@Component
public class CommandContext {

	@Resource
	private ITaskDAO taskDAO;

	@Resource
	private IExecutionDAO executionDAO;

	@Resource
	private IProcessDefinitionDAO processDefinitionDAO;

	public ITaskDAO getTaskDAO() {
		return taskDAO;
	}

	public IExecutionDAO getExecutionDAO() {
		return executionDAO;
	}

	public IProcessDefinitionDAO getProcessDefinitionDAO() {
		return processDefinitionDAO;
	}
}

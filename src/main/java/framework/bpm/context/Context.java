/*
 * Static holder for the single process engine configuration and its current command context.
 */
package framework.bpm.context;

import framework.bpm.engine.CommandContext;
import framework.bpm.engine.ProcessEngineConfiguration;

/**
 * 流程引擎的全局入口：引擎配置(Spring 单例，初始化时登记于此)及其 DAO.
 */
public class Context {

	/**
	 * Static and unsynchronized; getCommandContext needs it set first.
	 */
	private static ProcessEngineConfiguration processEngineConfiguration;

	public static ProcessEngineConfiguration getProcessEngineConfiguration() {
		return processEngineConfiguration;
	}

	public static void setProcessEngineConfiguration(ProcessEngineConfiguration configuration) {
		processEngineConfiguration = configuration;
	}

	public static CommandContext getCommandContext() {
		// Throws NullPointerException until setProcessEngineConfiguration has been called.
		return processEngineConfiguration.getCommandContext();
	}
}

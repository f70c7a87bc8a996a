/*
 * A Spring component that reads the bpm.signTask flag and holds the deployment cache and command
 * context. After injection, register passes this instance to the static Context, from which it can
 * then be obtained.
 */
package framework.bpm.engine;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import framework.bpm.context.Context;

/**
 * 流程引擎配置：是否需要先签收任务再办理(resource.properties 的 bpm.signTask，默认 true)、已部署流程定义的缓存与 DAO.
 */
@Component
public class ProcessEngineConfiguration {

	/**
	 * Defaults to true when bpm.signTask is absent.
	 */
	@Value("${bpm.signTask:true}")
	private boolean signTask;

	@Resource
	private DeploymentCache deploymentCache;

	@Resource
	private CommandContext commandContext;

	@PostConstruct
	private void register() {
		Context.setProcessEngineConfiguration(this);
	}

	public boolean isSignTask() {
		return signTask;
	}

	public DeploymentCache getDeploymentCache() {
		return deploymentCache;
	}

	public CommandContext getCommandContext() {
		return commandContext;
	}
}

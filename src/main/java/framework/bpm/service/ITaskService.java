package framework.bpm.service;

import java.util.List;
import java.util.Map;

import framework.bpm.design.domain.base.IActivity;
import framework.bpm.engine.runtime.domain.base.ITask;

/**
 * 待办任务.
 */
public interface ITaskService {

	/**
	 * 任务所在节点之后的任务节点与结束节点，条件以任务所在实例的变量(叠加 variables，可为 null)判断.
	 */
	List<IActivity> getNextTaskActivities(String taskId, Map<String, Object> variables, boolean ignoreConditions);

	/** 账户的待办：为候选人且未签收的任务(不需签收时也含已签收给他的)，新的在前. */
	List<ITask> getTaskByAccountId(String accountId);

	/** 账户已签收的任务，新的在前. */
	List<ITask> getClaimedTaskByAccountId(String accountId);

	/** 删除任务，ids 以逗号分隔. */
	void deleteTask(String ids);

	/** 没有时为 null. */
	ITask getTaskById(String taskId);

	/**
	 * 账户签收任务，proxyAccountId 不空时签收给该账户. 任务不存在、实例挂起、已被他人签收、不是候选人时抛 BPMExetentionException.
	 */
	void claim(String taskId, String accountId, String proxyAccountId);

	/** 任务所在节点之后(第一条连线所到)的节点类型(见 ProcessEngine.nextActivityType)；variables 与 ignoreConditions 不影响结果. */
	String getNextTaskActivityType(String taskId, Map<String, Object> variables, boolean ignoreConditions);
}

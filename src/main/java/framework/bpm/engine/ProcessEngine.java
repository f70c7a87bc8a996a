/*
 * Drives a process instance from start, through claimed and completed tasks, to its end. Along the
 * way it writes historic events and task records, sends an end message to the starter, and reports
 * business state through the handler named by the definition's serviceBean. start, complete and
 * terminate create or remove Task rows and store the variables and the current activity key on the
 * Execution. leave routes onward with nextTaskActivities, which walks outgoing transitions through
 * gateways and filters them with matches. candidates builds each new task's comma-bracketed
 * candidate string. complete and terminate get their definitions from DeploymentCache, so
 * activities and transitions are already loaded.
 */
package framework.bpm.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import framework.bpm.component.BpmComponentHelper;
import framework.bpm.design.domain.Activity;
import framework.bpm.design.domain.ProcessDefinition;
import framework.bpm.design.domain.Transition;
import framework.bpm.engine.history.dao.IHistoricActivityEventDAO;
import framework.bpm.engine.history.dao.IHistoricTaskInstanceDAO;
import framework.bpm.engine.history.domain.HistoricActivityEvent;
import framework.bpm.engine.history.domain.HistoricTaskInstance;
import framework.bpm.engine.message.dao.IMessageDAO;
import framework.bpm.engine.message.domain.Message;
import framework.bpm.engine.runtime.dao.IExecutionDAO;
import framework.bpm.engine.runtime.dao.ITaskDAO;
import framework.bpm.engine.runtime.domain.Execution;
import framework.bpm.engine.runtime.domain.Task;
import framework.bpm.extention.BPMExetentionException;
import framework.bpm.extention.bizform.IBizProcessHandler;
import framework.bpm.extention.component.BpmComponentUtils;
import framework.bpm.right.domain.Account4bpm;
import framework.bpm.right.domain.Employee4bpm;
import framework.bpm.right.service.IAccount4bpmService;
import framework.common.cache.InitServletBase;
import framework.common.dao.IBaseDAONotGeneric;
import framework.right.domain.Account;
import framework.right.utils.AccountHelper;

/**
 * 流程的流转：启动、签收、办理(通过则按连线条件到下一节点，可驳回的节点不通过则结束流程)、结束，并记录历史与通知.
 * 由服务在事务中调用. 连线条件为 name == value：流程变量 name(数组、集合取第一个)的文本等于 value.
 */
@Component
public class ProcessEngine {

	/**
	 * A comma-separated account list that replaces the configured candidates of the next tasks.
	 * leave removes it once those tasks exist, so it applies to a single step.
	 */
	public static final String SPECIFIED_ACCOUNTS = "variable_specified_account_ids";

	/**
	 * complete takes this entry out of the variables. A comment therefore reaches the task
	 * history, the event and the end message, but not the stored instance variables.
	 */
	public static final String COMMENT = "variable_task_comment";

	/**
	 * A Boolean. FALSE on a task whose canReject is TRUE ends the process as rejected, and any
	 * other value continues along the transitions. The value stays in the variables, so an
	 * expression such as "variable_task_is_passed == true" matches Boolean.TRUE.
	 */
	public static final String PASSED = "variable_task_is_passed";

	/**
	 * Its string value is given to every task created from these variables.
	 */
	public static final String BUSINESS_FIELD_M = "variable_task_businessfield_M";

	/**
	 * Used when no bean is named. It overrides nothing, so every call runs IBizProcessHandler's
	 * default methods.
	 */
	private static final IBizProcessHandler NO_HANDLER = new IBizProcessHandler() {
	};

	@Resource
	private ITaskDAO taskDAO;

	@Resource
	private IExecutionDAO executionDAO;

	@Resource
	private IHistoricTaskInstanceDAO historicTaskInstanceDAO;

	@Resource
	private IHistoricActivityEventDAO historicActivityEventDAO;

	@Resource
	private IMessageDAO messageDAO;

	@Resource
	private DeploymentCache deploymentCache;

	@Resource
	private IAccount4bpmService account4bpmService;

	@Resource
	private IBaseDAONotGeneric jPABaseDAONotGeneric;

	/**
	 * 以当前登录账户为启动人启动流程. signal 时离开开始节点(到下一节点的任务或结束)，否则在开始节点为启动人建任务.
	 */
	public Execution start(ProcessDefinition definition, String businessKey, Map<String, Object> variables, boolean signal) {
		// Without a logged-in user this throws before anything is saved.
		Account starter = currentAccount();
		Execution execution = executionDAO.save(new Execution(definition, businessKey, starter));
		Activity start = null;
		// If several start activities exist, the last one is kept, whereas startActivity below
		// returns the first.
		for (Activity activity : definition.getActivities()) {
			if ("start".equals(activity.getType())) {
				start = activity;
			}
		}
		if (start == null) {
			throw new BPMExetentionException("流程定义“" + definition.getName() + "”没有开始节点");
		}
		// The start event is recorded before the business state changes and before routing.
		historicActivityEventDAO.save(new HistoricActivityEvent(execution.getId(), start.getCode(), start.getName(), "start", starter.getName(), null, null));
		changeState(definition, businessKey, IBizProcessHandler.STATE_RUNNING);
		// The caller's map is copied, so later removals do not touch it. A null map throws a
		// NullPointerException here.
		Map<String, Object> vars = new HashMap<String, Object>(variables);
		if (signal) {
			// leave creates the next tasks, or ends the instance at once when the start node leads
			// straight to an end node.
			leave(execution, start, vars, null);
		} else {
			// The candidate string is wrapped in commas, for example ",u1,", the same form that
			// candidates() returns. Only the starter can take this task.
			taskDAO.save(new Task(execution, start, "," + starter.getId() + ",", (String) vars.get(BUSINESS_FIELD_M)));
			execution.setActivityKey(start.getCode());
			execution.setVariables(vars);
		}
		return execution;
	}

	/**
	 * 账户 accountId 签收任务(proxyAccountId 不空时签收给该账户)：实例挂起、已被他人签收或不是候选人时拒绝.
	 */
	public void claim(Task task, String accountId, String proxyAccountId) {
		// The suspension check comes first, so a suspended instance refuses even the current
		// assignee.
		if (Boolean.TRUE.equals(executionDAO.get(task.getExecutionId()).getSuspended())) {
			throw new BPMExetentionException("流程实例已挂起，不能签收或办理任务");
		}
		// An assigned task accepts only its assignee, so the same account may claim again. An
		// unassigned task accepts any candidate. Example: with assignee "u1", account "u2" gets
		// the already-claimed error.
		if (task.getAssignee() != null ? !task.getAssignee().equals(accountId) : !task.isCandidate(accountId)) {
			throw new BPMExetentionException(task.getAssignee() != null ? "任务已被他人签收" : "不是任务的候选人，不能签收");
		}
		// When a proxy is given, the task goes to the proxy even though the rights check above
		// used accountId.
		String assignee = StringUtils.isNotEmpty(proxyAccountId) ? proxyAccountId : accountId;
		Account4bpm account = (Account4bpm) jPABaseDAONotGeneric.get(Account4bpm.class, assignee);
		// An id with no Account4bpm row is still assigned, with a null user name.
		task.claim(assignee, account == null ? null : account.getName());
	}

	/**
	 * 完成已签收的任务：input 为本次办理的变量(意见、是否通过、业务变量)，target 为办理人选择的节点(可为 null).
	 */
	public void complete(Task task, Map<String, Object> input, String target) {
		Execution execution = executionDAO.get(task.getExecutionId());
		ProcessDefinition definition = deploymentCache.findDeployedProcessDefinitionById(task.getProcessDefinitionId());
		Activity activity = (Activity) definition.findActivity(task.getActivityKey());
		// Stored variables come first, and the input replaces any entries with the same name.
		Map<String, Object> vars = execution.toGetVariables();
		vars.putAll(input);
		// The target is used only when the activity lets the handler choose. The variables
		// calculateConditions returns for this activity and target then overwrite those of the
		// same name.
		if (target != null && Boolean.TRUE.equals(activity.getIsUserDecision())) {
			vars.putAll(BpmComponentHelper.calculateConditions(activity, (Activity) definition.findActivity(target)));
		}
		String comment = (String) vars.remove(COMMENT);
		Boolean passed = (Boolean) vars.get(PASSED);
		HistoricTaskInstance history = historicTaskInstanceDAO.save(new HistoricTaskInstance(task, task.getAssignee(), task.getUserName(), comment, passed));
		// passed may be null, and only FALSE together with canReject TRUE rejects. Example: passed
		// FALSE with canReject null records false in history, but the flow still continues through
		// leave.
		boolean reject = Boolean.FALSE.equals(passed) && Boolean.TRUE.equals(task.getCanReject());
		historicActivityEventDAO.save(new HistoricActivityEvent(execution.getId(), activity.getCode(), activity.getName(), reject ? "reject" : "complete",
				task.getUserName(), comment, history));
		// The task is removed before routing. On the reject path, end also removes every other
		// task found for the instance.
		taskDAO.remove(task);
		if (reject) {
			// The variables are saved before end. end then sets the instance's final activity to
			// the rejecting node's code.
			execution.setVariables(vars);
			end(execution, definition, activity, false, comment);
		} else {
			leave(execution, activity, vars, comment);
		}
	}

	/** 离开节点 from：为下一任务节点建任务，或到结束节点时结束流程. */
	private void leave(Execution execution, Activity from, Map<String, Object> vars, String comment) {
		// Conditions are applied here, so only transitions whose expressions hold are followed.
		List<Activity> next = nextTaskActivities(from, vars, false);
		if (next.isEmpty()) {
			throw new BPMExetentionException("节点“" + from.getName() + "”之后没有满足条件的节点");
		}
		// The first end node in the list ends the whole instance, even when task nodes came
		// earlier in the list. end then removes the tasks found for the execution.
		for (Activity activity : next) {
			if ("end".equals(activity.getType())) {
				execution.setVariables(vars);
				end(execution, from.getProcessDefinition(), activity, true, comment);
				return;
			}
			taskDAO.save(new Task(execution, activity, candidates(execution, activity, vars), (String) vars.get(BUSINESS_FIELD_M)));
		}
		// The specified accounts are dropped only on this path. When the instance ends, they stay
		// in the stored variables.
		vars.remove(SPECIFIED_ACCOUNTS);
		execution.setVariables(vars);
		// With several parallel targets, only the first one's code is recorded as the current
		// activity.
		execution.setActivityKey(next.get(0).getCode());
	}

	private void end(Execution execution, ProcessDefinition definition, Activity activity, boolean passed, String comment) {
		execution.end(activity.getCode());
		// Only a normal end writes an end event. A rejection's event was already written by
		// complete with type reject.
		if (passed) {
			historicActivityEventDAO.save(new HistoricActivityEvent(execution.getId(), activity.getCode(), activity.getName(), "end", null, null, null));
		}
		// Removes every remaining task of the instance, including those on parallel branches.
		taskDAO.remove(taskDAO.findByExecutionId(execution.getId()));
		// The message text depends on passed, and the comment may be null.
		messageDAO.save(new Message(execution.getStartAccountId(), "您提交的“" + execution.getProcDefName() + "”" + (passed ? "已审批通过" : "已被驳回"), comment,
				execution.getId()));
		changeState(definition, execution.getBusinessKey(), passed ? IBizProcessHandler.STATE_PASSED : IBizProcessHandler.STATE_REJECTED);
	}

	/**
	 * 节点 from 之后的任务节点与结束节点(经过网关)：不忽略条件时跳过条件不成立的连线，排他网关只取第一条成立的.
	 */
	public List<Activity> nextTaskActivities(Activity from, Map<String, Object> vars, boolean ignoreConditions) {
		// With ignoreConditions true, every transition is followed and exclusive gateways are not
		// cut short, which yields all possible next nodes.
		List<Activity> result = new ArrayList<Activity>();
		collect(from, vars, ignoreConditions, result, new HashSet<String>());
		return result;
	}

	/**
	 * gateways holds the codes of gateways already expanded. A gateway reached twice is walked
	 * only once, and a cycle of gateways cannot recurse forever. Other destinations are added once
	 * each, using List.contains and therefore equals.
	 */
	private void collect(Activity from, Map<String, Object> vars, boolean ignoreConditions, List<Activity> result, Set<String> gateways) {
		for (Transition transition : from.getOutgoingTransitions()) {
			if (!ignoreConditions && !matches(transition.getExpression(), vars)) {
				continue;
			}
			Activity destination = transition.getDestination();
			// Any type ending in "Gateway" is passed through, so a parallel gateway follows all of
			// its matching transitions.
			if (destination.getType().endsWith("Gateway")) {
				if (gateways.add(destination.getCode())) {
					collect(destination, vars, ignoreConditions, result, gateways);
				}
			} else if (!result.contains(destination)) {
				result.add(destination);
			}
			// This return runs after the first matching transition has been handled, so an
			// exclusive gateway follows only that one. Example: an exclusive gateway has
			// transitions "x == 1" and a blank one, and x is 2. The first transition is skipped,
			// the second is taken, and the loop stops.
			if (!ignoreConditions && "exclusiveGateway".equals(from.getType())) {
				return;
			}
		}
	}

	private static boolean matches(String expression, Map<String, Object> vars) {
		// A blank expression always matches.
		if (StringUtils.isBlank(expression)) {
			return true;
		}
		int index = expression.indexOf("==");
		// Text without "==", such as "a > 1", never matches.
		if (index < 0 || vars == null) {
			return false;
		}
		// Example: for "level == '2'" with level = [2, 3], the first element 2 becomes "2", which
		// equals "2" once the quotes are stripped, so it matches. A missing variable is null and
		// never matches.
		Object value = vars.get(expression.substring(0, index).trim());
		if (value instanceof Object[]) {
			value = ((Object[]) value).length == 0 ? null : ((Object[]) value)[0];
		} else if (value instanceof Collection) {
			value = ((Collection<?>) value).isEmpty() ? null : ((Collection<?>) value).iterator().next();
		}
		// The comparison is exact and case-sensitive. Only leading and trailing single or double
		// quotes are removed from the value.
		return value != null && String.valueOf(value).equals(StringUtils.strip(expression.substring(index + 2).trim(), "'\""));
	}

	/**
	 * 任务候选账户：启动或办理时指定的账户，否则为业务处理器或节点配置的岗位规格、账户、机构、角色所对应的账户，都没有时为启动人.
	 */
	private String candidates(Execution execution, Activity activity, Map<String, Object> vars) {
		Set<String> ids = new LinkedHashSet<String>();
		String specified = (String) vars.get(SPECIFIED_ACCOUNTS);
		if (StringUtils.isNotBlank(specified)) {
			// Specified ids are split on commas only and not trimmed. The configured accounts
			// below are split on commas and spaces, with empty parts dropped.
			ids.addAll(Arrays.asList(specified.split(",")));
		} else {
			// The activity's serviceBean takes precedence, then the definition's. When both are
			// blank, NO_HANDLER is used.
			IBizProcessHandler handler = handler(StringUtils.defaultIfBlank(activity.getServiceBean(), activity.getProcessDefinition().getServiceBean()));
			// For each kind of candidate, a non-blank answer from the handler replaces the
			// activity's own setting computed from vars; the two are not merged.
			String stations = StringUtils.defaultIfBlank(handler.specifyActivityStationIds(activity), activity.toGetCandidateStationSpecs(vars));
			String accounts = StringUtils.defaultIfBlank(handler.specifyActivityAccountIds(activity), activity.toGetCandidateAccounts(vars));
			String organizations = StringUtils.defaultIfBlank(handler.specifyActivityOrganizationIds(activity), activity.toGetCandidateOrganizations(vars));
			String roles = StringUtils.defaultIfBlank(handler.specifyActivityRoleIds(activity), activity.toGetCandidateRoles(vars));
			if (StringUtils.isNotBlank(accounts)) {
				ids.addAll(Arrays.asList(StringUtils.split(accounts, ", ")));
			}
			if (StringUtils.isNotBlank(stations) || StringUtils.isNotBlank(roles) || StringUtils.isNotBlank(organizations)) {
				// Stations, roles and organizations go to the employee lookup together, and each
				// returned employee's account id is added. The set drops ids that were already
				// present.
				for (Employee4bpm employee : account4bpmService.getRightEmployee4bpmsByName(null, "", "", stations, roles, organizations, null)) {
					ids.add(employee.getAccount().getId());
				}
			}
		}
		if (ids.isEmpty()) {
			// When nothing else yields a candidate, the task goes to the starter.
			ids.add(execution.getStartAccountId());
		}
		// Example: ids u1 and u2 give ",u1,u2,".
		return "," + StringUtils.join(ids, ",") + ",";
	}

	/** 以流程定义的 serviceBean 通知业务状态. */
	private void changeState(ProcessDefinition definition, String businessKey, String state) {
		// Uses only the definition's serviceBean, never the activity's. The business key passes
		// through BpmComponentUtils.getBusinessKey first.
		handler(definition.getServiceBean()).changeBizState(BpmComponentUtils.getBusinessKey(businessKey), state);
	}

	private static IBizProcessHandler handler(String serviceBean) {
		// The named bean must implement IBizProcessHandler; otherwise the cast throws
		// ClassCastException.
		return StringUtils.isBlank(serviceBean) ? NO_HANDLER : (IBizProcessHandler) InitServletBase.getBean(serviceBean);
	}

	public static Account currentAccount() {
		// The account comes from the "loginUser" attribute. start and terminate both depend on
		// this and fail without it.
		Account account = (Account) AccountHelper.getAttribute("loginUser");
		if (account == null) {
			throw new BPMExetentionException("获取登录人信息失败");
		}
		return account;
	}

	/** 流程定义的开始节点. */
	public static Activity startActivity(ProcessDefinition definition) {
		// Returns the first start activity in the list.
		for (Activity activity : definition.getActivities()) {
			if ("start".equals(activity.getType())) {
				return activity;
			}
		}
		throw new BPMExetentionException("流程定义“" + definition.getName() + "”没有开始节点");
	}

	/** 节点 from 的第一条连线所到节点的类型(如 userTask、exclusiveGateway、parallelGateway、end)，没有连线时为 end. */
	public static String nextActivityType(Activity from) {
		// Looks only at the first outgoing transition and ignores its condition. A gateway is
		// reported as a gateway, not as the node behind it.
		return from.getOutgoingTransitions().isEmpty() ? "end" : from.getOutgoingTransitions().get(0).getDestination().getType();
	}

	/**
	 * 终止未结束的流程实例：删除其任务，记录终止事件(terminate)，结束实例并通知业务为已驳回(可修改后重新提交).
	 * purge 时再删除实例及其事件与已办任务.
	 */
	public void terminate(Execution execution, boolean purge) {
		// An instance that has already ended skips straight to the purge step, so with purge false
		// nothing happens.
		if (execution.getEndTime() == null) {
			taskDAO.remove(taskDAO.findByExecutionId(execution.getId()));
			// The terminate event records the current user's name, so a logged-in user is
			// required.
			historicActivityEventDAO.save(new HistoricActivityEvent(execution.getId(), execution.getActivityKey(), execution.getActivityName(), "terminate",
					currentAccount().getName(), null, null));
			execution.end(execution.getActivityKey());
			// The definition comes from the cache. If it is missing, this throws after the tasks
			// have already been removed.
			changeState(deploymentCache.findDeployedProcessDefinitionById(execution.getProcessDefinitionId()), execution.getBusinessKey(),
					IBizProcessHandler.STATE_REJECTED);
		}
		if (purge) {
			// Purging removes each event and its linked historic task, then the execution itself.
			// Messages are left in place.
			for (HistoricActivityEvent event : historicActivityEventDAO.findByProcessInstanceId(execution.getId())) {
				historicActivityEventDAO.remove(event);
				if (event.getHistoryTask() != null) {
					historicTaskInstanceDAO.remove(event.getHistoryTask());
				}
			}
			executionDAO.remove(execution);
		}
	}
}

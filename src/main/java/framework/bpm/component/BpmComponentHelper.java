/*
 * Helpers for the business-process components. They split HTTP request parameters into business
 * and task variables. They find the page URL and service bean bound to a task, looking first at
 * its activity and then at its process definition. They also derive the variable that routes a
 * user-chosen path. The lookups read the deployed process definition through the engine
 * configuration held by Context.
 */
package framework.bpm.component;

import framework.bpm.context.Context;
import framework.bpm.design.domain.Activity;
import framework.bpm.design.domain.ProcessDefinition;
import framework.bpm.engine.runtime.domain.Task;
import framework.bpm.engine.runtime.pvm.IPvmActivity;
import framework.bpm.engine.runtime.pvm.IPvmTransition;
import framework.bpm.extention.BPMExetentionException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BpmComponentHelper {
	private final static Logger LOG = LoggerFactory.getLogger(BpmComponentHelper.class);

	/**
	 * Copies each request parameter except those prefixed "_T_" or "_C_" and "nonce". Values stay
	 * as the String[] arrays from getParameterMap, so a single value "x" is stored as a
	 * one-element array.
	 */
	public static Map<String, Object> getBusinessInfo(HttpServletRequest request) {
		Map<String, Object> variables = new HashMap<String, Object>();
		Map<String, String[]> parameters = request.getParameterMap();
		for (Map.Entry<String, ? extends Object> entry : parameters.entrySet()) {
			LOG.debug(new StringBuilder("----").append(entry.getKey()).append("-----").append(entry.getValue()).toString());
			if (!entry.getKey().startsWith("_T_") && !entry.getKey().startsWith("_C_") && !"nonce".equals(entry.getKey())) {
				variables.put(entry.getKey(), entry.getValue());
			}
		}
		return variables;
	}

	/**
	 * The comment is stored only when non-empty. The pass flag defaults to TRUE when absent; "1"
	 * gives TRUE, and any other value such as "0" gives FALSE.
	 */
	public static Map<String, Object> getTaskInfo(HttpServletRequest request) {
		Map<String, Object> variables = new HashMap<String, Object>();
		String comment = request.getParameter("_T_comment");
		String isPassed = request.getParameter("_T_isPassed");
		if (StringUtils.isNotEmpty(comment)) {
			variables.put("variable_task_comment", comment);
		}
		if (StringUtils.isEmpty(isPassed)) {
			variables.put("variable_task_is_passed", Boolean.TRUE);
		} else {
			variables.put("variable_task_is_passed", "1".equals(isPassed) ? Boolean.TRUE : Boolean.FALSE);
		}
		return variables;
	}

	/**
	 * The activity-level URL wins over the process-level one. When both are empty a
	 * BPMExetentionException is thrown, so callers never get null or an empty string.
	 */
	public static String getProcessUrl(Task task) {
		ProcessDefinition processDefinition = Context.getProcessEngineConfiguration().getDeploymentCache()
				.findDeployedProcessDefinitionById(task.getProcessDefinitionId());
		String processUrl = null;
		processUrl = getProcessUrlByKey(processDefinition.getActivities(), task.getActivityKey());
		// 判断，如果节点上未设置 processUrl,则获取流程上绑定的processUrl
		if (StringUtils.isEmpty(processUrl)) {
			processUrl = processDefinition.getProcessUrl();
		}
		// 判断如果流程上未绑定processUrl,则抛出异常，让用户把processUrl绑定到流程或节点上
		if (StringUtils.isEmpty(processUrl)) {
			throw new BPMExetentionException("任务及相关节点都没有设置所要绑定的页面地址，请设置好绑定地址后再使用此组件。");
		}
		return processUrl;
	}

	/**
	 * Matches the activity by code. When its URL is empty and the key has a colon, it retries with
	 * the key cut at the last colon, so "approve:2" falls back to "approve". It returns null only
	 * for a matched key without a colon, letting the caller use the process URL. A key matching no
	 * activity, including a shortened one, throws.
	 */
	private static String getProcessUrlByKey(List<Activity> activities, String key) {
		Activity activity = null;
		String processUrl = null;
		for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext();) {
			activity = iterator.next();
			if (activity.getCode().equals(key)) {
				processUrl = activity.getProcessUrl();
				if (StringUtils.isEmpty(processUrl)) {
					if (key.contains(":")) {
						return getProcessUrlByKey(activities, key.substring(0, key.lastIndexOf(":")));
					}
					return null;
				} else {
					return processUrl;
				}
			}
		}
		throw new BPMExetentionException("无法获取任务所在的节点信息。");
	}
	
	/**
	 * Same activity-then-process fallback as getProcessUrl, applied to the service bean name.
	 */
	public static String getServiceName(Task task) {
		ProcessDefinition processDefinition = Context.getProcessEngineConfiguration().getDeploymentCache()
				.findDeployedProcessDefinitionById(task.getProcessDefinitionId());
		String serviceName = null;
		serviceName = getServiceNameByKey(processDefinition.getActivities(), task.getActivityKey());
		// 判断，如果节点上未设置 serviceBean,则获取流程上绑定的serviceBean
		if (StringUtils.isEmpty(serviceName)) {
			serviceName = processDefinition.getServiceBean();
		}
		// 判断如果流程上未绑定serviceBean,则抛出异常，让用户把serviceBean绑定到流程或节点上
		if (StringUtils.isEmpty(serviceName)) {
			throw new BPMExetentionException("任务及相关节点都没有设置所要绑定的服务名称，请设置好绑定服务后再使用此组件。");
		}
		return serviceName;
	}

	/**
	 * Same colon-trimming retry, null result and exception on an unknown key as
	 * getProcessUrlByKey.
	 */
	private static String getServiceNameByKey(List<Activity> activities, String key) {
		Activity activity = null;
		String serviceName = null;
		for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext();) {
			activity = iterator.next();
			if (activity.getCode().equals(key)) {
				serviceName = activity.getServiceBean();
				if (StringUtils.isEmpty(serviceName)) {
					if (key.contains(":")) {
						return getServiceNameByKey(activities, key.substring(0, key.lastIndexOf(":")));
					}
					return null;
				} else {
					return serviceName;
				}
			}
		}
		throw new BPMExetentionException("无法获取任务所在的节点信息。");
	}

	/**
	 * Returns the first activity whose code equals activityKey, or null when none does.
	 */
	public static Activity getActivityByKey(List<Activity> activities, String activityKey) {
		Activity activity = null;
		for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext();) {
			activity = iterator.next();
			if (activity.getCode().equals(activityKey)) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * Builds a one-entry variable map from the condition on the transition that enters
	 * destination.
	 */
	public static Map<String, Object> calculateConditions(Activity source, Activity destination) {
		Map<String, Object> conditions = null;
		IPvmTransition transition = null;
		// 查找线
		if ("end".equals(destination.getType())) {
			transition = findTransitionFromTaksEndsAtEndActivity(source, destination);
		} else {
			if (destination.getIncomingTransitions().size() > 1) {
				 throw new BPMExetentionException("用户选择路径的目标节点不支持多个入口。");
			}
			transition = destination.getIncomingTransitions().get(0);
		}
		String expression = transition.getExpression();
		if (StringUtils.isEmpty(expression)) {
			throw new BPMExetentionException("用户选择路径节点后的分支路径需要设置条件。");
		}
		String variableName = null;
		String variableValue = null;
		// 表达式：way=="a" 或者 way=='a'
		int index = expression.indexOf("==");
		if (index > 0) {
			// 变量名称 way
			variableName = expression.substring(0, index).trim();
			// 变量值= 'a' 或者  = "a"
			variableValue = expression.substring(index + 2).trim();
			variableValue = variableValue.replace("\"", "");
			variableValue = variableValue.replace("'", "");
			conditions = new HashMap<String, Object>();
			conditions.put(variableName, variableValue);
			return conditions;
		}
		throw new BPMExetentionException("用户选择路径节点后的分支路径设置的条件格式不正确,请按  'way=\"a\"' 如此的格式进行设置。");
	}

	/**
	 * Returns the first incoming transition of end whose source traces back to source, and throws
	 * if none does.
	 */
	private static IPvmTransition findTransitionFromTaksEndsAtEndActivity(IPvmActivity source, IPvmActivity end) {
		IPvmTransition result = null;
		for (Iterator<IPvmTransition> iterator = end.getIncomingTransitions().iterator(); iterator.hasNext();) {
			IPvmTransition transition = iterator.next();
			if (isFromTask(source, transition.getSource())) {
				result = transition;
				break;
			}
		}
		if (null == result) {
			throw new BPMExetentionException("没有找到此任务节点至结束节点的连线。");
		}
		return result;
	}

	private static boolean isFromTask(IPvmActivity taskActivity, IPvmActivity activity) {
		return isFromTask(taskActivity, activity, new HashSet<String>());
	}

	/**
	 * True when activity is taskActivity or lies downstream of it, compared by code. The visited
	 * set expands each code once, so cycles end the recursion.
	 */
	private static boolean isFromTask(IPvmActivity taskActivity, IPvmActivity activity, Set<String> visited) {
		if (taskActivity.getCode().equals(activity.getCode())) {
			return true;
		}
		if (visited.add(activity.getCode())) {
			for (IPvmTransition transition : activity.getIncomingTransitions()) {
				if (isFromTask(taskActivity, transition.getSource(), visited)) {
					return true;
				}
			}
		}
		return false;
	}
}

/*
 * Drives the actor-selection component for workflow tasks. selectActors reads the request and
 * works out the next activities, either for an existing task or for the first step of a process
 * definition. Before rendering the selector view it stores the business variables, task variables,
 * next activities and task id in the HTTP session. listActivities and listOrganizations read those
 * session attributes, so they only have data after selectActors has run in the same session.
 * Candidate actors come first from each activity's IBizProcessHandler bean and then from the
 * activity definition.
 */
package framework.bpm.controller;

import framework.bpm.component.BPMBaseController;
import framework.bpm.component.BpmComponentHelper;
import framework.bpm.design.domain.Activity;
import framework.bpm.design.domain.ProcessDefinition;
import framework.bpm.design.domain.base.IActivity;
import framework.bpm.engine.runtime.domain.Task;
import framework.bpm.engine.runtime.domain.base.ITask;
import framework.bpm.extention.BPMExetentionException;
import framework.bpm.extention.bizform.IBizProcessHandler;
import framework.bpm.right.domain.Organization4bpm;
import framework.bpm.right.service.IOrganization4bpmService;
import framework.bpm.vo.ActivityVO;
import framework.bpm.vo.Organization4bpmVO;
import framework.bpm.vo.TaskVO;
import framework.right.annotation.ViewResource;
import framework.web.InitServlet;
import framework.web.ui.UIComponents;
import framework.web.ui.model.ITreeGrid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/web/bpm/bpmcomponentmanager")
public class BpmComponentManagerController extends BPMBaseController<Task> {

	/**
	 * Session attribute keys shared by selectActors and the list endpoints; the task id uses the
	 * literal "bpm_task_id".
	 */
	private final String bpm_business_variables = "bpm_business_variables";
	private final String bpm_task_variables = "bpm_task_variables";
	private final String bpm_next_activities = "bpm_next_activities";
	
	@Resource
	private IOrganization4bpmService organization4bpmService;
	
	@RequestMapping(value = "/trialProcess", method = { RequestMethod.POST })
	@ResponseBody()
	public Map<String, Object> trialProcess(String businessCode, String id, String reviewId) throws Exception {
		// Delegates to the inherited startProcess; failures surface as exceptions, since the
		// returned map is always UIComponents.SUCCESS.
		startProcess(businessCode, id, reviewId);
		return UIComponents.SUCCESS;
	}

	@RequestMapping(value = "/listData", method = { RequestMethod.POST })
	@ResponseBody()
	public Map<String, Object> listData() throws Exception {
		List<ITask> itasks = this.taskService.getTaskByAccountId(getLoginAccountId());
		List<ITask> tasks = new ArrayList<ITask>();
		Task task = null;
		for (ITask iTask : itasks) {
			// Each ITask is cast to Task before conversion to TaskVO, so the service must return
			// Task instances.
			task = (Task) iTask;
			tasks.add(task);
		}
		List<TaskVO> list_vo = UIComponents.transformList(tasks, new ArrayList<TaskVO>());
		return fillData4PaginGrid(list_vo, getPaginationParam());
	}

	@ViewResource(name = "选择审批人界面显示", description = "选择审批人界面显示")
	@RequestMapping("/selectActors")
	public String selectActors(String _T_taskId, String _C_processDefinitionKey, String _C_processDefinitionId, Model model) throws Exception {
		List<IActivity> nextActivities = null;
		Map<String, Object> businessVariables = BpmComponentHelper.getBusinessInfo(this.request);
		Map<String, Object> taskVariables = BpmComponentHelper.getTaskInfo(this.request);
		// A non-empty _T_taskId that resolves to a task takes the task branch. Otherwise the
		// process definition key or id decides the first activities.
		Task task = initTask(_T_taskId);
		if (task != null) {
			Activity activity = getActivity(_T_taskId);
			model.addAttribute("_C_isUserDecision", activity.getIsUserDecision());
			getSession().setAttribute(bpm_business_variables, businessVariables);
			getSession().setAttribute(bpm_task_variables, taskVariables);
			// For a user-decision activity, outgoing conditions are ignored so that every possible
			// next activity is offered and the user picks the path.
			boolean ignoreConditions = false;
			if (activity.getIsUserDecision() != null && activity.getIsUserDecision().booleanValue()) {
				ignoreConditions = true;
			}
			nextActivities = this.taskService.getNextTaskActivities(_T_taskId, businessVariables, ignoreConditions);
			String activityType = this.taskService.getNextTaskActivityType(_T_taskId, businessVariables, ignoreConditions);
			// Any next type other than "parallelGateway" counts as exclusive here. The branch
			// without a task sets the flag only for "exclusiveGateway".
			model.addAttribute("isExclusiveGateway", Boolean.valueOf(!activityType.equals("parallelGateway")));
			if (nextActivities.isEmpty()) {

			}
		} else {
			// The text "undefined" counts as missing. The request fails only when both key and id
			// are missing in this sense.
			if (!StringUtils.isNotEmpty(_C_processDefinitionKey) || "undefined".equalsIgnoreCase(_C_processDefinitionKey)) {
				if (!StringUtils.isNotEmpty(_C_processDefinitionId) || "undefined".equalsIgnoreCase(_C_processDefinitionId)) {
					throw new BPMExetentionException("参数不正确，请设置如下参数(_T_taskId、_C_processDefinitionKey、_C_processDefinitionId)其中的一个.");
				}
			}
			ProcessDefinition processDefinition = getProcessDefinition(_C_processDefinitionKey, _C_processDefinitionId);
			nextActivities = this.runtimeService.getNextTaskActivities(processDefinition.getProcessDefinitionId());
			model.addAttribute("_C_isUserDecision", Boolean.valueOf(false));
			String activityType = this.runtimeService.getNextTaskActivityType(processDefinition.getProcessDefinitionId());
			model.addAttribute("isExclusiveGateway", Boolean.valueOf(activityType.equals("exclusiveGateway")));
		}
		// Stored in both branches. A null task id later reads back as blank through
		// ObjectUtils.toString, so the list endpoints skip task variables.
		getSession().setAttribute(bpm_next_activities, nextActivities);
		getSession().setAttribute("bpm_task_id", _T_taskId);
		return "@bc-actor-selector";
	}

	@RequestMapping(value = "/listActivities", method = { RequestMethod.POST })
	@ResponseBody()
	public Map<String, Object> listActivities() throws Exception {
		List<IActivity> activities = (List<IActivity>) getSession().getAttribute(bpm_next_activities);
		List<ActivityVO> list_vo = new ArrayList<ActivityVO>();
		// With no stored activities the grid is simply empty.
		if (activities != null) {
			ActivityVO activityTemp = null;
			String taskId = ObjectUtils.toString(getSession().getAttribute("bpm_task_id"));
			Map<String, Object> variables = null;
			// Task variables feed each activity's candidate expressions; without a task id they
			// stay null.
			if (StringUtils.isNotBlank(taskId)) {
				variables = initTask(taskId).toGetVariables();
			}
			for (IActivity iactivity : activities) {
				activityTemp = new ActivityVO();
				// The handler is fetched from the Spring context by the activity's service bean
				// name. Each next activity therefore needs a bean of that name implementing
				// IBizProcessHandler.
				IBizProcessHandler handler = (IBizProcessHandler) InitServlet.context.getBean(iactivity.getServiceBean());
				Activity activity = (Activity) iactivity;
				activityTemp.setId(activity.getId());
				activityTemp.setCode(activity.getCode());
				activityTemp.setName(activity.getName());
				activityTemp.setType(activity.getType());
				// 优先使用业务处理器指定的候选岗位、人员、机构、角色
				activityTemp.setCandidateStationSpecs(StringUtils.isNotBlank(handler.specifyActivityStationIds(iactivity)) ? handler.specifyActivityStationIds(iactivity) : activity.toGetCandidateStationSpecs(variables));
				// Each candidate field takes the handler's value only when it is non-blank; a null
				// or all-space result keeps the activity's variable-based candidates. The handler
				// is called a second time to obtain the value it returns.
				activityTemp.setCandidateAccounts(StringUtils.isNotBlank(handler.specifyActivityAccountIds(iactivity)) ? handler.specifyActivityAccountIds(iactivity) : activity.toGetCandidateAccounts(variables));
				activityTemp.setCandidateOrganizations(StringUtils.isNotBlank(handler.specifyActivityOrganizationIds(iactivity)) ? handler.specifyActivityOrganizationIds(iactivity) : activity.toGetCandidateOrganizations(variables));
				activityTemp.setCandidateRoles(StringUtils.isNotBlank(handler.specifyActivityRoleIds(iactivity)) ? handler.specifyActivityRoleIds(iactivity) : activity.toGetCandidateRoles(variables));
				activityTemp.setIsMultiInstance(activity.getIsMultiInstance());
				activityTemp.setServiceBean(activity.getServiceBean());
				list_vo.add(activityTemp);
			}

		}
		return fillData4PaginGrid(list_vo, getPaginationParam());
	}
	
	@RequestMapping(value = "/listOrganizations", method = { RequestMethod.POST })
	@ResponseBody()
	public Map<String, Object> listOrganizations(String _C_activityKey) throws Exception {
		// Reads the same session state as listActivities; _C_activityKey must be the code of one
		// of the stored next activities.
		String taskId = ObjectUtils.toString(getSession().getAttribute("bpm_task_id"));
		Map<String, Object> variables = null;
		if (StringUtils.isNotBlank(taskId)) {
			variables = initTask(taskId).toGetVariables();
		}
		List<Activity> activities = (List<Activity>) getSession().getAttribute(bpm_next_activities);
		Activity activity = BpmComponentHelper.getActivityByKey(activities, _C_activityKey);
		IBizProcessHandler handler = (IBizProcessHandler) InitServlet.context.getBean(activity.getServiceBean());
		// Candidate organizations are a comma-separated id list, so "o1,o2" becomes two ids. A
		// blank list is passed to getSubOrganizations as null.
		String candidateOrganizations =StringUtils.isNotBlank(handler.specifyActivityOrganizationIds(activity))? handler.specifyActivityOrganizationIds(activity) : activity.toGetCandidateOrganizations(variables);
		// 获取候选机构及其下级机构
		List<Organization4bpm> organizations = organization4bpmService.getSubOrganizations(StringUtils.isBlank(candidateOrganizations)?null:candidateOrganizations.split(","));
		List<Organization4bpm> organizationlist = new ArrayList<Organization4bpm>();
		List<Organization4bpmVO> list = UIComponents.transformList(Organization4bpmVO.class, organizations, Organization4bpmVO.ENTITY_CONVERTO_VO);
		//转换表体为树结构表体
		List<ITreeGrid> treeGridList = UIComponents.transformTreeGridByParentField(list, Organization4bpmVO.VO_CONVERTO_TREE, "pId");
		return fillData4PaginGrid(treeGridList, getPaginationParam());
	}

	/**
	 * Prefers the key, taking the latest definition for it. Only when the key is empty or
	 * "undefined" is the id used, and an empty id then throws.
	 */
	private ProcessDefinition getProcessDefinition(String _C_processDefinitionKey, String _C_processDefinitionId) {
		ProcessDefinition processDefinition = null;
		if (StringUtils.isNotEmpty(_C_processDefinitionKey) && !"undefined".equalsIgnoreCase(_C_processDefinitionKey)) {
			processDefinition = this.repositoryService.findLatestProcessDefinitionByKey(_C_processDefinitionKey);
		} else {
			if (!StringUtils.isNotEmpty(_C_processDefinitionId)) {
				throw new BPMExetentionException("流程定义id(processDefinitionId)和流程唯一标识(processDefinitionKey)都不存在。请设置其一。");
			}
			processDefinition = this.repositoryService.findLatestProcessDefinitionById(_C_processDefinitionId);
		}
		return processDefinition;
	}

	/**
	 * Returns null when there is no task; otherwise the activity is found by the task's process
	 * definition id and activity key.
	 */
	private Activity getActivity(String _T_taskId) {
		Activity activity = null;
		Task task = initTask(_T_taskId);
		if (task != null) {
			// 查找节点
			activity = (Activity) this.repositoryService.getActivityByProcessDefinitionIdAndActivityKey(task.getProcessDefinitionId(), task.getActivityKey());
		}
		return activity;
	}
	
	/**
	 * Returns null for a null or empty id without calling the task service.
	 */
	private Task initTask(String _T_taskId) {
		Task task = null;
		if ((_T_taskId != null) && (!"".equals(_T_taskId))) {
			task = (Task) this.taskService.getTaskById(_T_taskId);
		}
		return task;
	}
	
	private String getLoginAccountId()
	{
		return getLoginAccount().getId();
	}
}

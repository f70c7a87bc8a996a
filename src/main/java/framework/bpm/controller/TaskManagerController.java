/*
 * Spring MVC controller behind the task workbench. Page handlers take a comma-separated taskId
 * string, build ProcessAuditVO objects with the inherited initAudit or initBatchAudit, put them in
 * the Model and return a view name. JSON handlers load pending, claimed and historic tasks and
 * messages for the logged-in account and wrap them with UIComponents.transformJqGridData. Signing
 * and auditing are handed to the inherited signTask, processHanlder and processBatchHanlder. Two
 * private helpers build the option maps for the audit pages: audit phrases from the code tree, and
 * candidate people for the next activity.
 */
package framework.bpm.controller;

import framework.basic.domain.Attachment;
import framework.bpm.component.BPMBaseController;
import framework.bpm.context.Context;
import framework.bpm.design.domain.Activity;
import framework.bpm.design.domain.ProcessDefinition;
import framework.bpm.design.domain.base.IActivity;
import framework.bpm.engine.history.domain.HistoricActivityEvent;
import framework.bpm.engine.history.domain.HistoricMessage;
import framework.bpm.engine.history.domain.HistoricTaskInstance;
import framework.bpm.engine.history.domain.base.IHistoricActivityEventInstance;
import framework.bpm.engine.history.domain.base.IHistoricTaskInstance;
import framework.bpm.engine.message.domain.Message;
import framework.bpm.engine.runtime.domain.Task;
import framework.bpm.engine.runtime.domain.base.ITask;
import framework.bpm.extention.bizform.IBizProcessHandler;
import framework.bpm.right.domain.Employee4bpm;
import framework.bpm.right.service.IAccount4bpmService;
import framework.bpm.vo.ActivityVO;
import framework.bpm.vo.BizElementVO;
import framework.bpm.vo.MessageVO;
import framework.bpm.vo.ProcessAuditVO;
import framework.bpm.vo.TaskVO;
import framework.common.dao.PaginationObject;
import framework.common.exception.FrameworkException;
import framework.common.tools.ext.BeanUtils;
import framework.common.tree.domain.TreeModel;
import framework.right.domain.Account;
import framework.web.InitServlet;
import framework.web.ui.UIComponents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.Assert;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 任务管理Controller
 */
@Controller
@RequestMapping("/web/bpm/taskManager")
public class TaskManagerController extends BPMBaseController<ProcessAuditVO> {
	
	/**
	 * Used only by getAuditPerson, to turn the candidate stations, roles, organizations and
	 * accounts into employees.
	 */
	@Resource
	private IAccount4bpmService account4bpmService;
	
	/**
	 * 初始化工作面板
	 * @return
	 */
	@RequestMapping("/toIndex")
	public String toIndex(){
		// The engine configuration decides whether tasks must be claimed first, and so which
		// workbench layout is shown.
		if (Context.getProcessEngineConfiguration().isSignTask()) {
			return "@task-index"; 
		} else {
			return "@task-index-nosign"; 
		}
		
	}
	
	/**
	 * 初始化任务签收页面，根据任务ID个数分别处理单个签收与批量签收
	 * 
	 * @param taskId
	 * @param model
	 * @return
	 */
	@RequestMapping("/toSign")
	public String toSign(String taskId, Model model) {
		// A null or empty id logs and shows the error view. One id goes through initAudit; several
		// go through initBatchAudit, the page shows only the first VO, and the full id string goes
		// back as taskIds so the sign action covers every task.
		if (StringUtils.isNotEmpty(taskId)) {
			String[] taskIdArr = taskId.split(",");
			if (taskIdArr.length == 1) {// 单批
				ProcessAuditVO auditVO = initAudit(taskId);
				model.addAttribute("processAudit", auditVO);
				return "@task-sign";
			} else {// 批量签收
				List<ProcessAuditVO> auditVOs = initBatchAudit(taskIdArr);
				model.addAttribute("processAudit", auditVOs.get(0));
				model.addAttribute("taskIds", taskId);	
				return "@task-sign";
			}
		} else {
			logger.error("加载任务失败,taskid is empty ");
			return "@error";
		}
	}

	/**
	 * 任务签收处理
	 * 
	 * @param taskId
	 * @return
	 */
	@RequestMapping(value = "/taskSign", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> taskSign(String taskId) {
		// Each id is signed in turn, with a null second argument; an id string without commas
		// signs a single task.
		String[] taskIdArr = taskId.split(",");
		for (String id : taskIdArr) {
			signTask(id, null);
		}
		return UIComponents.SUCCESS;
	}

	/**
	 * 初始化任务审批页面
	 * 
	 * @param taskId
	 * @param model
	 * @return
	 */
	@RequestMapping("/toAudit")
	public String toAudit(String taskId, Model model) {
		// The view name comes from the VO's getAuditPage, so the task itself picks its audit page.
		// In a batch, the first task's VO supplies both the page and the data, and the audit
		// phrases come from the code tree under "ProcessAuditMessage".
		if (StringUtils.isNotEmpty(taskId)) {
			String[] taskIdArr = taskId.split(",");
			if (taskIdArr.length == 1) {// 单批
				ProcessAuditVO auditVO = initAudit(taskId);
				auditVO.setAuditMessageMap(getCodeByParentMark("ProcessAuditMessage"));
				model.addAttribute("processAudit", auditVO);
				model.addAttribute("taskIds", taskId);
				return auditVO.getAuditPage();
			} else {// 批量审批
				List<ProcessAuditVO> auditVOs = initBatchAudit(taskIdArr);
				auditVOs.get(0).setAuditMessageMap(getCodeByParentMark("ProcessAuditMessage"));
				model.addAttribute("processAudit", auditVOs.get(0));
				model.addAttribute("taskIds", taskId);
				return auditVOs.get(0).getAuditPage();
			}
		} else {
			logger.error("加载任务失败,taskid is empty ");
			return "@error";
		}
	}
	
	/**
	 * 初始化任务审批弹出页面
	 * 
	 * @param taskId
	 * @param model
	 * @return
	 */
	@RequestMapping("/toPopupAudit")
	public String toPopupAudit(String taskId, Model model) {
		if (StringUtils.isNotEmpty(taskId)) {
			String[] taskIdArr = taskId.split(",");
			if (taskIdArr.length == 1) {// 单批
				ProcessAuditVO auditVO = initAudit(taskId);
				auditVO.setAuditMessageMap(getCodeByParentMark("ProcessAuditMessage"));
				auditVO.setAuditPersonMap(getAuditPerson(taskId));
				// An "end" activity becomes completeActivity and any other becomes nextActivity,
				// so with several non-end activities the last one wins. For example, [approve,
				// end] gives nextActivity=approve and completeActivity=end. The code is copied
				// explicitly after each transform.
				List<IActivity> nextActivities = this.taskService.getNextTaskActivities(taskId, null,false);
				for (IActivity activity : nextActivities) {
					if (activity.getType().equals("end")) {
						auditVO.setCompleteActivity(BeanUtils.transform(ActivityVO.class, (Activity)activity));
						auditVO.getCompleteActivity().setCode(activity.getCode());
					} else {
						auditVO.setNextActivity(BeanUtils.transform(ActivityVO.class, (Activity)activity));
						auditVO.getNextActivity().setCode(activity.getCode());
					}
				}
				
				model.addAttribute("processAudit", auditVO);
				model.addAttribute("taskIds", taskId);
				return "@task-audit-simple-popup";
			} else {// 批量审批
				// A batch uses only the first task id for the person map and the next activities,
				// so all tasks in the batch are shown the first task's options.
				List<ProcessAuditVO> auditVOs = initBatchAudit(taskIdArr);
				auditVOs.get(0).setAuditMessageMap(getCodeByParentMark("ProcessAuditMessage"));
				auditVOs.get(0).setAuditPersonMap(getAuditPerson(taskIdArr[0]));
				List<IActivity> nextActivities = this.taskService.getNextTaskActivities(taskIdArr[0], null,false);
				for (IActivity activity : nextActivities) {
					if (activity.getType().equals("end")) {
						auditVOs.get(0).setCompleteActivity(BeanUtils.transform(ActivityVO.class, (Activity)activity));
						auditVOs.get(0).getCompleteActivity().setCode(activity.getCode());
					} else {
						auditVOs.get(0).setNextActivity(BeanUtils.transform(ActivityVO.class, (Activity)activity));
						auditVOs.get(0).getNextActivity().setCode(activity.getCode());
					}
				}
				model.addAttribute("processAudit", auditVOs.get(0));
				model.addAttribute("taskIds", taskId);
				return "@task-audit-simple-popup";
			}
		} else {
			logger.error("加载任务失败,taskid is empty ");
			return "@error";
		}
	}
	
	/**
	 * 获取待办任务记录
	 * 
	 * @return
	 */
	@RequestMapping(value = "/getTaskList", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getTaskList() {
		Account account = getLoginAccount();
		// The whole pending list for the account is returned, with no pagination parameters.
		List<ITask> taskList = this.taskService.getTaskByAccountId(account.getId());
		List<TaskVO> taskVOs = UIComponents.transformList(taskList,TaskVO.class);
		return UIComponents.transformJqGridData(taskVOs);
	}

	/**
	 * 获取已签收任务记录
	 * 
	 * @return
	 */
	@RequestMapping(value = "/getTaskListForDoing", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getTaskListForDoing() {
		// Same as getTaskList, but it holds only tasks the account has already claimed.
		List<ITask> taskList = this.taskService.getClaimedTaskByAccountId(getLoginAccount().getId());
		List<TaskVO> taskVOs = UIComponents.transformList(taskList,TaskVO.class);
		return UIComponents.transformJqGridData(taskVOs);
	}
		
	/**
	 * 删除任务记录
	 * 
	 * @return
	 */
	@RequestMapping(value = "/deleteTaks", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteTask(String ids) {
		// The ids string is passed unchanged; splitting it, if any, is up to
		// taskService.deleteTask.
		this.taskService.deleteTask(ids);
		return UIComponents.SUCCESS;
	}
	
	/**
	 * 获取已办任务记录
	 * 
	 * @return
	 */
	@RequestMapping(value = "/getTaskListForDid", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getTaskListForDid() {
		Account account = getLoginAccount();
		// Paginated with the base class's getPaginationParam; transformPaginationObject converts
		// the page content to TaskVO and keeps the paging data.
		PaginationObject<HistoricTaskInstance> hisTaskList = this.historyService.findPaginationHistoricTasksByAccountId(account.getId(), getPaginationParam());
		PaginationObject<TaskVO> resultPaginObject = UIComponents.transformPaginationObject(hisTaskList, TaskVO.class);
		return UIComponents.transformJqGridData(resultPaginObject);
	}
	
	/**
	 * 获取代办通知公告记录
	 * 
	 * @return
	 */
	@RequestMapping(value = "/getNoticeList", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getNoticeList() {
		Account account = getLoginAccount();
		// Current messages for the account, one page at a time, converted to MessageVO.
		PaginationObject<Message> messageList = this.messageService.getPaginationMessagesByAccountId(account.getId(), getPaginationParam());
		PaginationObject<MessageVO> resultPaginObject = UIComponents.transformPaginationObject(messageList, MessageVO.class);
		return UIComponents.transformJqGridData(resultPaginObject);
	}
	
	/**
	 * 获取历史的通知公告记录
	 * 
	 * @return
	 */
	@RequestMapping(value = "/getHistoricNoticeList", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getHistoricNoticeList() {
		Account account = getLoginAccount();
		PaginationObject<HistoricMessage> messageList = this.historyService.findPaginationHistoricMessagesByAccountId(account.getId(), getPaginationParam());
		PaginationObject<MessageVO> resultPaginObject = UIComponents.transformPaginationObject(messageList, MessageVO.class);
		return UIComponents.transformJqGridData(resultPaginObject);
	}
	
	/**
	 * 获取待办任务数
	 * 
	 * @return
	 */
	@RequestMapping(value = "/getTaskCount", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getTaskCount() {
		Account account = getLoginAccount();
		// This returns the full pending task list in grid form, not a bare number, so callers take
		// the count from that structure.
		List<ITask> taskList = this.taskService.getTaskByAccountId(account.getId());
		return UIComponents.transformJqGridData(taskList);
	}

	/**
	 * 处理工作弹出框中的表单字段
	 * 
	 * @return
	 * @throws FrameworkException
	 */
	@RequestMapping(value = "/auditData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> auditData(@Valid @ModelAttribute("processAuditVO") ProcessAuditVO processAuditVO, Errors errors, String taskIds) throws FrameworkException {
		// Validation errors are returned before anything runs, and a blank taskIds gives ERROR. A
		// comma means batch: "a,b" calls processBatchHanlder with ["a","b"]. A single id calls
		// processHanlder with only the VO, so the task has to be identified from the bound VO
		// fields.
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}
		if (StringUtils.isBlank(taskIds)) {
			return UIComponents.ERROR;
		}
		if (taskIds.indexOf(",") != -1) {// 批量审批
			processBatchHanlder(processAuditVO, taskIds.split(","));
		} else {
			processHanlder(processAuditVO);
		}
		return UIComponents.SUCCESS;
	}
	
	/**
	 * 获取审批历史列表（当前返回空列表）
	 * 
	 * @return
	 */
	@RequestMapping(value = "/getAuditHistList", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getAuditHistList() {
		return UIComponents.transformJqGridData(new ArrayList<IHistoricTaskInstance>());
	}
	
	/**
	 * 查询历史
	 */
	@RequestMapping("/getHisTaskDetail")
	public String getHisTaskDetail(String taskId, Model model) {
		if (StringUtils.isNotEmpty(taskId)) {
			// The chain runs from the historic task, to its deployed definition in the deployment
			// cache, to the activity by activityKey. The comment, the process URL built from the
			// activity URL and business key, and the activity's biz form elements then fill a
			// read-only VO.
			IHistoricTaskInstance hisTask = this.historyService.getHistoricTaskByTaskId(taskId);
			ProcessDefinition processDefinition = Context.getProcessEngineConfiguration().getDeploymentCache().findDeployedProcessDefinitionById(hisTask.getProcessDefinitionId());
			IActivity act = processDefinition.findActivity(hisTask.getActivityKey());
			ProcessAuditVO auditVO = new ProcessAuditVO();
			auditVO.setTaskId(hisTask.getTaskId());
			auditVO.setMessage(hisTask.getComment());
			auditVO.setProcessUrl(act.getProcessUrl(),hisTask.getBusinessKey());
			auditVO.setProcessInstanceId(hisTask.getProcessInstanceId());
			auditVO.setBizElements(UIComponents.transformList(act.getBizformElements(),BizElementVO.class));
			model.addAttribute("processAudit", auditVO);
			return "@task-his-detail";
		} else {
			logger.error("加载任务失败,taskid is empty ");
			return "@error";
		}
	}
	
	/**
	 * 根据任务ID获取任务并放入页面模型
	 * 
	 * @param id
	 * @param model
	 * @return
	 */
	@RequestMapping("/getAuditData")
	public String getAuditData(String id, Model model) {
		// The raw ITask goes into the model, not a VO, so the view reads the task's own
		// properties.
		ITask task = this.taskService.getTaskById(id);
		model.addAttribute("task", task);
		return "@task-detail";
	}
	
	/**
	 * 获取流程历史列表数据
	 * 
	 * @return
	 */
	@RequestMapping("flowHistoryList")
	@ResponseBody
	public Map<String, Object> flowHistoryList(String id) {
		// A null id throws IllegalArgumentException. The id is the process instance id.
		Assert.notNull(id);
		List<IHistoricActivityEventInstance> historicActivityList = historyService.findHistoricActivityEvents4MonitorByProcessInstanceId(id);
		// CollectionUtils.transform replaces each list element with what the transformer returns.
		// Here the same event comes back, enriched, so the list keeps its order and size.
		CollectionUtils.transform(historicActivityList, new Transformer() {
			public Object transform(Object obj) {
				HistoricActivityEvent historicActivity = (HistoricActivityEvent) obj;
				if (historicActivity.getHistoryTask() != null) {
					// Attachments are looked up by history task id plus the Task class name.
					// attaIds keeps list order, so two attachments give a two-element array. The
					// file names come from a separate call on the same key.
					List<Attachment> attaList = attachmentService.getAttachmentListByEntity(historicActivity.getHistoryTask().getTaskId().toString(), Task.class.getName());
					String[] attaIds = new String[attaList.size()];
					if (attaList.size() > 0) {
						for (int i = 0; i < attaList.size(); i++) {
							attaIds[i] = attaList.get(i).getId();
						}
					}
					String[] fileNames = attachmentService.getAttachmentNames(historicActivity.getHistoryTask().getTaskId().toString(), Task.class.getName());
					historicActivity.setAttaIds(attaIds);
					historicActivity.setFileNames(fileNames);
				}
				return historicActivity;
			}

		});
		// Events without a history task pass through with no attachment data.
		return UIComponents.transformJqGridData(historicActivityList);
	}

	/**
	 * 获取审批下一个节点是否要动态选择人
	 * 
	 * @param taskId
	 * @return
	 */
	private Map<String,String> getAuditPerson(String taskId) {
		// Returns an employee-name-to-id map for the first non-end next activity only, because the
		// loop returns there. If every next activity is "end", the map is empty. Names are the
		// keys, so two employees with the same name keep only the last id.
		Map<String,String> rs = new HashMap<String, String>();
		List<IActivity> nextActivities = this.taskService.getNextTaskActivities(taskId, null, false);
		Map<String, Object> variables = null;
		if (StringUtils.isNotBlank(taskId)) {// 流程已启动，则获取当前任务的流程变量
			// The task's process variables are used below to evaluate the activity's candidate
			// expressions.
			variables = ((Task) this.taskService.getTaskById(taskId)).toGetVariables();
		}
		for (IActivity iactivity : nextActivities) {
			if (!iactivity.getType().equals("end")) {
				Activity activity = (Activity)iactivity;
				// The handler bean is looked up by name from the activity's serviceBean in the
				// application context held by InitServlet.
				IBizProcessHandler handler = (IBizProcessHandler) InitServlet.context.getBean(activity.getServiceBean());
				// For each candidate kind (station, account, organization, role), a non-blank
				// value from the handler's specify method wins. Otherwise the activity's own
				// candidates are evaluated with the variables. The specify method is called twice
				// when its result is used.
				String stationIds = StringUtils.isNotBlank(handler.specifyActivityStationIds(activity))?handler.specifyActivityStationIds(activity):(activity.toGetCandidateStationSpecs(variables));
				String accountIds = StringUtils.isNotBlank(handler.specifyActivityAccountIds(activity))?handler.specifyActivityAccountIds(activity):activity.toGetCandidateAccounts(variables);
				String organizations = StringUtils.isNotBlank(handler.specifyActivityOrganizationIds(activity))?handler.specifyActivityOrganizationIds(activity):activity.toGetCandidateOrganizations(variables);
				String roles = StringUtils.isNotBlank(handler.specifyActivityRoleIds(activity))?handler.specifyActivityRoleIds(activity):activity.toGetCandidateRoles(variables);
				List<Employee4bpm> employee4bpms = this.account4bpmService.getRightEmployee4bpmsByName(organizations, "", "", stationIds, roles, organizations, accountIds);
				for (Employee4bpm employee : employee4bpms) {
					rs.put(employee.getName(), employee.getId());
				}
				return rs;
			}
		}
		return rs;
	}
	/**
	 * 根据父级标识找到所有子节点
	 * @param mark
	 * @return
	 */
	private Map<String,String> getCodeByParentMark(String mark) {
		// Looks up a code group and returns its name-to-value pairs in CODE_MAP iteration order.
		// The first code whose content equals mark is the parent.
		Map<String,String> rs = new LinkedHashMap<String, String>();
		TreeModel parent = null;
		for(TreeModel code : UIComponents.CODE_MAP.values()) {
			if (code.getContent().equals(mark)) {
				parent = code;
				break;
			}
		}
		for(TreeModel code : UIComponents.CODE_MAP.values()){
			// Every code whose layerOrder begins with the parent's is kept, except the parent
			// itself, so descendants at all depths are included. For parent "001", "001001" and
			// "001001002" are kept, while "001" and "002" are not.
			if (!code.getLayerOrder().equals(parent.getLayerOrder())&&code.getLayerOrder().startsWith(parent.getLayerOrder())) {
				rs.put(code.getName(),code.getValue());
			}
		}
		return rs;
	}
}

/*
 * Serves the process instance monitoring page and its JSON actions under /web/bpm/processmonitor.
 * listData turns the search fields into named TaskQueryCondition entries, asks the runtime service
 * for a page of executions, maps them to ProcessInstanceVO and reshapes the page for a jqGrid.
 * Suspend, activate and delete split a comma-separated id list and act on each instance through
 * the runtime service, and delete puts an exception's message into its error map.
 * getPreNowNextActivity loads a task and its execution through the command context DAOs, picks the
 * subprocess or the main definition, and asks the repository service for the neighbouring
 * activities.
 */
package framework.bpm.controller;

import framework.bpm.context.Context;
import framework.bpm.design.domain.ProcessDefinition;
import framework.bpm.engine.TaskQueryCondition;
import framework.bpm.engine.runtime.domain.Execution;
import framework.bpm.engine.runtime.domain.Task;
import framework.bpm.service.IRepositoryService;
import framework.bpm.service.IRuntimeService;
import framework.bpm.vo.ProcessDefinitionVO;
import framework.bpm.vo.ProcessInstanceVO;
import framework.common.dao.PaginationObject;
import framework.right.annotation.ViewResource;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 描述：流程监控管理模块页面转向类<br/>
 */
@Controller
@RequestMapping(value = "/web/bpm/processmonitor")
public class ProcessMonitorController extends BaseController<ProcessDefinitionVO> {

	/**
	 * Resolved by the bean name "runtimeService".
	 */
	@Resource(name = "runtimeService")
	private IRuntimeService runtimeService;
	
	@Resource
	private IRepositoryService repositoryService;

	/**
	 * 描述：进入流程监控首页面 <br/>
	 * @return
	 */
    @RequestMapping(value = "/toIndex")
    @ViewResource(name="主界面显示", description="流程监控管理-主界面显示")
	public String toIndex() {
		logger.debug("\n toIndex() is running!");
		return "@process-monitor";
	}
	
	/**
	 * 描述：流程实例列表查询 <br/>
	 * @param query_process_name		流程名称
	 * @param query_start_account_name	发起人
	 * @param query_start_time_begin	发起时间起
	 * @param query_start_time_end		发起时间止
	 * @param query_suspended			是否挂起
	 * @return
	 * @throws Exception	
	 */
    @RequestMapping(value = "/listData" , method = RequestMethod.POST)
    @ResponseBody
	public Map<String, Object> listData(String query_process_name, 
			String query_start_account_name, String query_start_time_begin, 
				String query_start_time_end, String query_suspended) throws Exception {
		
    	// Conditions are identified by field name strings; procDefName, startAccountName and
    	// suspended are always added, and the two start-time bounds only when they are non-empty.
    	List<TaskQueryCondition> conditions = new ArrayList<TaskQueryCondition>();
    	TaskQueryCondition tmpCondition = new TaskQueryCondition();
    	tmpCondition.setFieldName("procDefName");
    	// Null input or the box's hint text becomes an empty value, so the condition is still
    	// sent, with "" instead of being left out.
    	tmpCondition.setFieldValue(query_process_name != null && !"输入名称".equals(query_process_name)?query_process_name:"");
    	conditions.add(tmpCondition);
    	
    	tmpCondition = new TaskQueryCondition();
    	tmpCondition.setFieldName("startAccountName");
    	tmpCondition.setFieldValue(query_start_account_name != null && !"输入发起人".equals(query_start_account_name)?query_start_account_name:"");
    	conditions.add(tmpCondition);
    	
    	// isEmpty does not trim, so a blank value such as " " still adds a start-time condition.
    	if(!StringUtils.isEmpty(query_start_time_begin)) {
    		tmpCondition = new TaskQueryCondition();
    		tmpCondition.setFieldName("startTime_begin");
    		tmpCondition.setFieldValue(query_start_time_begin);
    		conditions.add(tmpCondition);
    	}
    	
    	if(!StringUtils.isEmpty(query_start_time_end)) {
    		tmpCondition = new TaskQueryCondition();
    		tmpCondition.setFieldName("startTime_end");
    		tmpCondition.setFieldValue(query_start_time_end);
    		conditions.add(tmpCondition);
    	}
    	
    	tmpCondition = new TaskQueryCondition();
    	tmpCondition.setFieldName("suspended");
    	// A missing suspended parameter defaults to "false", so by default the query asks for
    	// non-suspended instances; an empty string is passed through unchanged.
    	tmpCondition.setFieldValue(query_suspended != null ? query_suspended : "false");
    	conditions.add(tmpCondition);
    	
		// The page request comes from getPaginationParam in BaseController.
		PaginationObject<Execution> processInstancesPag = runtimeService.findPaginationProcessInstancesWithConditions(conditions, getPaginationParam());
		// Each Execution on the page is mapped to ProcessInstanceVO, keeping the pagination data
		// for transformJqGridData.
		PaginationObject<ProcessInstanceVO> resultPaginObject = UIComponents.transformPaginationObject(processInstancesPag, ProcessInstanceVO.class);
		return UIComponents.transformJqGridData(resultPaginObject);
	}
	
	/**
	 * 流程实例挂起操作
	 * @param ids	以","分割的流程实例id值
	 * @return
	 */
	@RequestMapping(value = "/hangupOperate" , method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> hangupOperate(String ids) {
		if(StringUtils.isNotEmpty(ids)) {
			String [] idArr = ids.split(",");
			for(int i=0; i<idArr.length; i++) {
				// Each id is suspended on its own; an exception propagates and leaves earlier ids
				// already suspended.
				runtimeService.suspendProcessInstanceById(idArr[i]);
			}
			
			return UIComponents.SUCCESS;
		}
		
		return UIComponents.ERROR;
	}
	
	/**
	 * 流程实例恢复操作
	 * @param ids	以","分割的流程实例id值
	 * @return
	 */
	@RequestMapping(value = "/recoveryOperate" , method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> recoveryOperate(String ids) {
		if(StringUtils.isNotEmpty(ids)) {
			String [] idArr = ids.split(",");
			for(int i=0; i<idArr.length; i++) {
				// Same loop as hangupOperate, but each instance is reactivated.
				runtimeService.activateProcessInstanceById(idArr[i]);
			}
			
			return UIComponents.SUCCESS;
		}
		
		return UIComponents.ERROR;
	}
	
	/**
	 * 描述：删除流程实例  <br/>
	 * @param ids
	 * @return
	 */
    @RequestMapping(value = "/deleteDatas" , method = RequestMethod.POST)
    @ResponseBody
	public Map<String, Object> deleteDatas(String ids) {
		logger.debug("\n deleteDatas() is running!");
		try {
			if(StringUtils.isNotEmpty(ids)) {
				String [] idArr = ids.split(",");
				for(int i=0; i<idArr.length; i++) {
					// terminate is called with false for each id; an exception stops the loop
					// after the earlier ids have already been terminated.
					runtimeService.terminate(idArr[i], false);
				}
				return UIComponents.SUCCESS;
			}
			return UIComponents.ERROR;
		} catch(Exception e) {
			String errorMessage = e.getMessage();
			// Builds an error response from the jsonArray entry of the shared ERROR map plus
			// errorMsg, which falls back to the fixed text when the exception has no message.
			return createJsonMap().putValue("jsonArray", UIComponents.ERROR.get("jsonArray")).putValue("errorMsg", errorMessage == null ? "未知错误" : errorMessage);
		}
	}
    /**
     * 获取当前活动节点的上一个活动节点名称、当前活动节点名称、下一个活动节点名称
     * @param activityKey
     * @param taskId
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/getPreNowNextActivity", method = RequestMethod.POST)
    public Map<String, Object> getPreNowNextActivity(@RequestParam("activityKey") String activityKey, @RequestParam("taskId") String taskId) {
    	try {
    		if(StringUtils.isNotEmpty(activityKey) && StringUtils.isNotEmpty(taskId)) {
    			// The task is loaded first because its execution id is needed to load the
    			// execution.
    			Task task = Context.getCommandContext().getTaskDAO().get(taskId);
    			Execution execution = Context.getCommandContext().getExecutionDAO().get(task.getExecutionId());
    			
    			// 对当前任务环节判断是否为子流程，如果是则从流程版本中直接获取子流程定义
        		ProcessDefinition processDef = repositoryService.findLatestProcessDefinitionById(StringUtils.isNotBlank(execution.getSubProcessDefinitionId())?execution.getSubProcessDefinitionId():execution.getProcessDefinitionId());
    			// The activity key, the execution and the chosen definition go to the repository
    			// service, and the returned list is wrapped as jqGrid data.
    			List activity = repositoryService.findPreNowNextActivityByCodeAndProcessDefinition(activityKey,execution,processDef);
    			return UIComponents.transformJqGridData(activity);
    		}
    	} catch(Exception e) {
    		// Any exception, including one raised while loading the task or execution, returns the
    		// shared error map.
    		return UIComponents.ERROR;
    	}
		// Reached only when activityKey or taskId is empty, so the handler then returns null.
		return null;
    }
}

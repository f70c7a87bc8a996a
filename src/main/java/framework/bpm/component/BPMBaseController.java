/*
 * Base for controllers that drive workflow: it starts process instances, claims tasks, prepares
 * audit view objects and submits audit results through injected BPM services. The three shorter
 * startProcess overloads chain into the five-argument one, which builds the process variables and
 * the combined business key. Audit handling runs in two steps. First, initAudit or initBatchAudit
 * builds ProcessAuditVO objects from tasks. Later, processHanlder or processBatchHanlder rebuilds
 * the transfer object for each task, fills it from the inherited request and the VO, and hands it
 * to IBizProcessService.
 */
package framework.bpm.component;

import framework.basic.service.IAttachmentService;
import framework.bpm.context.Context;
import framework.bpm.engine.BPMAccountStrUtils;
import framework.bpm.engine.history.dao.IHistoricTaskInstanceDAO;
import framework.bpm.engine.runtime.dao.ITaskDAO;
import framework.bpm.engine.runtime.domain.Execution;
import framework.bpm.engine.runtime.domain.base.IProcessInstance;
import framework.bpm.extention.BPMExetentionException;
import framework.bpm.extention.bizform.IBizTransferObject;
import framework.bpm.extention.component.BpmComponentUtils;
import framework.bpm.service.IBizProcessService;
import framework.bpm.service.IHistoryService;
import framework.bpm.service.IMessageService;
import framework.bpm.service.IRepositoryService;
import framework.bpm.service.IRuntimeService;
import framework.bpm.service.ITaskService;
import framework.bpm.vo.ProcessAuditVO;
import framework.common.exception.FrameworkException;
import framework.web.controller.BaseController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.util.Assert;

/**
 * 工作流控制器基类，提供启动流程、签收任务及审批处理等方法
 *
 * @param <T> 实体类型
 */
@SuppressWarnings("unchecked")
public class BPMBaseController<T> extends BaseController<T> {

	
	/**
	 * Used by processHanlder to link attachment ids to a task.
	 */
	@Resource
	protected IAttachmentService attachmentService;
	
    @Resource
    protected IRuntimeService runtimeService;
    
    @Resource
    protected ITaskService taskService;

    @Resource
    protected IHistoryService historyService;
    
    @Resource
    protected IHistoricTaskInstanceDAO historicTaskInstanceDAO;
    
    @Resource
    protected IRepositoryService repositoryService;
    
    @Resource
    protected IMessageService messageService;

    /**
     * Builds the transfer objects for audits and submits them, singly or in a batch.
     */
    @Resource
    protected IBizProcessService bizProcessService;
    
    
    /**
     * 该方法用于外界启动流程的时候方法
     * @param businessCode	业务项标识，同时作为流程定义key
     * @param businessKey	该流程所对应的业务项主键，唯一即可，可以为任意值
     * @param actors	指定的处理人账号字符串，可为空
     * @return 启动的流程实例，出错时为null
     */
    protected IProcessInstance startProcess(String businessCode,String businessKey,String actors) {
    	try {
			// Delegates with needSignal false; a FrameworkException is printed and the method then
			// returns null.
			return startProcess(businessCode,businessKey, actors, false);
		} catch (FrameworkException e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * 该方法用于外界启动流程的时候方法
     * @param businessCode	业务项标识，同时作为流程定义key
     * @param businessKey	该流程所对应的业务项主键，唯一即可，可以为任意值
     * @param actors	指定的处理人账号字符串，可为空
     * @param needSignal	用于判断该流程是直接启动(false),还是启动后并且签收(true)
     * @return 启动的流程实例
     */
    protected IProcessInstance startProcess(String businessCode,String businessKey,String actors,boolean needSignal) throws FrameworkException{
    	// Supplies an empty map, so no extra variables are added.
    	return startProcess(businessCode,businessKey, actors, needSignal, MapUtils.EMPTY_MAP);
    }
    /**
     * 该方法用于外界启动流程的时候方法
     * @param businessCode	业务项标识，同时作为流程定义key
     * @param businessKey	该流程所对应的业务项主键，唯一即可，可以为任意值
     * @param actors	指定的处理人账号字符串，可为空
     * @param needSignal	用于判断该流程是直接启动(false),还是启动后并且签收(true)
     * @param inputVariable	额外的流程变量
     * @return 启动的流程实例
     */
    protected IProcessInstance startProcess(String businessCode,String businessKey,String actors,boolean needSignal,Map<String, Object> inputVariable) throws FrameworkException{
    	// businessKey is checked before businessCode, so when both are empty the businessKey
    	// message is the one thrown.
    	if(StringUtils.isEmpty(businessKey)){
    		throw new BPMExetentionException("业务主键 businessKey 为空，请检查在启动流程时是否设置了业务主键");
    	}
    	if(StringUtils.isEmpty(businessCode)){
    		throw new BPMExetentionException("业务项标识 businessCode 为空，请检查在启动流程时是否设置了业务项标识");
    	}
    	Map<String, Object> variables=new HashMap<String, Object>();
    	if(StringUtils.isNotEmpty(actors)){
    		// Actors are parsed by BPMAccountStrUtils only when non-empty; otherwise this key is
    		// absent from the variables.
    		variables.put("variable_specified_account_ids", BPMAccountStrUtils.analyzeAccountStr(actors));
    	}
    	variables.put("variable_task_businessfield_M", this.getLoginAccount().getName());
    	// Added last, so a caller's entry with the same key replaces the specified accounts or the
    	// login name set above.
    	variables.putAll(inputVariable);
    	// The instance key combines both values, while businessCode alone serves as the process
    	// definition key.
    	String bizKey=BpmComponentUtils.concatBusinessItemCode(businessCode, businessKey);
    	Execution instance = null;
    	// needSignal true uses the call that starts and signals the instance; false only starts
    	// it.
    	if(needSignal){
    		instance = (Execution)runtimeService.startAndSignalProcessInstantceByProcessDefKey(businessCode, bizKey, variables);
    	}else{
    		instance = (Execution)runtimeService.startProcessInstantceByProcessDefinitionKey(businessCode, bizKey, variables);
    	}
    	return instance;
    }
    
    /**
     * 该方法用于待办界面签收任务的时，如果需要指定代理账号，则在此进行设置
     * @param taskId	要签收的任务主键
     * @param proxyAccountId	该任务需要指定给的代理账号，如果没有则传空
     */
    protected void signTask(String taskId,String proxyAccountId){
    	if(StringUtils.isEmpty(taskId)){
    		throw new BPMExetentionException("任务主键 taskId 为空，请检查任务是否被认领或删除");
    	}
    	// Claims the task for the current login account; proxyAccountId is passed through as
    	// given, possibly empty.
    	taskService.claim(taskId, this.getLoginAccount().getId(), proxyAccountId);
    }
    
    /**
     * 该方法用于初始化审批界面参数名级数据，用于有动态审批界面的组件使用，其它固定页面的可以直接使用
     * @param taskId	要处理的业务对象的任务主键
     * @return ProcessAuditVO 返回需要封装显示到页面上的必要对象
     */
    protected ProcessAuditVO initAudit(String taskId){
    	IBizTransferObject initObj=bizProcessService.initAudit(taskId);
    	// Spring's Assert throws IllegalArgumentException when the returned object has no task.
    	Assert.notNull(initObj.getTask());
    	return new ProcessAuditVO(initObj);
    }
    
    /**
     * 该方法用于批量初始化审批界面参数数据
     * @param taskIds	要处理的业务对象的任务主键数组
     * @return List<ProcessAuditVO> 每个任务对应的审批对象，均带有逗号分隔的全部业务主键
     */
    protected List<ProcessAuditVO> initBatchAudit(String[] taskIds){
    	List<IBizTransferObject> initObjs=bizProcessService.initBatchAudit(taskIds);
    	// An empty result fails the assertion, and the first object must carry a task.
    	Assert.notEmpty(initObjs);
    	Assert.notNull(initObjs.get(0).getTask());
    	List<ProcessAuditVO> rsList=new ArrayList<ProcessAuditVO>();
    	// Joins each task's extracted business key with commas, so keys k1 and k2 give "k1,k2".
    	// The second loop hands that same string to each VO, so every VO carries the whole batch.
    	String bizKeys="";
    	for (IBizTransferObject bizTransferObject : initObjs) {
    		if(!bizKeys.isEmpty()){
    			bizKeys+=",";
    		}
    		bizKeys+=BpmComponentUtils.getBusinessKey(bizTransferObject.getTask().getBusinessKey());
		}
    	for (IBizTransferObject bizTransferObject : initObjs) {
    		rsList.add(new ProcessAuditVO(bizTransferObject,bizKeys));
		}
    	return rsList;
    }
    
    /**
     * 该方法用于流程处理信息封装
     * @param processAuditVO	流程信息vo，需包含taskId，附件id以space分隔
     */
    protected void processHanlder(ProcessAuditVO processAuditVO) throws FrameworkException{
    	Assert.notNull(processAuditVO);
    	Assert.notNull(processAuditVO.getTaskId());
    	// Attachment ids arrive joined by "space": "a1spacea2" links a1 and a2 to the task id
    	// given as a string.
    	if(StringUtils.isNotEmpty(processAuditVO.getProcessAttId())){
    		attachmentService.updateAttachmentsWithEntity(processAuditVO.getProcessAttId().split("space"), processAuditVO.getTaskId().toString());
    	}
    	// Rebuilds the transfer object from the task instead of relying on the VO alone, then
    	// fills it from the current request and the VO before the service call.
    	IBizTransferObject initObj=bizProcessService.initAudit(processAuditVO.getTaskId());
    	initObj.fillFormData(request, processAuditVO);
    	bizProcessService.call(initObj);
    }
    
    /**
     * 该方法用于批量流程处理信息封装
     * @param processAuditVO	流程信息vo
     * @param taskIdArr	要批处理的任务id集合，用数组
     */
    protected void processBatchHanlder(ProcessAuditVO processAuditVO,String[] taskIdArr) throws FrameworkException{
    	List<IBizTransferObject>  objList=new ArrayList<IBizTransferObject>();
    	// Each task is filled from the same VO and has its target cleared, then all of them are
    	// submitted together in one callBatch; an empty array submits an empty list.
    	for (String taskId : taskIdArr) {
        	IBizTransferObject initObj=bizProcessService.initAudit(taskId);
        	initObj.fillFormData(request, processAuditVO);
        	initObj.setTarget(null);
        	objList.add(initObj);
		}
		bizProcessService.callBatch(objList);
    }
    
    /**
	 * 获取流程taskDAO
	 * @return ITaskDAO
	 */
	protected ITaskDAO getTaskDAO(){
		// Takes the DAO from whatever command context Context.getCommandContext() currently
		// returns.
		return Context.getCommandContext().getTaskDAO();
	}

}

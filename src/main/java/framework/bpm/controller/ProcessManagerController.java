/*
 * Serves the process definition management page and its JSON actions under
 * /web/bpm/processmanager. The list action passes the search fields to the injected repository
 * service, takes the rows of the latest definitions, converts them to view objects and wraps them
 * for a paginated grid. Suspend, activate, clone and delete forward their input to the same
 * service and answer with the shared success or error maps. Suspend and activate split a
 * comma-separated id string and handle one id at a time, while delete passes the whole string
 * through.
 */
package framework.bpm.controller;

import framework.bpm.design.domain.ProcessDefinition;
import framework.bpm.jsp.JspRepositoryService;
import framework.bpm.vo.ProcessDefinitionVO;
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
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 描述：流程定义管理模块页面转向类<br/>
 */
@Controller
@RequestMapping(value = "/web/bpm/processmanager")
public class ProcessManagerController extends BaseController<ProcessDefinitionVO> {

	/**
	 * Injected by bean name, so the bean registered as "repositoryService" must be assignable to
	 * JspRepositoryService.
	 */
	@Resource(name = "repositoryService")
	private JspRepositoryService repositoryService;

	/**
	 * 描述：进入流程管理首页面 <br/>
	 * @return
	 */
    @RequestMapping(value = "/toIndex")
    @ViewResource(name="主界面显示", description="流程定义管理-主界面显示")
	public String toIndex() {
		logger.debug("\n toIndex() is running!");
		// Returns a logical view name rather than data, so the view resolver renders the
		// management page.
		return "@process-manager";
	}
	
	/**
	 * 描述：流程列表查询 <br/>
	 * @param processType
	 * @param s_name
	 * @param s_organizationName
	 * @param s_businessName
	 * @return
	 * @throws Exception 
	 */
    @RequestMapping(value = "/listData" , method = RequestMethod.POST)
    @ResponseBody
	public Map<String, Object> listData(String processType, String s_name, String s_organizationName, String s_businessName) throws Exception {
    	logger.debug("\n listData() is running!");
		// 查询框中的提示文字视为空条件
		List<ProcessDefinition> list = repositoryService.findLatestProcessDefinitions(
				"输入名称".equals(s_name)?"":s_name, 
						"输入机构".equals(s_organizationName)?"":s_organizationName, 
								"输入标识".equals(s_businessName)?"":s_businessName, processType == null ? null : processType)
				.getCurrentRowList(-1, -1, null, null);
		
		// Each ProcessDefinition becomes a ProcessDefinitionVO in the new list, which goes with
		// the request's pagination parameters to fillData4PaginGrid from BaseController.
		List<ProcessDefinitionVO> listVO = UIComponents.transformList(list, new ArrayList<ProcessDefinitionVO>());
		return fillData4PaginGrid(listVO, getPaginationParam());
	}
	
	/**
	 * 流程挂起操作
	 * @param ids	以","分割的流程id值
	 * @return
	 */
	@RequestMapping(value = "/hangupOperate" , method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> hangupOperate(String ids) {
		if(StringUtils.isNotEmpty(ids)) {
			// For "a,b" this gives ["a","b"]; for "a," it gives only ["a"] because split drops
			// trailing empty strings, while "a,,b" keeps an empty middle id that is still passed
			// on.
			String [] idArr = ids.split(",");
			for(int i=0; i<idArr.length; i++) {
				repositoryService.suspendProcessDefinitionById(idArr[i]);
			}
			
			return UIComponents.SUCCESS;
		}
		
		// A null or empty ids string returns the error map without calling the service.
		return UIComponents.ERROR;
	}
	
	/**
	 * 流程恢复操作
	 * @param ids	以","分割的流程id值
	 * @return
	 */
	@RequestMapping(value = "/recoveryOperate" , method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> recoveryOperate(String ids) {
		if(StringUtils.isNotEmpty(ids)) {
			String [] idArr = ids.split(",");
			for(int i=0; i<idArr.length; i++) {
				// Each id is reactivated on its own; an exception stops the loop and leaves
				// earlier ids already active.
				repositoryService.activateProcessDefinitionById(idArr[i]);
			}
			
			return UIComponents.SUCCESS;
		}
		
		return UIComponents.ERROR;
	}
	
	/**
	 * 描述：流程克隆  <br/>
	 * @param clonedName
	 * @param clonedKey
	 * @param moduleProcessDefinitionId
	 * @return
	 */
	@RequestMapping(value = "/cloneProcess" , method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> cloneProcess(String clonedName, String clonedKey, String moduleProcessDefinitionId) {
		logger.debug("\n cloneProcess() is running!");
		// Only the name and code are set here; the rest of the new definition is left to copy,
		// which gets the source definition id.
		ProcessDefinition newProcessDefinition = new ProcessDefinition();
		newProcessDefinition.setName(clonedName);
		newProcessDefinition.setCode(clonedKey);
		repositoryService.copy(moduleProcessDefinitionId, newProcessDefinition);
		// Success is returned whenever copy completes; any exception from copy propagates out of
		// the handler.
		return UIComponents.SUCCESS;
	}
	
	/**
	 * 描述：删除流程  <br/>
	 * @param ids
	 * @return
	 */
    @RequestMapping(value = "/deleteDatas" , method = RequestMethod.POST)
    @ResponseBody
	public Map<String, Object> deleteDatas(String ids) {
		logger.debug("\n deleteDatas() is running!");
		if(StringUtils.isNotEmpty(ids)) {
			// The comma-separated string is passed unsplit, together with true.
			repositoryService.deleteProcessDefinition(ids, true);
			return UIComponents.SUCCESS;
		}
		
		return UIComponents.ERROR;
	}
}

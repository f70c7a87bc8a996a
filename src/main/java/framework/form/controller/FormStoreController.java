/*
 * Serves the pages and JSON endpoints for user-filled form records: the new, edit and audit views,
 * plus endpoints that save, update, delete, list and describe grid columns. The edit view caches
 * the loaded record with setObjectByOptimisticToken; updateData and the update path of submitForm
 * read that cached entity back, copy the posted values onto it, then clear the token. So toEdit
 * must run before either of those in the same session. submitForm saves the record first, because
 * starting the workflow process needs the record's id. It then writes the new process instance id
 * back onto the record.
 */
package framework.form.controller;

import framework.basic.domain.Form;
import framework.basic.domain.FormItem;
import framework.basic.domain.FormStore;
import framework.basic.service.IFormService;
import framework.basic.service.IFormStoreService;
import framework.bpm.component.BPMBaseController;
import framework.bpm.design.domain.base.IProcessDefinition;
import framework.bpm.engine.runtime.domain.base.IProcessInstance;
import framework.bpm.service.IRepositoryService;
import framework.common.dao.PaginationObject;
import framework.common.exception.FrameworkException;
import framework.common.tree.domain.TreeModel;
import framework.form.vo.FormStoreVO;
import framework.web.ui.UIComponents;
import framework.web.ui.model.Tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.Assert;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用户表单
 * @ClassName: FormStoreController
 */
@Controller
@RequestMapping(value = "/web/formstore")
public class FormStoreController extends BPMBaseController<FormStoreVO> {

    
    /**表单服务接口*/
    @Resource
    private IFormStoreService formStoreService;
    
    /**表单设计服务接口*/
    @Resource
    private IFormService formService;
    
    /**流程服务接口*/
    @Resource
    private IRepositoryService repositoryService;
    
    
    /**
     * 进入新增页面
     * @param formId
     * @param model
     * @return
     *          String 返回值
     */
    @RequestMapping(value = "/toNew")
    public String toNew(String formId, Model model) {
    	//实现页面限制重复提交
		createNonce("/saveData");
    	// Loads the form design so the shared update page can render that form's items; no record
    	// object is put in the model on this path.
    	Form form = formService.getById(formId);
    	model.addAttribute("form", form);
    	return "@formstore-update";
    }
    
    /**
     * 选择流程
     * @param formId
     * @param model
     * @return
     *          String 返回值
     */
    @RequestMapping(value = "/toSelectProcess")
    public String toSelectProcess(String formId, Model model) {
    	// Lists the process definitions bound to this form, so the user can pick which process to
    	// start.
    	List<IProcessDefinition> processDefinitions = repositoryService.getProcessDefinitionInfoByFormResourceId(formId);
    	Map<String, Object> map = new HashMap<String, Object>();
    	if(processDefinitions != null && processDefinitions.size() > 0){
    		for(IProcessDefinition iProcessDefinition : processDefinitions){
    	        // Keys are display names and values are process codes; if two definitions share a
    	        // name, the later one overwrites the earlier.
    	        map.put(iProcessDefinition.getName(), iProcessDefinition.getCode());
    		}
    	}
    	model.addAttribute("bpmMaps", map);
    	return "@process-select";
    }
    
    /**
     * 提交表单 
     * @param formStoreVO
     * @param errors
     * @return
     * @throws FrameworkException
     */
    @RequestMapping(value = "/submitForm", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> submitForm(@Valid @ModelAttribute("formStoreVO") FormStoreVO formStoreVO, Errors errors) throws FrameworkException {
    	logger.debug("\n saveData() is running!");
        // 验证数据有效性
        if (errors.hasErrors()) {
            return getValidateMessage(errors);
        }
        FormStore formStore = null;
        // An empty id means a record that has never been saved, so it is built fresh from the VO;
        // otherwise the posted values are merged into the entity cached by toEdit.
        if (StringUtils.isEmpty(formStoreVO.getId())) {
        	formStore = UIComponents.transform(FormStore.class, formStoreVO, FormStoreVO.voConvertEntityMapping);
        	// Clears any id the transform copied, so the service treats this as an insert.
        	formStore.setId(null);
        	formStore.setRecorder(getLoginUserView().getAccountId());
        	formStore = formStoreService.submitForm(formStore, formStoreVO.getProcessDefId());
        } else {
        	// The cached entity keeps its own id and recorder; only the other mapped VO fields are
        	// copied over it.
        	formStore = UIComponents.transform(formStoreVO, (FormStore) getObjectByOptimisticToken(), new String[] { "id", "recorder"}, FormStoreVO.voConvertEntityMapping);
        	formStore.setModifier(getLoginUserView().getAccountId());
        	formStore = formStoreService.submitForm(formStore, formStoreVO.getProcessDefId());
        }
        // The process is started with the record's id as its business key. That is why the record
        // must be persisted by submitForm before this line.
        IProcessInstance processInstance = this.startProcess(formStoreVO.getProcessDefId(), formStore.getId(), null, true);
        formStore.setBpmId(processInstance.getId());
        
        // A second write is needed to persist the bpmId, which only becomes known after the
        // process starts.
        formStoreService.update(formStore);
        clearOptimisticToken();
        return UIComponents.SUCCESS;

    }
    
    @RequestMapping(value = "/toIndex")
    public String toIndex() {
    	return "@formstore-index";
    }
    
    /**
     * 启动流程前先进行表单信息查询展示
     * @param formId
     * @param id
     * @param model
     * @return
     * @throws FrameworkException
     *          String 返回值
     */
    @RequestMapping(value = "/toAudit")
    public String toAudit(@RequestParam("formId") String formId, @RequestParam("id") String id, Model model) throws FrameworkException{
    	logger.debug("\n toAudit() is running!");
    	// Both request parameters must be non-empty; otherwise the generic error view is returned.
    	if(StringUtils.isNotEmpty(formId) && StringUtils.isNotEmpty(id)){
    		//用formConfig获取自定义表单地址
    		Form form = formStoreService.queryFormConfig(formId);
    		
    		// Fails with IllegalArgumentException when the form configuration is missing, or when
    		// it has no form URL.
    		Assert.notNull(form);
    		String url = form.getFormURL();
    		
    		Assert.notNull(url);
    		
	    	//用formStoreService获得formStore信息
	    	FormStore formStore = formStoreService.queryFormStoreById(id);
	    	FormStoreVO formStoreVO = new FormStoreVO();
	    	model.addAttribute("model", UIComponents.transform(formStore, formStoreVO, FormStoreVO.entityConvertVOMapping));
	    	
	    	// The view name is the stored form URL with its first three and last four characters
	    	// removed. A stored URL shorter than seven characters makes substring throw
	    	// StringIndexOutOfBoundsException.
	    	url = url.substring(3, url.length() - 4);
	    	
	    	return url;
    	}
    	return "@error";
    }
    
    /**
     * 修改用户表单，用于流程驳回修改 
     * @param id
     * @param model
     * @return
     *          String 返回值
     */
    @RequestMapping(value = "/toEdit")
    public String toEdit(String id, Model model) {
    	logger.debug("\n toEdit() is running!");
    	//实现页面限制重复提交
		createNonce("/updateData");
    	// With an empty id no record is loaded, nothing is cached for updateData, and the plain
    	// error view name is returned.
    	if(StringUtils.isNotEmpty(id)){
    		FormStore  formStore = formStoreService.queryFormStoreById(id);
    		// Caches the loaded entity, so that updateData or submitForm can later merge posted
    		// fields into it.
    		setObjectByOptimisticToken(formStore);
    		
    		// The form design is taken from the record's own formId, not from a request parameter.
    		Form form = formService.getById(formStore.getFormId());
    		model.addAttribute("form", form);
    		
    		FormStoreVO formStoreVO = new FormStoreVO();
    		model.addAttribute("model", UIComponents.transform(formStore, formStoreVO, FormStoreVO.entityConvertVOMapping));
    		return "@formstore-update";
    	}
    	return "error";
    }

    
    @RequestMapping(value = "/listData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> listData(String formId) throws Exception {
        logger.debug("\n listData() is running!");
     
        // Only the form's identifier is needed here; it feeds the status conversion mapping below.
        Form form = formService.getById(formId);
        String identifier = form.getIdentifier();
        form = null;
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("formId", formId);
        params.put("accountId", getLoginUserView().getAccountId());
        // The mapping passes this form's identifier into the conversion of the status column, so
        // each form's status values are rendered with its own marker.
        String convertMapping[] = { "status(mark=" + identifier + "):status"};
        // Records are filtered by form and by the logged-in account, and paged with the request's
        // pagination parameters.
        PaginationObject<FormStore> tmpPaginObject = formStoreService.queryListByParam(params, getPaginationParam());
        return UIComponents.transformJqGridData(tmpPaginObject, FormStoreVO.class, null, convertMapping);
    }
    
    @RequestMapping(value = "/saveData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> saveData(@Valid @ModelAttribute("formStoreVO") FormStoreVO formStoreVO, Errors errors) throws FrameworkException {
    	logger.debug("\n saveData() is running!");

        // 验证数据有效性
        if (errors.hasErrors()) {
            return getValidateMessage(errors);
        }
    	FormStore formStore = UIComponents.transform(FormStore.class, formStoreVO, FormStoreVO.voConvertEntityMapping);
    	formStore.setId(null);
    	formStore.setRecorder(getLoginUserView().getAccountId());
        formStoreService.save(formStore);
        return UIComponents.SUCCESS;

    }
    
    @RequestMapping(value = "/queryData", method = RequestMethod.POST)
    @ResponseBody
    public FormStore queryData(String formStoreId) {
    	logger.debug("\n queryData() is running!");
        FormStore formStore = formStoreService.queryFormStoreById(formStoreId);
        return formStore;
    }
    
    @RequestMapping(value = "/updateData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updateData(@Valid @ModelAttribute("formStoreVO") FormStoreVO formStoreVO, Errors errors) throws FrameworkException {
    	logger.debug("\n updateData() is running!");

        // 验证数据有效性
        if (errors.hasErrors()) {
            return getValidateMessage(errors);
        }
        FormStore formStore = UIComponents.transform(formStoreVO, (FormStore) getObjectByOptimisticToken(), new String[] { "id", "recorder", "recordDate" }, FormStoreVO.voConvertEntityMapping);
        formStore.setModifier(getLoginUserView().getAccountId());
        formStoreService.update(formStore);
        clearOptimisticToken();
        return UIComponents.SUCCESS;

    }
    
    
    @RequestMapping(value = "/deleteDatas", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> deleteDatas(String id) {
    	logger.debug("\n deleteDatas() is running!");

        if (StringUtils.isNotEmpty(id)) {
            // Ids arrive comma-separated, so "a,b" becomes ["a","b"] and both are deleted in one
            // service call; an empty id returns the error result.
            String tmpdataids[] = id.split(",");
            formStoreService.delete(tmpdataids);
            return UIComponents.SUCCESS;
        }
        return UIComponents.ERROR;
    }
    
    @RequestMapping(value = "/queryColumns", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> queryColumns(String formId) {
    	logger.debug("\n queryColumns() is running!");
    	Form form = formService.getById(formId);
    	Map<String, Object> columnMap = getColumnMap(form);
    	Map<String, Object> map = new HashMap<String, Object>();
        map.put("jsonArray", columnMap);
        
    	return map;
    }
    
    /**
     * Builds grid column metadata as two parallel lists, colNames and colModel, where entry n of
     * one describes the same column as entry n of the other. The order of the form-item columns
     * follows the iteration order of the form's item set.
     */
    private Map<String, Object> getColumnMap(Form form){
    	Map<String, Object> map = new HashMap<String, Object>();
    	List<String> columnNames = new ArrayList<String>();
    	List<Map<String, Object>> columnModel = new ArrayList<Map<String, Object>>();
    	
    	Set<FormItem> formItems = form.getFormItems();
    	if(formItems != null && formItems.size() > 0){
    		for(FormItem formItem : formItems){
    			Map<String, Object> modelMap = new HashMap<String, Object>();
    			// Each item shows its name as the header and binds to the data field named by its
    			// identifier. Item columns are centred and cannot be sorted.
    			columnNames.add(formItem.getName());
    			modelMap.put("name",formItem.getIdentifier());
    			modelMap.put("index",formItem.getIdentifier());
    			modelMap.put("align","center");
    			modelMap.put("sortable", false);
    			columnModel.add(modelMap);
    		}
    	}
    	 // Every grid ends with a hidden bpmId column, so rows carry their process id, followed by
    	 // a visible status column.
    	 columnNames.add("bpmId");
    	 Map<String, Object> bpmIdMap = new HashMap<String, Object>();
    	 bpmIdMap.put("name", "bpmId");
    	 bpmIdMap.put("index", "bpmId");
    	 bpmIdMap.put("hidden", true);
    	 columnModel.add(bpmIdMap);
    	 
    	 // Reuses the bpmIdMap variable for a fresh map describing the status column; the hidden
    	 // map already added stays unchanged.
    	 columnNames.add("状态");
    	 bpmIdMap = new HashMap<String, Object>();
    	 bpmIdMap.put("name", "status");
    	 bpmIdMap.put("index", "status");
    	 columnModel.add(bpmIdMap);
    	 
    	map.put("colNames", columnNames);
    	map.put("colModel", columnModel);
		return map;
    }
    
    
	/**
	 * 查询表单分类及内容
	 * @return
	 * @throws Exception
	 *          Map<String,Object> 返回值
	 */
	@RequestMapping(value = "/findFormTree", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> findFormTree() throws Exception {
		List<TreeModel> list = formStoreService.queryFormTypeAndForms();
		// Converts the form-type and form tree nodes into UI tree objects, using the pId/parentId
		// field mapping between the two models.
		List<Tree> voList = UIComponents.transformList(list, Tree.class, new String[] { "pId:parentId" });
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonArray", voList);
		return map;
	}
    
}

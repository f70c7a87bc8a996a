/*
 * Serves the form-definition screens and their JSON endpoints under /web/form: page handlers
 * prepare view models, listData feeds a jqGrid, and save, copy, update, delete and publish go to
 * IFormService. Adding and editing each take two requests. toNew or toEdit registers a nonce under
 * /saveData or /updateData, and the matching POST handler checks it with validationNonce. toEdit
 * also stores the loaded Form with setObjectByOptimisticToken, so updateData edits that same
 * instance and then clears it. toShow renders formTemplate.ftl with Freemarker and keeps only the
 * markup from the first <div> onward, while copyData builds a new Form with fresh copies of every
 * item and item bar.
 */
package framework.form.controller;

import framework.basic.domain.Form;
import framework.basic.domain.FormItem;
import framework.basic.domain.FormItemBar;
import framework.basic.service.IFormService;
import framework.basic.util.FreemarkerUtil;
import framework.common.dao.PaginationObject;
import framework.common.exception.FrameworkException;
import framework.form.vo.FormVO;
import framework.right.annotation.OperationResource;
import framework.right.annotation.ViewResource;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/web/form")   
public class FormController extends BaseController<FormVO> {

	/**
	 * The one service this controller uses to load, list, save, update, delete and publish forms.
	 */
	@Resource
	private IFormService formService;

	@RequestMapping("/toIndex")
	@ViewResource(name = "主界面显示",description = "表单管理-主界面显示")
	public String toIndex(){
		this.logger.debug("\n toIndex() is running!");
		return "@form-index";
	}
	/**
	 * 跳转到表单新增页面
	 */
	@RequestMapping("/toNew")
	public String toNew(Model model){
		this.logger.debug("\n toNew() is running!");
		// saveData checks this nonce under the same key, so the new-form page must be opened
		// through this handler before a save is posted.
		this.createNonce("/saveData");
		FormVO formVO = new FormVO();
		formVO = UIComponents.transform(FormVO.class, formVO, FormVO.voConvertVOMapping);
	    // Copying the column options into a TreeMap orders them by key as strings. For example,
	    // keys "3","1","2" come out as "1","2","3", and a key "10" would sort before "2".
	    Map<String, String> tmp = new TreeMap<>(); 
	    tmp.putAll(formVO.getColumnAmountMap());  
	    formVO.setColumnAmountMap(tmp); 
		model.addAttribute("model", formVO);
		return "@form-update";
	}

	/**
	 * 跳转到编辑页面
	 * 
	 * @param id
	 */
	@RequestMapping("/toEdit")
	public String toEdit(String id, Model model) {
		this.logger.debug("\n toEdit() is running!");
		// Registers the nonce that updateData validates under the same key.
		this.createNonce("/updateData");
		if (StringUtils.isNotEmpty(id)) {
			Form form = this.formService.getById(id);
			// The loaded entity is kept so updateData can lay the edited fields onto this instance
			// through getObjectByOptimisticToken instead of loading it again.
			this.setObjectByOptimisticToken(form);
			FormVO formVO = new FormVO();
			formVO = UIComponents.transform(form, formVO,FormVO.entityConvertVOMapping);
	        // Same string-key TreeMap ordering of the column options as in toNew.
	        Map<String, String> tmp = new TreeMap<>(); 
	        tmp.putAll(formVO.getColumnAmountMap());  
	        formVO.setColumnAmountMap(tmp); 
			model.addAttribute("model", formVO);
			return "@form-update";
		} else {
			// An empty or missing id yields the error view without calling the service.
			return "error";
		}
	}
	/**
	 * 跳转到展示表单页面
	 * 
	 * @param id
	 */
	@RequestMapping("/toShow")
	public String toShow(String id, Model model) {
		this.logger.debug("\n toShow() is running!");
		if (StringUtils.isNotEmpty(id)) {
			Form form = this.formService.getById(id);
			// Jetty and the mock context return the web root without a trailing separator.
			String projectPath  = this.getSession().getServletContext().getRealPath("/") + "/";
	        Map<String, Object> rootMap = new HashMap<>();
	        rootMap.put("form", form);
	        String rootPath = this.getWebUrl();
	        rootMap.put("rootPath", rootPath);
	        // Renders formTemplate.ftl from web/form/template/ under the web root and passes the
	        // template the Form plus the web URL as rootPath.
	        String pageStr = FreemarkerUtil.getStringFromFtl(projectPath+"web/form/template/", "formTemplate.ftl", rootMap);	
	        pageStr = this.getHtmlStr(pageStr);
	        // Any literal ${rootPath} still present in the rendered text is replaced with the same
	        // web URL that was given to the template.
	        pageStr = pageStr.replace("${rootPath}", rootPath);   
			model.addAttribute("form", form); 
			model.addAttribute("pageStr", pageStr); 
			return "@form-show";
		} else {
			return "error";
		}
	}
	/**
	 * 获取html页面中content
	 * @param pageStr
	 */
	private String getHtmlStr(String pageStr) {
        if (StringUtils.isNotEmpty(pageStr)){
        	int index = pageStr.indexOf("<div>");
        	return pageStr.substring(index);
        }else{
        	return null;
        }
	}

	/**
	 * 获得列表
	 * 
	 * @param keyword
	 * @throws Exception
	 */
	@RequestMapping(value = "/listData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listData(String keyword) throws Exception {
		this.logger.debug("\n listData() is running!");
		Map<String, Object> conditions = new HashMap<>();
		if (StringUtils.isNotEmpty(keyword)) {
			// The keyword is wrapped in % wildcards on both sides, so abc becomes %abc% and
			// matches names that contain it. With no keyword the conditions map stays empty.
			conditions.put("name", "%" + keyword + "%");
		}
		PaginationObject<Form> tmpPaginObject = this.formService.getFormPaginationObjectByParams4HQL(conditions, this.getPaginationParam());
        // Converts the page of Form entities into FormVO rows in the jqGrid response shape.
        return UIComponents.transformJqGridData(tmpPaginObject, FormVO.class, null, FormVO.entityConvertVOMapping);
	}

	/**
	 * 添加表单
	 * 
	 * @param formVO
	 * @param errors
	 */
	@RequestMapping(value = "/saveData", method = RequestMethod.POST)
	@ResponseBody
	@OperationResource(name = "新增表单", description = "新增表单", viewResCode = "FormController.toIndex")
	public Map<String, Object> saveData(@Valid @ModelAttribute("formVO") FormVO formVO, Errors errors) throws FrameworkException {
		this.logger.debug("\n saveData() is running!");
		// Bean-validation failures return their messages before the nonce is checked or anything
		// is saved.
		if (errors.hasErrors()) {
			return this.getValidateMessage(errors);
		}
		this.validationNonce("/saveData");
		Form form = UIComponents.transform(Form.class, formVO, FormVO.voConvertEntityMapping);
		// The server always sets the recorder, status 1 and type 2. It also nulls the id, so any
		// id bound from the request is dropped and save receives a new entity.
		form.setRecorder(this.getLoginUserView().getAccountId());
		form.setStatus(1);
		form.setType(2);
		form.setId(null);
		this.formService.save(form);
		return UIComponents.SUCCESS;
	}	
	/**
	 * 表单的复制
	 * @param formId
	 * @throws IllegalAccessException 
	 * @throws InvocationTargetException 
	 */
    @RequestMapping(value = "/copyData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> copyData(String formId) throws IllegalAccessException, InvocationTargetException {   
    	// Copies the source form's column amount, type id, URL, identifier, name and type, then
    	// sets status 1, the current time and the current account. The id is left unset, so save
    	// receives a new Form.
    	Form form = this.formService.getById(formId);
		Form newForm = new Form();
		newForm.setColumnAmount(form.getColumnAmount());
		newForm.setFormTypeId(form.getFormTypeId());
		newForm.setFormURL(form.getFormURL());
		newForm.setIdentifier(form.getIdentifier());	
		newForm.setName(form.getName());
		newForm.setStatus(1);
		newForm.setType(form.getType());
		newForm.setRecordDate(new Date());
		String accountId = this.getLoginUserView().getAccountId();
		newForm.setRecorder(accountId);
		Set<FormItem> formItems = form.getFormItems();
    	if (formItems!=null && formItems.size()>0){
    		Set<FormItem> newFormItems = new HashSet<>();
    		// 每个复制的表单项与条目的记录时间依次后移10秒
    		int i = 0;
    		for (FormItem formItem:formItems){
    			// One counter runs across items and their bars, so the offsets grow in iteration
    			// order. For example, the first item gets +10 s, its two bars +20 s and +30 s, and
    			// the next item +40 s. HashSet iteration order decides which copy gets which
    			// offset.
    			i++;
    			Date recordDate = new Date();
    			recordDate.setTime(recordDate.getTime()+10000*i);
    			FormItem newFormItem = new FormItem();
    			newFormItem.setCheckRule(formItem.getCheckRule());
    			newFormItem.setColumnAmount(formItem.getColumnAmount());
    			newFormItem.setIdentifier(formItem.getIdentifier());
    			newFormItem.setInputType(formItem.getInputType());
    			newFormItem.setName(formItem.getName());
    			newFormItem.setPromptMsg(formItem.getPromptMsg());   
    			// Each copied item and bar points at the new parent rather than the source, which
    			// ties the whole copy to newForm.
    			newFormItem.setForm(newForm);
    			newFormItem.setRecordDate(recordDate);
    			newFormItem.setRecorder(accountId);  
    			Set<FormItemBar> formItemBars = formItem.getFormItemBars();
    			if (formItemBars!=null && formItemBars.size()>0){
    				Set<FormItemBar> newFormItemBars = new HashSet<>();
    				for (FormItemBar formItemBar :formItemBars){
    					i++;
    					Date recordedDate = new Date();
    					recordedDate.setTime(recordedDate.getTime()+10000*i);
    					FormItemBar newFormItemBar = new FormItemBar();
    					newFormItemBar.setText(formItemBar.getText());
    					newFormItemBar.setVal(formItemBar.getVal());	
    					newFormItemBar.setFormItem(newFormItem);
    					newFormItemBar.setRecordDate(recordedDate);
    					newFormItemBar.setRecorder(accountId);    
    					newFormItemBars.add(newFormItemBar);
    				}
    				newFormItem.setFormItemBars(newFormItemBars);  
      			}
    			newFormItems.add(newFormItem); 			
    		}
    		newForm.setFormItems(newFormItems);     		
    	}      	
		this.formService.save(newForm);
		return UIComponents.SUCCESS;
    }  	

	/**
	 * 编辑表单
	 * 
	 * @param formVO
	 * @param errors
	 */
	@RequestMapping(value = "/updateData", method = RequestMethod.POST)
	@ResponseBody
	@OperationResource(name = "编辑表单", description = "编辑表单", viewResCode = "FormController.toIndex")
	public Map<String, Object> updateData(@Valid @ModelAttribute("formVO") FormVO formVO, Errors errors) throws FrameworkException {
		this.logger.debug("\n updateData() is running!");
		if (errors.hasErrors()) {
			return this.getValidateMessage(errors);
		}
		this.validationNonce("/updateData");
		// Reads the Form stored by toEdit instead of loading it again, so toEdit must have run
		// before the update is posted.
		Form sourceForm = this.getObjectByOptimisticToken();
		// These properties keep their stored values, and every other mapped property is
		// overwritten from the posted VO.
		String[] excludePros = { "id", "status", "type", "recorder", "recordDate" };
		sourceForm = UIComponents.transform(formVO, sourceForm, excludePros,FormVO.voConvertEntityMapping);
		this.formService.update(sourceForm);
		// The stored Form is cleared only after update returns, so if update throws it stays
		// stored.
		this.clearOptimisticToken();
		return UIComponents.SUCCESS;
	}

	/**
	 * 在列表页删除
	 * 
	 * @param id
	 */
	@RequestMapping(value = "/deleteDatas", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteDatas(String id) {
		this.logger.debug("\n deleteDatas() is running!");
		if (StringUtils.isNotEmpty(id)) {
			// The ids arrive as one comma-separated string, so "a,b" becomes ["a","b"], and all of
			// them are deleted in a single service call.
			String[] tmpdataids = id.split(",");
			this.formService.deleteByIds(tmpdataids);
			return UIComponents.SUCCESS;
		} else {
			return UIComponents.ERROR;
		}
	}
    
	/**
	 * 发布表单
	 * @param id
	 * @throws InstantiationException 
	 */
	@RequestMapping(value = "/publish", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> publish(String id) throws InstantiationException {
		this.logger.debug("\n publish() is running!");
		if (StringUtils.isNotEmpty(id)) {
			String[] tmpdataids = id.split(",");
			// Unlike in toShow, no separator is added to the web root here. The service receives
			// the web URL, this root, the relative web/form/jsp/ and web/form/template/
			// directories, and the ids.
			String projectPath  = this.getSession().getServletContext().getRealPath("/");
			this.formService.publish(this.getWebUrl(),projectPath,"web/form/jsp/","web/form/template/",tmpdataids);
			return UIComponents.SUCCESS;
		} else {
			return UIComponents.ERROR;
		}
	}
	
}

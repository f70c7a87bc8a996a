/*
 * Manages form item bars under /web/formitembar; each bar has a text, a value and a parent form
 * item. The page handlers register nonces for /saveData and /updateData, and the POST handlers
 * check them. toEdit also stores the loaded bar by optimistic token, but updateData in this class
 * loads the bar again by the posted id. listData runs a query only when a formItemId is given.
 * submitData takes many bars at once as a JSON-like string, converts them to entities with
 * formItemId mapped onto formItem.id, and passes the whole list to the service.
 */
package framework.form.controller;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import framework.basic.domain.FormItemBar;
import framework.basic.service.IFormItemBarService;
import framework.common.dao.PaginationObject;
import framework.common.exception.FrameworkException;
import framework.form.vo.FormItemBarVO;
import framework.right.annotation.OperationResource;
import framework.right.annotation.ViewResource;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
@RequestMapping("/web/formitembar")   
public class FormItemBarController extends BaseController<FormItemBar> {

	/**
	 * Every bar read and write goes through this service, including the batch submit.
	 */
	@Resource
	private IFormItemBarService formItemBarService;

	@RequestMapping("/toIndex")
	@ViewResource(name = "主界面显示",description = "表单项条目管理-主界面显示")
	public String toIndex(){
		this.logger.debug("\n toIndex() is running!");
		return "@formitembar-index";
	}
	/**
	 * 跳转到表单项条目新增页面
	 */
	@RequestMapping("/toNew")
	public String toNew(Model model){
		this.logger.debug("\n toNew() is running!");
		// Registers the nonce that saveData validates under the same key.
		this.createNonce("/saveData");
		FormItemBarVO formItemBarVO = new FormItemBarVO();
		model.addAttribute("model", UIComponents.transform(FormItemBarVO.class, formItemBarVO,FormItemBarVO.voConvertVOMapping));		
		return "@formitembar-update";
	}

	/**
	 * 跳转到编辑页面
	 * 
	 * @param id
	 */
	@RequestMapping("/toEdit")
	public String toEdit(String id,Model model) {
		this.logger.debug("\n toEdit() is running!");
		// Registers the nonce that updateData validates under the same key.
		this.createNonce("/updateData");
		if (StringUtils.isNotEmpty(id)) {
			FormItemBar formItemBar = this.formItemBarService.getById(id);
			this.setObjectByOptimisticToken(formItemBar);
			FormItemBarVO formItemBarVO = new FormItemBarVO();
			model.addAttribute("model", UIComponents.transform(formItemBar, formItemBarVO,FormItemBarVO.entityConvertVOMapping));
			return "@formitembar-update";
		} else {
			return "error";
		}
	}
	/**
	 * 获得列表
	 * 
	 * @param formItemId
	 * @throws Exception
	 */
	@RequestMapping(value = "/listData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listData(String formItemId) throws Exception {
		this.logger.debug("\n listData() is running!");
		Map<String, Object> conditions = new HashMap<>();
		PaginationObject<FormItemBar> tmpPaginObject = null;
		// Without a formItemId no query runs and a newly created PaginationObject is converted
		// instead, so bars are listed only per form item.
		if (StringUtils.isNotEmpty(formItemId)) {
			conditions.put("formItemId", formItemId);
			tmpPaginObject = this.formItemBarService.getFormItemBarPaginationObjectByParams4HQL(conditions, this.getPaginationParam());
		}else{
			tmpPaginObject = new PaginationObject<>();
		}
        return UIComponents.transformJqGridData(tmpPaginObject, FormItemBarVO.class, null, FormItemBarVO.entityConvertVOMapping);
	}

	/**
	 * 添加表单项条目
	 * 
	 * @param formItemBarVO
	 * @param errors
	 */
	@RequestMapping(value = "/saveData", method = RequestMethod.POST)
	@ResponseBody
	@OperationResource(name = "新增表单项条目", description = "新增表单项条目", viewResCode = "FormItemBarController.toIndex")
	public Map<String, Object> saveData(@Valid @ModelAttribute("formItemBarVO") FormItemBarVO formItemBarVO, 
			Errors errors) throws FrameworkException {
		this.logger.debug("\n saveData() is running!");
		if (errors.hasErrors()) {
			return this.getValidateMessage(errors);
		}
		this.validationNonce("/saveData");
		// Builds a new entity from the VO. Nulling the id makes save treat the bar as new even
		// when an id was posted.
		FormItemBar formItemBar = UIComponents.transform(FormItemBar.class, formItemBarVO, FormItemBarVO.voConvertEntityMapping);
		formItemBar.setId(null);
		formItemBar.setRecorder(this.getLoginUserView().getAccountId());
		this.formItemBarService.save(formItemBar);
        // Unlike the other save handlers, this one also returns the saved bar's id. The id is read
        // after save, so it holds whatever the service assigned.
        Map<String,Object> result = new HashMap<>();
        result.put("jsonArray", "sucess");
        result.put("id", formItemBar.getId());
		return result;
	}

	/**
	 * 编辑表单项条目
	 * 
	 * @param formItemBarVO
	 * @param errors
	 */
	@RequestMapping(value = "/updateData", method = RequestMethod.POST)
	@ResponseBody
	@OperationResource(name = "编辑表单项条目", description = "编辑表单项条目", viewResCode = "FormItemBarController.toIndex")
	public Map<String, Object> updateData(@Valid @ModelAttribute("formItemBarVO") FormItemBarVO formItemBarVO, Errors errors) throws FrameworkException {
		this.logger.debug("\n updateData() is running!");
		if (errors.hasErrors()) {
			return this.getValidateMessage(errors);
		}
		this.validationNonce("/updateData");
		// The bar is loaded by the id posted in the VO. Only recorder and recordDate keep their
		// stored values, so the posted id and every other mapped field overwrite the loaded ones.
		FormItemBar formItemBar = this.formItemBarService.getById(formItemBarVO.getId());
		String[] excludePros = { "recorder", "recordDate" };
		formItemBar = UIComponents.transform(formItemBarVO, formItemBar, excludePros, FormItemBarVO.voConvertEntityMapping);
		this.formItemBarService.update(formItemBar);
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
			// The ids arrive as one comma-separated string, so "a,b" becomes ["a","b"].
			String[] tmpdataids = id.split(",");
			this.formItemBarService.deleteByIds(tmpdataids);
			return UIComponents.SUCCESS;
		} else {
			return UIComponents.ERROR;
		}
	}	 

	/**
	 * 批量提交
	 * 
	 * @param formItemBarData
	 */
	@RequestMapping(value = "/submitData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> submitData(String formItemBarData) {
		this.logger.debug("\n submitData() is running!");
		if (StringUtils.isNotEmpty(formItemBarData)) {
			// The payload is comma-separated JSON objects, possibly with HTML-escaped quotes. It
			// is unescaped and wrapped in brackets to form one array. Example:
			// {&quot;val&quot;:&quot;1&quot;} becomes [{"val":"1"}].
			formItemBarData = "["+formItemBarData.replaceAll("&quot;", "\"")+"]";
	    	// Gson parses the bracketed text into FormItemBarVO objects. Text that is not valid
	    	// JSON makes fromJson throw JsonSyntaxException.
	    	Gson gson = new Gson(); 
	    	Type type = new TypeToken<List<FormItemBarVO>>() {}.getType(); 
	    	List<FormItemBarVO> bars = gson.fromJson(formItemBarData, type);  
	    	List<FormItemBar> formItemBars = new ArrayList<>();  
    		// The mapping entry sets each VO's formItemId as the entity's formItem.id, which links
    		// every bar to its parent item. The converted list then goes to the service as a
    		// whole.
    		formItemBars = UIComponents.transformList(FormItemBar.class, bars, new String[]{}, new String[]{"formItem.id:formItemId"});	
			this.formItemBarService.submitData(formItemBars);
			return UIComponents.SUCCESS;
		} else {
			return UIComponents.ERROR;
		}
	}
	
	
}

/*
 * Manages the items of one form under /web/formitem. The index, new and edit pages all load the
 * parent Form: the index page shows it, and the new and edit pages turn its column amount into the
 * choices for an item's column amount. Adding pairs toNew with saveData and editing pairs toEdit
 * with updateData through nonces. toEdit also keeps the loaded item by optimistic token, so
 * updateData lays the posted fields onto it and then clears it. listData filters by formId when
 * one is given and returns jqGrid rows.
 */
package framework.form.controller;

import framework.basic.domain.Form;
import framework.basic.domain.FormItem;
import framework.basic.service.IFormItemService;
import framework.basic.service.IFormService;
import framework.common.dao.PaginationObject;
import framework.common.exception.FrameworkException;
import framework.form.vo.FormItemVO;
import framework.right.annotation.OperationResource;
import framework.right.annotation.ViewResource;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.util.HashMap;
import java.util.Map;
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
@RequestMapping("/web/formitem")   
public class FormItemController extends BaseController<FormItemVO> {

	/**
	 * Reads, lists, saves, updates and deletes form items.
	 */
	@Resource
	private IFormItemService formItemService;
	/**
	 * Used only to load the parent form for the index and new pages.
	 */
	@Resource
	private IFormService formService;	

	@RequestMapping("/toIndex")
	@ViewResource(name = "主界面显示",description = "表单项管理-主界面显示")
	public String toIndex(String formId,Model model){
		// The parent form is loaded by formId and placed in the model for the index view.
		Form form = this.formService.getById(formId);
		model.addAttribute("form", form);
		this.logger.debug("\n toIndex() is running!");	
		return "@formitem-index";
	}
	/**
	 * 跳转到表单项新增页面
	 */
	@RequestMapping("/toNew")
	public String toNew(String formId,Model model){
		this.logger.debug("\n toNew() is running!");
		this.createNonce("/saveData");
		Form form = this.formService.getById(formId);
		// The options run from 1 up to the form's column amount. Because the TreeMap sorts keys as
		// strings, an amount of 3 gives "1","2","3" whatever the loop order, and an amount of 0 or
		// less gives no options.
		int columnAmount = form.getColumnAmount();
	    Map<String, String> columnAmountMap = new TreeMap<>();
	    for(int i=columnAmount;i>=1;i--){
	    	columnAmountMap.put(i+"", i+"");
	    }
	    FormItemVO formItemVO = new FormItemVO();
	    formItemVO.setColumnAmountMap(columnAmountMap);	    
		model.addAttribute("model", UIComponents.transform(FormItemVO.class, formItemVO,FormItemVO.voConvertVOMapping));
		return "@formitem-update";
	}

	/**
	 * 跳转到编辑页面
	 * 
	 * @param id
	 */
	@RequestMapping("/toEdit")
	public String toEdit(String id,Model model) {
		this.logger.debug("\n toEdit() is running!");
		this.createNonce("/updateData");
		if (StringUtils.isNotEmpty(id)) {
			FormItem formItem = this.formItemService.getById(id);
			// Kept so updateData can apply the edit to this same instance.
			this.setObjectByOptimisticToken(formItem);
			// The parent form comes from the item itself, so the column options match the form the
			// item belongs to.
			Form form = formItem.getForm();
			int columnAmount = form.getColumnAmount();
		    Map<String, String> columnAmountMap = new TreeMap<>();
		    for(int i=columnAmount;i>=1;i--){
		    	columnAmountMap.put(i+"", i+"");
		    }
		    FormItemVO formItemVO = new FormItemVO();
		    formItemVO.setColumnAmountMap(columnAmountMap);
			model.addAttribute("model", UIComponents.transform(formItem, formItemVO,FormItemVO.entityConvertVOMapping));
			return "@formitem-update";
		} else {
			return "error";
		}
	}
	/**
	 * 获得列表
	 * 
	 * @param formId
	 * @throws Exception
	 */
	@RequestMapping(value = "/listData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listData(String formId) throws Exception {
		this.logger.debug("\n listData() is running!");
		Map<String, Object> conditions = new HashMap<>();
		// Without a formId the conditions map stays empty, and no form filter is passed to the
		// query.
		if (StringUtils.isNotEmpty(formId)) {
			conditions.put("formId", formId);
		}
		PaginationObject<FormItem> tmpPaginObject = this.formItemService.getFormItemPaginationObjectByParams4HQL(conditions, this.getPaginationParam());
        return UIComponents.transformJqGridData(tmpPaginObject, FormItemVO.class, null, FormItemVO.entityConvertVOMapping);
	}

	/**
	 * 添加表单项
	 * 
	 * @param formItemVO
	 * @param errors
	 */
	@RequestMapping(value = "/saveData", method = RequestMethod.POST)
	@ResponseBody
	@OperationResource(name = "新增表单项", description = "新增表单项", viewResCode = "FormItemController.toIndex")
	public Map<String, Object> saveData(@Valid @ModelAttribute("formItemVO") FormItemVO formItemVO, Errors errors) throws FrameworkException {
		this.logger.debug("\n saveData() is running!");
		if (errors.hasErrors()) {
			return this.getValidateMessage(errors);
		}
		this.validationNonce("/saveData");
		// The id is nulled after conversion, so a posted id cannot turn the save into an
		// overwrite. The recorder is set to the logged-in account.
		FormItem formItem = UIComponents.transform(FormItem.class, formItemVO, FormItemVO.voConvertEntityMapping);
		formItem.setRecorder(this.getLoginUserView().getAccountId());
		formItem.setId(null);
		this.formItemService.save(formItem);
		return UIComponents.SUCCESS;
	}

	/**
	 * 编辑表单项
	 * 
	 * @param formItemVO
	 * @param errors
	 */
	@RequestMapping(value = "/updateData", method = RequestMethod.POST)
	@ResponseBody
	@OperationResource(name = "编辑表单项", description = "编辑表单项", viewResCode = "FormItemController.toIndex")
	public Map<String, Object> updateData(@Valid @ModelAttribute("formItemVO") FormItemVO formItemVO, Errors errors) throws FrameworkException {
		this.logger.debug("\n updateData() is running!");
		if (errors.hasErrors()) {
			return this.getValidateMessage(errors);
		}
		this.validationNonce("/updateData");
		// Uses the item stored by toEdit. The identifier is excluded along with id, recorder and
		// recordDate, so an item's identifier cannot be changed through this form.
		FormItem formItem = this.getObjectByOptimisticToken();
		String[] excludePros = { "id", "recorder", "recordDate","identifier"  };
		formItem = UIComponents.transform(formItemVO, formItem, excludePros,FormItemVO.voConvertEntityMapping);
		this.formItemService.update(formItem);
		// The stored item is cleared only after update returns, so if update throws it stays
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
			// The ids arrive as one comma-separated string, so "a,b" becomes ["a","b"] and both
			// are deleted in one call.
			String[] tmpdataids = id.split(",");
			this.formItemService.deleteByIds(tmpdataids);
			return UIComponents.SUCCESS;
		} else {
			return UIComponents.ERROR;
		}
	}
	
}

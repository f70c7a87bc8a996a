/*
 * Manages equipment records through Spring MVC: page handlers return view names, and POST handlers
 * return JSON maps. Creating and editing each rely on an order of calls. toNew issues a nonce for
 * /saveData, which saveData validates. toEdit issues one for /updateData and stores the loaded
 * entity as an optimistic token, which updateData reads, merges onto and clears. listData and
 * searchData mark each row as active or inactive from its enable flag and expiry date before
 * returning jqGrid data. exportData and importData move records to and from Excel.
 */
package framework.mobile.controller;

import framework.basic.controller.FileuploadController;
import framework.basic.service.IAttachmentService;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.exception.FrameworkException;
import framework.common.tools.xls.IExcelBlock;
import framework.common.tools.xls.IExcelCell;
import framework.common.tools.xls.imp.ExcelImportError;
import framework.common.tools.xls.imp.IExcelImportService;
import framework.common.tools.xls.imp.impl.POIExcelImportService;
import framework.common.tools.xls.imp.impl.SimpleExcelImportConfig;
import framework.common.tools.xls.imp.impl.cell.SimpleHSSFCellExcelCell;
import framework.common.tools.xls.impl.SimpleExcelBlock;
import framework.mobile.domain.Equipment;
import framework.mobile.service.IEquipmentService;
import framework.mobile.vo.EquipmentVO;
import framework.right.annotation.OperationResource;
import framework.right.annotation.ViewResource;
import framework.right.domain.Account;
import framework.right.service.IAccountMgrService;
import framework.right.utils.AccountHelper;
import framework.right.vo.AccountVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/web/equipment")
public class EquipmentController extends BaseController<EquipmentVO> {
	@Resource
	private IEquipmentService equipmentService;
	@Resource
	private IAttachmentService attachmentService;
	@Resource
	private IAccountMgrService accountMgrService;
	
	@RequestMapping("/toIndex")
	@ViewResource(name="主界面显示",description="设备管理-主界面显示")
	public String toIndex(){
		logger.debug("\n toEquipmentIndex() is running!");
		return "@equipment-index";

	}	
	
	@RequestMapping("/toNew")
	public String toNew(Model model){
		logger.debug("\n toNew() is running!");
		// The nonce must exist before the form posts to /saveData, because saveData validates it.
		createNonce("/saveData");
		// Builds a blank view object with the display mapping and fills the account choices from
		// the current business system. New equipment starts enabled.
		EquipmentVO equipmentVO = UIComponents.transform(EquipmentVO.class, new EquipmentVO(),EquipmentVO.convertVOMapping4);
		equipmentVO.setAccountList(UIComponents.transformList(accountMgrService.getNormalAccountList(getCurrentBusinessSystemId(), "1"), AccountVO.class));
		equipmentVO.setEnable("true");
		model.addAttribute("model",equipmentVO);
		return "@equipment-update";
	}
	
	@RequestMapping("/toEdit")
	public String toEdit(String id,Model model){
		logger.debug("\n toEdit() is running!");
		createNonce("/updateData");
		if (StringUtils.isNotEmpty(id)) {
			Equipment equipment = this.equipmentService.getEquipmentById(id);
			// The stored entity is what updateData later retrieves and copies the submitted fields
			// onto.
			setObjectByOptimisticToken(equipment);
			EquipmentVO equipmentVO = new EquipmentVO();
			equipmentVO = UIComponents.transform(equipment, equipmentVO, EquipmentVO.convertVOMapping4);
			equipmentVO.setAccountName(equipment.getAccountName());
			// The account field holds the accounts' id values, which updateData splits on commas
			// to reload each account.
			equipmentVO.setAccount(framework.common.tools.ext.StringUtils.compose(equipment.getAccounts(),"id"));
			model.addAttribute("model",equipmentVO);
			return "@equipment-update";
		} else {
			return "error";
		}
	}
	
	@RequestMapping("/toShow")
	public String toShow(String id,Model model){
		logger.debug("\n toShow() is running!");
		if (StringUtils.isNotEmpty(id)) {
			Equipment equipment = this.equipmentService.getEquipmentById(id);
			EquipmentVO equipmentVO = UIComponents.transform(EquipmentVO.class, equipment);
			model.addAttribute("model",equipmentVO);
			return "@equipment-show";
		} else {
			return "error";
		}
	}
	
	@RequestMapping(value = "/listData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listData(String keyword) throws Exception {
		logger.debug("\n listData() is running!");
		Map<String, Object> conditions = new LinkedHashMap<String,Object>();
		// Only the put is guarded. The query below runs every time, without a name filter when
		// keyword is empty.
		if(StringUtils.isNotEmpty(keyword))
			conditions.put("name", new StringBuilder("%").append(keyword).append("%").toString());
			PaginationObject<Equipment> tmpPaginObject = equipmentService.getEquipmentPaginationObjectByParams4HQL(conditions, getPaginationParam());	
			List<Equipment> list = tmpPaginObject.getResultList();
			if(list!=null){
				for (int i = 0; i < list.size(); i++) {
					// Because && binds tighter than ||, a row gets IDENTIFICATION_2 when it is
					// disabled, or when it has an expiry time that is already past. With enable
					// true and an expiry of yesterday, the row gets 2. With a null expiry, it gets
					// 1.
					if(list.get(i).getEnable().equals(false) || list.get(i).getTimeDate()!= null && new Date().getTime()> list.get(i).getTimeDate().getTime()){
						list.get(i).setIdentification(EquipmentVO.IDENTIFICATION_2);
					}else{
						list.get(i).setIdentification(EquipmentVO.IDENTIFICATION_1);
					}
				}
			}
			// The flags are set on the entities before conversion, so they reach the grid rows.
			return UIComponents.transformJqGridData(tmpPaginObject, EquipmentVO.class,null, null);
	}

	@RequestMapping(value = "/saveData", method = RequestMethod.POST)
	@ResponseBody
	@OperationResource(name="新增设备",description="新增设备",viewResCode="EquipmentController.toIndex")
	public Map<String, Object> saveData(@Valid @ModelAttribute("equipmentVO") EquipmentVO equipmentVO,Errors errors) throws FrameworkException  {
		logger.debug("\n saveData() is running!");
		Map<String, Object> hashMap = new HashMap<String, Object>();
		// Bean validation errors return at once, before any account lookup or IMEI check.
		if (errors.hasErrors()) {
			hashMap = getValidateMessage(errors);
			return hashMap;
		}else{
				List<Account> accounts = new ArrayList<Account>();
				// Each comma-separated id is looked up separately. For example, "a1,a2" makes two
				// lookups. An empty string still yields one empty id.
				String[] accountArr = equipmentVO.getAccount().split(",");
				if(accountArr != null){
					for (String accountId : accountArr) {
						accounts.add(this.accountMgrService.getAccountById(accountId));
					}
				}
				List<Equipment> sameImei = equipmentService.getEquipmentByIMEI(equipmentVO.getImei());
				// Any existing record with the same IMEI blocks creation. This check comes before
				// the nonce validation, so a rejected IMEI returns before the nonce is checked.
				if(sameImei != null && sameImei.size()>0){
					this.addValidateMessage(hashMap, "imei", "不能重复");
					return hashMap;
				}
				// 验证防止重复提交用的Nonce
				validationNonce("/saveData");
				// Uses the VO-to-entity mapping, then sets the record date and recorder (the
				// logged-in user's account) on the new entity.
				Equipment equipment = UIComponents.transform(Equipment.class,equipmentVO,EquipmentVO.convertVOMapping3);
				equipment.setRecordDate(new Date());
				equipment.setRecorder(this.accountMgrService.getAccountById(AccountHelper.getUserView().getAccountId()));
				// The accounts go into a set, so duplicate entries collapse according to Account
				// equality.
				equipment.setAccounts(new HashSet(accounts));   
				// A blank expiry field is forced to null after conversion, whatever the transform
				// produced.
				if(StringUtils.isBlank(equipmentVO.getTimeDate())){//如果没有过期时间则给NULL
					equipment.setTimeDate(null);
				}
				this.equipmentService.saveEquipment(equipment);
				return UIComponents.SUCCESS;
		}
	}
	
	@RequestMapping(value = "/updateData", method = RequestMethod.POST)
	@ResponseBody
	@OperationResource(name="编辑设备",description="编辑设备",viewResCode="EquipmentController.toIndex")
	public Map<String, Object> updateData(@Valid @ModelAttribute("equipmentVO") EquipmentVO equipmentVO, Errors errors) throws FrameworkException  {
		logger.debug("\n updateData() is running!");
		Map<String, Object> hashMap = new HashMap<String, Object>();
		if (errors.hasErrors()) {
			hashMap = getValidateMessage(errors);
			return hashMap;
		}else{
			List<Account> accounts = new ArrayList<Account>();
			String[] accountArr = equipmentVO.getAccount().split(",");
			if(accountArr != null){
				for (String accountId : accountArr) {
					accounts.add(this.accountMgrService.getAccountById(accountId));
				}
			}
			// This is the entity stored by toEdit and is used to tell the edited record apart from
			// others with the same IMEI.
			Equipment e = this.getObjectByOptimisticToken();
			List<Equipment> sameImei = equipmentService.getEquipmentByIMEI(equipmentVO.getImei());
			// A matching IMEI is allowed only when it belongs to the record being edited. The
			// first match with any other id rejects the update.
			if(sameImei != null && sameImei.size()>0){
				for (Equipment equipment : sameImei) {
					if(!equipment.getId().equals(e.getId())){
						this.addValidateMessage(hashMap, "imei", "不能重复");
						return hashMap;
					}
				}
			}
			// 验证防止重复提交用的Nonce
			validationNonce("/updateData");
			// Copies the submitted fields onto the stored entity but skips "id", so the record
			// keeps its identity.
			Equipment equipment = UIComponents.transform(equipmentVO,
					(Equipment) this.getObjectByOptimisticToken(), new String[] { "id" },EquipmentVO.convertVOMapping3);
			equipment.setRecordDate(new Date());
			equipment.setRecorder(this.accountMgrService.getAccountById(AccountHelper.getUserView().getAccountId()));
			equipment.setAccounts(new HashSet(accounts));
			if(StringUtils.isBlank(equipmentVO.getTimeDate())){//如果没有过期时间则给NULL
				equipment.setTimeDate(null);
			}
			this.equipmentService.updateEquipment(equipment);
			// The token is cleared only after a successful update. Earlier returns for validation
			// or IMEI errors leave it in place for another attempt.
			clearOptimisticToken();
			return UIComponents.SUCCESS;
		}
	}
	
	@RequestMapping(value = "/deleteDatas", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteDatas(String id) {
		logger.debug("\n deleteDatas() is running!");
		if (StringUtils.isNotEmpty(id)) {
			String[] tmpdataids = id.split(",");
			this.equipmentService.deleteEquipmentByIds(tmpdataids);
			return UIComponents.SUCCESS;
		}else{
			return UIComponents.ERROR;
		}
	}
	@RequestMapping("/searchData")
	@ResponseBody
	public Map<String, Object> searchData(String keyword) throws Exception {
		logger.debug("\n searchData() is running!");
		Map<String, Object> conditions = new LinkedHashMap<String,Object>();
		// Unlike listData, the name filter is always added. A null keyword becomes the pattern
		// "%null%" because StringBuilder appends null as that text.
		conditions.put("name", new StringBuilder("%").append(keyword).append("%").toString());
		PaginationObject<Equipment> tmpPaginObject =equipmentService.getEquipmentPaginationObjectByParams4HQL(conditions, getPaginationParam());
		logger.debug("\n listData() is running!");
		List<Equipment> list = tmpPaginObject.getResultList();
		if(list!=null){
			for (int i = 0; i < list.size(); i++) {
				// Applies the same active/inactive rule as listData.
				if(list.get(i).getEnable().equals(false) || list.get(i).getTimeDate()!= null && new Date().getTime()> list.get(i).getTimeDate().getTime()){
					list.get(i).setIdentification(EquipmentVO.IDENTIFICATION_2);
				}else{
					list.get(i).setIdentification(EquipmentVO.IDENTIFICATION_1);
				}
			}
		}
		return UIComponents.transformJqGridData(tmpPaginObject, EquipmentVO.class,null, null);
	}
	
	@RequestMapping(value = "/exportData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> exportData(String chkValue,String chkText,String type) throws Exception {
		logger.debug("\n exportData() is running!");
		Map<String, Object> conditions = new HashMap<String,Object>();
		PaginationObject<Equipment> tmpPaginObject =null;
		String queryText = request.getParameter("queryText");
		// queryText reads as place, then "space", then a search term. For example, "R1spaceabc"
		// gives place "R1" and "%abc%" for both name and remark. With fewer than two parts, no
		// filter is added.
		String[] queryParts = queryText.split("space");
		if(queryParts != null && queryParts.length > 1){
			conditions.put("name", new StringBuilder("%").append(queryParts[1]).append("%").toString());
			conditions.put("remark", new StringBuilder("%").append(queryParts[1]).append("%").toString());
			if(StringUtils.isNotEmpty(queryParts[0])){
				conditions.put("place", queryParts[0]);
			}
		}
			// Type "1" queries with page number and size both set to -1. Type "2" uses the
			// request's current page. Only these two values run a query.
			if(type.equals("1")){//全部导出
				PaginationParam pr =getPaginationParam();
				pr.setPageNum(-1);
				pr.setPageSize(-1);
				tmpPaginObject =equipmentService.getEquipmentPaginationObjectByParams4HQL(conditions, pr);
			}else if(type.equals("2")){//导出本页
				 tmpPaginObject = equipmentService.getEquipmentPaginationObjectByParams4HQL(conditions, getPaginationParam());
			}
			logger.debug("\n listData() is running!");
			// chkValue and chkText are each split on "space" and passed in matching order, one
			// list for the fields and one for their labels.
			return this.exportExcel(UIComponents.transformList(tmpPaginObject.getResultList(), EquipmentVO.class, null),chkValue.split("space"),chkText.split("space"),"设备管理");
	}   
	
	   @RequestMapping(value = "/importData", method = RequestMethod.POST)
	   @ResponseBody
	    public final String importData(@RequestParam(value = "file", required = false) MultipartFile uploadFile,String entityId,String entityName) throws FrameworkException{
		   // The upload is saved through a FileuploadController built here with this controller's
		   // attachment service. Its JSON reply supplies the stored file path.
		   FileuploadController uploadController  =new FileuploadController();
		   uploadController.setAttachmentService(this.attachmentService);
		   String json = uploadController.uploadData(uploadFile, entityId, entityName);
		   Map<String, Object> map =jsonToMap(json);
	       List<EquipmentVO>  detailList = new ArrayList<EquipmentVO>();  
	       // One block reads the cells name and mainId into EquipmentVO objects collected in
	       // detailList. That list is filled only when importExcel runs.
	       IExcelImportService excelImportService = new POIExcelImportService(new SimpleExcelImportConfig(new IExcelBlock[] {  
	       		new SimpleExcelBlock(
						new IExcelCell[] { new SimpleHSSFCellExcelCell("name")  ,new SimpleHSSFCellExcelCell("mainId")
	                    },1,2,1,detailList,EquipmentVO.class) }));  
	         // Each "space" becomes the platform file separator (the backslash escapes it in the
	         // replacement text), and double quotes are removed.
	         String filePath = String.valueOf(map.get("filePath")).replaceAll("space",
							"\\" + File.separator).replaceAll("\"", "");
	         List<ExcelImportError> errorList = excelImportService.checkExcel(filePath);  
	         // The file is checked before anything is imported, so one bad cell rejects the whole
	         // file without saving any rows.
	         if (errorList.size() == 0) {  
	        	 
	            try {  
					// Rows are saved one at a time. An exception partway through leaves earlier
					// rows saved and returns the failure message instead of the upload JSON.
					excelImportService.importExcel(filePath);  
					List<Equipment> equipments = UIComponents.transformList(Equipment.class , detailList, null);
					if(equipments!=null&&equipments.size()>0){
						for (Equipment equipment : equipments) {
							this.equipmentService.saveEquipment(equipment);
						}
						return json;
					}
	            } catch (Exception e) {  
	            	e.printStackTrace();
	            	return "导入失败：" + e.getMessage();
	            }  
	            return json;
	        } else {  
	            StringBuilder error = new StringBuilder();  
	            for (int i = 0; i < errorList.size(); i++) {  
	                error.append(i + 1);  
	                error.append(":第").append(errorList.get(i).getRow()).append("行，第").append(errorList.get(i).getColumn());  
	                // The column number becomes a letter by adding it to 'a' minus 1, so column 1
	                // shows as a and column 3 as c. Entries are numbered from 1 with no separator
	                // between them.
	                error.append("列（").append((char) (errorList.get(i).getColumn() + 'a' - 1)).append("）格式错误");  
	            }  
	            return error.toString();
	       }  
	   }
	}

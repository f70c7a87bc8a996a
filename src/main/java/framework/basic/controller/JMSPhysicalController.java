/*
 * Spring MVC controller under /web/jmsphysical that serves JMSPhysical pages and JSON: forms,
 * paged listing and search, delete, Excel export and Excel import. Form pages create a nonce for
 * the path they post to, and the save and update handlers check it with validationNonce. toEdit
 * stores the loaded entity under an optimistic token that updateData reads back and then clears,
 * so toEdit must run before updateData. Listing and search build a condition map, optionally
 * widened to every type in the selected type's layer, and turn the service's page into jqGrid
 * data.
 */
package framework.basic.controller;

import framework.basic.domain.JMSPhysical;
import framework.basic.domain.JMSPhysicalType;
import framework.basic.service.IAttachmentService;
import framework.basic.service.IJMSPhysicalService;
import framework.basic.service.IJMSPhysicalTypeService;
import framework.basic.vo.JMSPhysicalVO;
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
import framework.right.annotation.OperationResource;
import framework.right.annotation.ViewResource;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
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
@RequestMapping("/web/jmsphysical")
public class JMSPhysicalController extends BaseController<JMSPhysicalVO>{

	@Resource
	private IJMSPhysicalService jMSPhysicalService;
	
	@Resource
	private IJMSPhysicalTypeService jMSPhysicalTypeService;
	
	@Resource
    private IAttachmentService attachmentService;
	
	@RequestMapping("/toJMSPhysicalIndex")
	@ViewResource(name = "主界面显示", description = "管理-主界面显示")
    public String toJMSPhysicalIndex(String mainId) {
    	logger.debug("\n toJMSPhysicalIndex() is running!");
    	// mainId is handed to the index view as a request attribute.
    	request.setAttribute("mainId", mainId);
    	return "@jmsphysical-index";
    }
	
	@RequestMapping("/toNew")
    public String toNew(Model model, String mainId) {
		logger.debug("\n toNew() is running!");
		// The nonce key matches the path the form posts to; saveData validates the same
		// "/saveData" key.
		createNonce("/saveData");
    	JMSPhysicalVO jMSPhysicalVO = new JMSPhysicalVO();
    	// The blank VO carries mainId so the new record is created under the selected type.
    	jMSPhysicalVO.setMainId(mainId);
    	model.addAttribute("model", jMSPhysicalVO);
    	return "@jmsphysical-update";
    }
    
    @RequestMapping("/toEdit") 
    public String toEdit(String id, Model model){
    	logger.debug("\n toEdit() is running!");
    	createNonce("/updateData");
        if(StringUtils.isNotEmpty(id)){
            JMSPhysical jMSPhysical = jMSPhysicalService.getJMSPhysicalById(id);//根据id查询出对象。
            // Keeps the loaded entity so updateData can copy form values onto it; without this,
            // getObjectByOptimisticToken in updateData has nothing to return.
            setObjectByOptimisticToken(jMSPhysical);
            JMSPhysicalVO jMSPhysicalVO = new JMSPhysicalVO();//建立VO对象，把查询出的对象的值传递到页面
            model.addAttribute("model", UIComponents.transform(jMSPhysical, jMSPhysicalVO));
            return "@jmsphysical-update";
        }else{
        	// A null or empty id yields the "error" view instead of a form.
        	return "error";
        }
    }
    
    @RequestMapping("/toShow") 
    public String toShow(String id, Model model){
    	logger.debug("\n toShow() is running!");
        if(StringUtils.isNotEmpty(id)){
            JMSPhysical jMSPhysical = jMSPhysicalService.getJMSPhysicalById(id);
            // Read-only view, so neither a nonce nor an optimistic token is created.
            JMSPhysicalVO jMSPhysicalVO = UIComponents.transform(JMSPhysicalVO.class, jMSPhysical);
            model.addAttribute("model", jMSPhysicalVO);
        }else{
        	return "error";
        }
    	return "@jmsphysical-show";
    }
       
    @RequestMapping(value = "/listData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> listData(String mainId, String keyword) throws Exception {
    	logger.debug("\n listData() is running!");
    	Map<String, Object> conditions = new LinkedHashMap<String, Object>();
		// The keyword is wrapped in % wildcards for a like match on name, e.g. "pump" becomes
		// "%pump%"; an empty keyword adds no name condition.
		if(StringUtils.isNotEmpty(keyword)){
			conditions.put("name", new StringBuilder("%").append(keyword).append("%").toString());
		}
		if(StringUtils.isNotEmpty(mainId)){
			// Commas are stripped before the lookup, e.g. "12," becomes "12". Every type with the
			// same layerOrder is then fetched, and their ids are composed into one mainId
			// condition, so the list spans that whole layer.
			JMSPhysicalType mainType = jMSPhysicalTypeService.getJMSPhysicalTypeById(mainId.replaceAll(",", "").trim());
			List<JMSPhysicalType> mainTypeList = jMSPhysicalTypeService.getJMSPhysicalTypeListByLayerOrder(mainType.getLayerOrder());
			conditions.put("mainId", framework.common.tools.ext.StringUtils.compose(mainTypeList, "id"));
		}
    	// Page number and size come from getPaginationParam.
    	PaginationObject<JMSPhysical> tmpPaginObject = jMSPhysicalService.getJMSPhysicalPaginationObjectByParams4HQL(conditions, getPaginationParam());
        return UIComponents.transformJqGridData(tmpPaginObject, JMSPhysicalVO.class, null, null);
    }    
    
    
    @RequestMapping(value = "/saveData", method = RequestMethod.POST)
    @ResponseBody
    @OperationResource(name = "新增", description = "新增", viewResCode = "JMSPhysicalController.toIndex")
    public Map<String, Object> saveData(@Valid @ModelAttribute("jMSPhysicalVO") JMSPhysicalVO jMSPhysicalVO,
            Errors errors) throws FrameworkException {
    	logger.debug("\n saveData() is running!");
        if (errors.hasErrors()) {
            // Validation errors are returned before the nonce is checked.
            return getValidateMessage(errors);
        }
        validationNonce("/saveData");
        JMSPhysical jMSPhysical = UIComponents.transform(JMSPhysical.class, jMSPhysicalVO);
        jMSPhysicalService.saveJMSPhysical(jMSPhysical);
        return UIComponents.SUCCESS;
    }
    
    @RequestMapping(value = "/updateData", method = RequestMethod.POST)
    @ResponseBody
    @OperationResource(name = "编辑", description = "编辑", viewResCode = "JMSPhysicalController.toIndex")
    public Map<String, Object> updateData(@Valid @ModelAttribute("jMSPhysicalVO") JMSPhysicalVO jMSPhysicalVO,
            Errors errors) throws FrameworkException {
    	logger.debug("\n updateData() is running!");
        if (errors.hasErrors()) {
            return getValidateMessage(errors);
        }
        validationNonce("/updateData");
        // The entity stored by toEdit is the copy target, with "id" passed in the third argument.
        JMSPhysical jMSPhysical = UIComponents.transform(jMSPhysicalVO, (JMSPhysical) getObjectByOptimisticToken(),new String[]{"id"},null);
        jMSPhysicalService.updateJMSPhysical(jMSPhysical);
        // The token is cleared only after a successful update; if the update throws, it stays set.
        clearOptimisticToken();
        return UIComponents.SUCCESS;
    }
    
    @RequestMapping(value = "/deleteDatas", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> deleteDatas(String id){
    	logger.debug("\n deleteDatas() is running!");
        if(StringUtils.isNotEmpty(id)){
            // Ids arrive comma-separated, e.g. "a,b" gives ["a","b"], and are deleted in one
            // service call.
            String[] tmpdataids = id.split(",");
            jMSPhysicalService.deleteJMSPhysicalByIds(tmpdataids);
            return UIComponents.SUCCESS;
        }else{
            return UIComponents.ERROR;
        }
    }
    
    @RequestMapping("/searchData") 
    @ResponseBody
    public Map<String, Object> searchData(String mainId,  String keyword) throws Exception{
    	logger.debug("\n searchData() is running!");
    	Map<String, Object> conditions = new LinkedHashMap<String, Object>();
    	// Unlike listData, the name condition is always added; a null keyword is appended as the
    	// text null, giving "%null%".
    	conditions.put("name", new StringBuilder("%").append(keyword).append("%").toString());
    	if(StringUtils.isNotEmpty(mainId)){
			JMSPhysicalType mainType = jMSPhysicalTypeService.getJMSPhysicalTypeById(mainId.replaceAll(",", "").trim());
			List<JMSPhysicalType> mainTypeList = jMSPhysicalTypeService.getJMSPhysicalTypeListByLayerOrder(mainType.getLayerOrder());
			conditions.put("mainId", framework.common.tools.ext.StringUtils.compose(mainTypeList, "id"));
		}
    	PaginationObject<JMSPhysical> tmpPaginObject = jMSPhysicalService.getJMSPhysicalPaginationObjectByParams4HQL(conditions, getPaginationParam());
    	logger.debug("\n listData() is running!");
        return UIComponents.transformJqGridData(tmpPaginObject, JMSPhysicalVO.class, null, null);
    }
    
    @RequestMapping(value = "/exportData", method = RequestMethod.POST)//导出
    @ResponseBody
    public Map<String, Object> exportData(String chkValue,String chkText,String type) throws Exception{
    	logger.debug("\n exportData() is running!");
    	Map<String, Object> conditions = new HashMap<String, Object>();
    	PaginationObject<JMSPhysical> tmpPaginObject = null;
    	String queryText=request.getParameter("queryText");
    	// queryText uses the literal "space" as a separator: part 0 is the place and part 1 is the
    	// keyword. E.g. "A1spacepump" filters place "A1" and matches "%pump%" on name and remark.
    	// Text without the separator yields one part and no conditions.
    	String[] queryParts= queryText.split("space");
		if (queryParts!=null&&queryParts.length>1) {
			conditions.put("name", new StringBuilder("%").append(queryParts[1]).append("%").toString());
			conditions.put("remark", new StringBuilder("%").append(queryParts[1]).append("%").toString());
			if (StringUtils.isNotEmpty(queryParts[0])) {
				conditions.put("place", queryParts[0]);
			}
		}if (type.equals("1")) {
			PaginationParam pr=this.getPaginationParam();
    		pr.setPageNum(-1);
    		pr.setPageSize(-1);
			tmpPaginObject = jMSPhysicalService.getJMSPhysicalPaginationObjectByParams4HQL(conditions, pr);
		}else if (type.equals("2")) {
			tmpPaginObject = jMSPhysicalService.getJMSPhysicalPaginationObjectByParams4HQL(conditions, getPaginationParam());
		}	
    	logger.debug("\n listData() is running!");
    	// chkValue and chkText are split on "space" in the same way and passed to exportExcel with
    	// the title "管理".
    	return exportExcel(UIComponents.transformList(tmpPaginObject.getResultList(), JMSPhysicalVO.class, null), chkValue.split("space"),chkText.split("space"),"管理");
    }
    
    @RequestMapping(value = "/importData", method = RequestMethod.POST)
    @ResponseBody
	public final String importData(
			@RequestParam(value="file",required=false) MultipartFile uploadFile,String entityId,String entityName) throws FrameworkException{
		// The upload is delegated to a FileuploadController given this controller's attachment
		// service. Its JSON reply is parsed for filePath and is returned unchanged on success.
		FileuploadController fileuploadController =new FileuploadController();
    	fileuploadController.setAttachmentService(attachmentService);
		String json=fileuploadController.uploadData(uploadFile,entityId,entityName);
		Map<String,Object> map=jsonToMap(json);
		List<JMSPhysicalVO> detailList=new ArrayList<JMSPhysicalVO>();
		// Each row maps two cells to name and mainId and is collected into detailList as a
		// JMSPhysicalVO.
		IExcelImportService excelImportService = new POIExcelImportService(new SimpleExcelImportConfig(
				new IExcelBlock[] { new SimpleExcelBlock(
									new IExcelCell[] {
											new SimpleHSSFCellExcelCell("name"),
											new SimpleHSSFCellExcelCell("mainId"),
									},1,2,1, detailList,
									JMSPhysicalVO.class) }));
		String filePath=String.valueOf(map.get("filePath")).replaceAll("space", "\\"+File.separator).replaceAll("\"", "");
		// The sheet is checked first; rows are imported only when checkExcel reports no errors.
		List<ExcelImportError> errorList = excelImportService.checkExcel(filePath);
		if(errorList.size()==0){
			try {
				excelImportService.importExcel(filePath);
				List<JMSPhysical> jMSPhysicals = UIComponents.transformList(JMSPhysical.class, detailList, null);
				// When no rows were read, nothing is saved and the upload JSON is still returned
				// below.
				if(jMSPhysicals!=null&&jMSPhysicals.size()>0){
					for (JMSPhysical jMSPhysical : jMSPhysicals) {
						jMSPhysicalService.saveJMSPhysical(jMSPhysical);
					}
					return json;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure during import or save returns "导入失败：" plus the exception message;
				// rows saved before the failure remain saved.
				return "导入失败：" + e.getMessage();
			}
			return json;
		}else{
			String errorMessage="";
			for(int i=0;i<errorList.size();i++){
				// Each error is numbered and gives its row, column and column letter from column +
				// 97 - 1, e.g. column 3 gives 99, which is 'c'. Messages are concatenated with no
				// separator.
				errorMessage += (i + 1) + ":"+"第"+errorList.get(i).getRow()+"行，"+"第"+errorList.get(i).getColumn()+"列（" + (char) ((errorList.get(i).getColumn() + 97-1)) + "）格式错误";
			}
			return errorMessage;
		}
	}
}

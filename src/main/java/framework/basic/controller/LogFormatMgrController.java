/*
 * Serves the pages and JSON endpoints for log format records (LogFormat), doing all reads and
 * writes through ILoggerService. Grid listing, search and Excel export turn service pages into
 * maps with UIComponents and LogFormatVO.convertVOMapping. Create and edit use the same two-step
 * flow: toNew or toEdit creates the nonce that saveData or updateData then checks, and toEdit
 * caches the loaded entity in the optimistic token, which updateData fills from the form and
 * clears after the update. toEdit returns the no-right view to users who lack the update
 * permission, and updateData turns away class or method names that contain Chinese characters.
 */
package framework.basic.controller;

import framework.basic.domain.LogFormat;
import framework.basic.service.ILoggerService;
import framework.basic.vo.CodeVO;
import framework.basic.vo.LogFormatVO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.exception.FrameworkException;
import framework.right.annotation.ViewResource;
import framework.right.utils.AccountHelper;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;
import framework.web.validator.ValidatorUtils;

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
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 日志格式Controller
 * 
 */
@Controller
@RequestMapping("/web/logformat")
public class LogFormatMgrController extends BaseController<LogFormatVO>
{
    @Resource
    private ILoggerService loggerService;
    
    @RequestMapping("/toIndex")
    @ViewResource(name = "主界面显示", description = "日志规则-主界面显示")
    public String toIndex()
    {
        logger.debug("\n toIndex() is running!");
        return "@logformat-index";
    }
    
    /**
     * 列表查询
     * 
     * @param keyword
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/listData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> listData(String keyword)
        throws Exception
    {
        logger.debug("\n listData() is running!");
        // No conditions are added, so the grid lists all log formats one page at a time, whatever
        // keyword is sent.
        Map<String, Object> conditions = new HashMap<String, Object>();
        
        PaginationObject<LogFormat> tmpPaginObject =
            loggerService.getLogFormatPaginationObjectByParams4HQL(conditions, getPaginationParam());
        
        return UIComponents.transformJqGridData(tmpPaginObject,
            LogFormatVO.class,
            null,
            LogFormatVO.convertVOMapping);
    }
    
    /**
     * 删除数据
     * 
     * @param id
     * @return
     */
    @RequestMapping(value = "/deleteDatas", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> deleteDatas(String id)
    {
        logger.debug("\n deleteDatas() is running!");
        if (StringUtils.isNotEmpty(id))
        {
            String [] tmpdataids = id.split(",");
            this.loggerService.deleteLogFormatByIds(tmpdataids);
            return UIComponents.SUCCESS;
        }
        else
        {
            return UIComponents.ERROR;
        }
        
    }
    
    /**
     * 导出数据
     * 
     * @param chkValue
     * @param chkText
     * @param type
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/exportData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> exportData(String chkValue, String chkText, String type)
        throws Exception
    {
        logger.debug("\n exportData() is running!");
        
        Map<String, Object> conditions = new HashMap<String, Object>();
        PaginationObject<LogFormat> tmpPaginObject = null;
        // type "1" exports every row: the page number and size are set to -1 in place of the
        // grid's current page. type "2" exports only the current page. No filters are applied in
        // either case.
        if (type.equals("1"))
        {
            PaginationParam pr = getPaginationParam();
            pr.setPageNum(-1);
            pr.setPageSize(-1);
            tmpPaginObject =
                loggerService.getLogFormatPaginationObjectByParams4HQL(conditions, pr);
        }else if (type.equals("2"))
        {
            tmpPaginObject =
                loggerService.getLogFormatPaginationObjectByParams4HQL(conditions, getPaginationParam());
        }
        logger.debug("\n listData() is running!");
        
       
        
        // chkValue and chkText are split on the literal "space" into parallel arrays, passed as
        // the column keys and the column titles for the sheet.
        return exportExcel(UIComponents.transformList(tmpPaginObject.getResultList(),LogFormatVO.class,LogFormatVO.convertVOMapping),
            chkValue.split("space"), chkText.split("space"),"操作日志");
    }
    
    // FOR Combo Tree
    @RequestMapping(value = "/listLogFormatsOperateeData", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> listLogFormatsOperateeData()
        throws Exception
    {
        // Loads the code entries under the fixed layer-order code shown, with the flag set to
        // true, and shapes them for the operatee select tree using the value-based tree mapping.
        List<CodeVO> codeVoList = getCodeVOByLayerOrder("000100210001", true);
        return UIComponents.transformSelectTreeData(codeVoList, CodeVO.convertTreeGridMapping4Value);
    }
    
    /**
     * 查询数据
     * 
     * @param keyword
     * @param operatorType
     * @return
     * @throws Exception
     */
    @RequestMapping("/searchData")
    @ResponseBody
    public Map<String, Object> searchData(String keyword, String operatorType )
        throws Exception
    {
        logger.debug("\n searchData() is running!");
        Map<String, Object> conditions = new LinkedHashMap<String, Object>();
        // One contains pattern built from the keyword is matched against the module name, format,
        // class name, method name and remark.
        conditions.put("moduleName", new StringBuilder("%").append(keyword).append("%").toString());
        conditions.put("format", new StringBuilder("%").append(keyword).append("%").toString());
        conditions.put("className", new StringBuilder("%").append(keyword).append("%").toString());
        conditions.put("methodName", new StringBuilder("%").append(keyword).append("%").toString());
        conditions.put("remark", new StringBuilder("%").append(keyword).append("%").toString());
        
        if(StringUtils.isNotEmpty(operatorType)){
        	// operatorType is added as an exact value, and only when it is non-empty.
        	conditions.put("operatorType", operatorType);
        }
        
        PaginationObject<LogFormat> tmpPaginObject =
            loggerService.getLogFormatPaginationObjectByParams4HQL(conditions, getPaginationParam());
        logger.debug("\n listData() is running!");
        return UIComponents.transformJqGridData(tmpPaginObject,
            LogFormatVO.class,
            null,
            LogFormatVO.convertVOMapping);
    }
    
    /**
     * 新增form跳转
     * 
     * @return
     */
    @RequestMapping("/toNew")
    public String toNew(Model model)
    {
        logger.debug("\n toNew() is running!");
        createNonce("/saveData");
        LogFormatVO logFormatVO = new LogFormatVO();
        // The new form starts with a template script for the format field; it sets content from p0
        // and returns it, and both branches of its if yield the same text.
        String format = "String  content = \"\"; \n" +
            "if(r != null) \n{ \n    content = \"操作\"+p0; \n}" +
            "else \n{ \n    content = \"操作\"+p0; \n" + "} \n" + "return content; \n";
        logFormatVO.setFormat(format);
        // The VO is passed through convertVOMapping2 before reaching the view, the same mapping
        // toEdit uses, so the new and edit forms share one shape.
        model.addAttribute("model", UIComponents.transform(LogFormatVO.class,
            logFormatVO,
            LogFormatVO.convertVOMapping2));
        return "@logformat-update";
    }
    
    /**
     * 利用选中的id跳转到修改界面
     * 
     * @param id
     * @return
     */
    @RequestMapping("/toEdit")
    public String toEdit(String id, Model model)
    {
    	// The edit form checks the permission to run updateData, so users without it get the
    	// no-right view before any nonce or token is created.
    	if (!AccountHelper.isPermitted("function:LogFormatMgrController.updateData:exec"))
        {
            return "@noRight";
        }
        logger.debug("\n toEdit() is running!");
        
        createNonce("/updateData");
        
        if (StringUtils.isNotEmpty(id))
        {
            LogFormat logFormat = loggerService.getLogFormatById(id);
            // Caches the loaded entity so updateData can write the submitted fields onto this
            // instance.
            setObjectByOptimisticToken(logFormat);
            LogFormatVO logFormatVO = new LogFormatVO();
            model.addAttribute("model",
                UIComponents.transform(logFormat, logFormatVO, LogFormatVO.convertVOMapping2));
            return "@logformat-update";
        }
        else
        {
            return "error";
        }
    }
    
    /**
     * 跳转到显示页面
     * 
     * @param id
     * @return
     */
    @RequestMapping("/toShow")
    public String toShow(String id, Model model)
    {
        logger.debug("\n toShow() is running!");
        if (StringUtils.isNotEmpty(id))
        {
            LogFormat logFormat = loggerService.getLogFormatById(id);
            LogFormatVO logFormatVO = UIComponents.transform(LogFormatVO.class, logFormat);
            model.addAttribute("model", logFormatVO);
            return "@logFormat-show";
        }
        else
        {
            return "error";
        }
    }
    
    /**
     * saveData
     * 
     * @param logFormatVO
     * @param errors
     * @return
     * @throws FrameworkException
     */
    @RequestMapping(value = "/saveData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> saveData(@Valid @ModelAttribute("logFormatVO") LogFormatVO logFormatVO,
        Errors errors)
        throws FrameworkException
    {
        logger.debug("\n saveData() is running!");
        
        if (errors.hasErrors())
        {
            // Only bean validation runs on create; the Chinese-character checks below apply to
            // updateData alone.
            return getValidateMessage(errors);
        }
        validationNonce("/saveData");
        LogFormat logFormat = UIComponents.transform(LogFormat.class, logFormatVO);
        this.loggerService.saveLogFormat(logFormat);
        return UIComponents.SUCCESS;
    }
    
    /**
     * 修改保存数据
     * 
     * @param logFormatVO
     * @param errors
     * @return
     * @throws FrameworkException
     */
    @RequestMapping(value = "/updateData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updateData(@Valid @ModelAttribute("logFormatVO") LogFormatVO logFormatVO,
        Errors errors)
        throws FrameworkException
    {
        logger.debug("\n updateData() is running!");
        if (errors.hasErrors())
        {
            return getValidateMessage(errors);
        }
        // Each name check returns the existing validation messages plus one message for its field;
        // the class name is checked first, so one response reports at most one of the two.
        if (ValidatorUtils.isChineseChar(logFormatVO.getClassName()))
        {
            Map<String, Object> hashMap = new HashMap<String, Object>();
            hashMap = getValidateMessage(errors);
            addValidateMessage(hashMap, "className", "类名不能有中文");
            return hashMap;
        }
        if (ValidatorUtils.isChineseChar(logFormatVO.getMethodName()))
        {
            Map<String, Object> hashMap = new HashMap<String, Object>();
            hashMap = getValidateMessage(errors);
            addValidateMessage(hashMap, "methodName", "方法名不能有中文");
            return hashMap;
        }
        // The nonce is checked only after every field check passes, so a rejected form can be
        // corrected and posted again.
        validationNonce("/updateData");
        LogFormat sourceLogFormat =
            UIComponents.transform(logFormatVO,
                (LogFormat)getObjectByOptimisticToken(),
                new String []{"id"},
                null);
        loggerService.updateLogFormat(sourceLogFormat);
        // The token is cleared only after updateLogFormat returns; an exception leaves the cached
        // entity in place.
        clearOptimisticToken();
        return UIComponents.SUCCESS;
    }
    
}

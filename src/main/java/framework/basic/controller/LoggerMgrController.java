/*
 * Serves the log management screen: it returns the view name and answers POST requests for grid
 * data, deletion, Excel export and keyword search of Logger records, plus a GET for the
 * operate-type select tree. Each data endpoint takes paging and ordering from the base
 * controller's getPaginationParam() and asks ILoggerService for a PaginationObject of Logger. The
 * rows are converted to LoggerVO with convertVOMapping3 before UIComponents turns them into jqGrid
 * data or export rows.
 */
package framework.basic.controller;

import framework.basic.domain.Logger;
import framework.basic.service.ILoggerService;
import framework.basic.vo.CodeVO;
import framework.basic.vo.LoggerVO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.annotation.ViewResource;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/web/logger")
public class LoggerMgrController extends BaseController<LoggerVO> {
	/**
	 * Description:注入 loggerService - Key:loggerService
	 */
	@Resource
	private ILoggerService loggerService;

	@RequestMapping(value = "/toIndex")
	@ViewResource(name = "主界面显示", description = "日志管理-主界面显示")
	public String toIndex() {
		logger.debug("\n toIndex() is running!");
		return "@logger-index";
	}

	/**
	 * Description: 加载列表数据 Key:listData
	 * 
	 * @return Map<String,Object>
	 */
	@RequestMapping(value = "/listData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listData(String keyword) throws Exception {
		logger.debug("\n listData() is running!");
		// An empty condition map asks the service for log rows limited only by the paging and
		// ordering taken from the request.
		PaginationObject<Logger> tmpPaginObject = loggerService.getLoggerPaginationObjectByParams4HQL(
				new HashMap<String, Object>(),

				getPaginationParam());

		return UIComponents.transformJqGridData(tmpPaginObject, LoggerVO.class, null, LoggerVO.convertVOMapping3);
	}

	/**
	 * Description: 删除 Key:deleteDatas
	 * 
	 * @return Map<String,Object>
	 */
	@RequestMapping(value = "/deleteDatas", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteDatas(String id) {
		logger.debug("\n deleteDatas() is running!");
		if (StringUtils.isNotEmpty(id)) {
			// The id parameter is a comma-separated list, so "a1,b2" becomes {"a1","b2"}, and all
			// ids are deleted in one service call. An empty or null id returns ERROR without
			// calling the service.
			String[] tmpdataids = id.split(",");
			loggerService.deleteLoggerByIds(tmpdataids);
			return UIComponents.SUCCESS;
		} else
			return UIComponents.ERROR;
	}

	/**
	 * Description:导出列表 Key:exportDatas
	 * 
	 * @param type
	 *            1 ： 不分页导出全部数据 ； 2：按当前分页参数导出
	 * @return Map<String,Object>
	 */
	@RequestMapping(value = "/exportData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> exportData(String chkValue, String chkText, String type) throws Exception {
		logger.debug("\n exportData() is running!");
		// 页面内其他条件过滤判断
		Map<String, Object> conditions = new HashMap<String, Object>();

		PaginationObject<Logger> tmpPaginObject = null;
		if (type.equals("1")) {
			PaginationParam pr = getPaginationParam();
			// Type "1" sets page number and page size to -1, which this method's parameter doc
			// describes as exporting all rows without paging; type "2" keeps the request's current
			// page.
			pr.setPageNum(-1);
			pr.setPageSize(-1);

			tmpPaginObject = loggerService.getLoggerPaginationObjectByParams4HQL(conditions, pr);

		} else if (type.equals("2")) {
			tmpPaginObject = loggerService.getLoggerPaginationObjectByParams4HQL(conditions, this.getPaginationParam());
		}

		logger.debug("\n listData() is running!");

		// Field names and header texts arrive joined by the literal word "space", so
		// "modulespacecontent" splits into {"module","content"}. The two arrays go to exportExcel
		// together with the converted rows and the sheet title.
		return this.exportExcel(UIComponents.transformList(tmpPaginObject.getResultList(), LoggerVO.class,
				LoggerVO.convertVOMapping3), chkValue.split("space"), chkText.split("space"), "操作日志");

	}

	/**
	 * Description:树使用，获取所有日志查询类型 Key:listLoggersOperateeData
	 * 
	 * @return Map<String,Object>
	 */
	@RequestMapping(value = "/listLoggersOperateeData", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> listLoggersOperateeData() throws Exception {
		// Loads the code entries for the fixed layer order and converts them to select-tree data
		// keyed by the code value.
		List<CodeVO> codeVoList = this.getCodeVOByLayerOrder("000100210001", true);
		return UIComponents.transformSelectTreeData(codeVoList, CodeVO.convertTreeGridMapping4Value);
	}

	/**
	 * Description: 搜索 key:searchData
	 * 
	 * @param operatorType
	 * @return Map<String,Object>
	 */
	@RequestMapping(value = "/searchData")
	@ResponseBody
	public Map<String, Object> searchData(String keyword, String operatorType) throws Exception {
		logger.debug("\n searchData() is running!");

		Map<String, Object> conditions = new LinkedHashMap<String, Object>();
		// The keyword is wrapped in % on both sides for a LIKE match, so "err" becomes "%err%",
		// and the same pattern is used for both module and content. The LinkedHashMap keeps these
		// conditions in insertion order.
		conditions.put("module", new StringBuilder("%").append(keyword).append("%").toString());
		conditions.put("content", new StringBuilder("%").append(keyword).append("%").toString());

		// operatorType is added only when it is non-empty, so a blank choice adds no type
		// condition.
		if (StringUtils.isNotEmpty(operatorType)) {
			conditions.put("operatorType", operatorType);

		}

		PaginationObject<Logger> tmpPaginObject = loggerService.getLoggerPaginationObjectByParams4HQL(conditions,
				getPaginationParam());

		logger.debug("\n listData() is running!");
		return UIComponents.transformJqGridData(tmpPaginObject, LoggerVO.class, null, LoggerVO.convertVOMapping3);
	}

}

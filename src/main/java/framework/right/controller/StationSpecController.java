/*
 * Serves the station specification (岗位规格) pages and JSON endpoints under
 * /web/right/stationSpecManager, turning StationSpec entities into StationSpecVO for the views and
 * jqGrid and sending all reads and writes to IOrganMgrService. Editing relies on session state
 * from BaseController. toEditStationspec issues a nonce under "/updateStationspec" and stores the
 * loaded spec as the optimistic token; updateStationspec checks that nonce, merges into the stored
 * spec and clears it. Both delete endpoints refuse the whole batch while any spec in it is still
 * used by a station.
 */
package framework.right.controller;

import framework.common.dao.PaginationObject;
import framework.common.exception.FrameworkException;
import framework.common.tools.ext.DateUtils;
import framework.right.annotation.ViewResource;
import framework.right.domain.Account;
import framework.right.domain.Station;
import framework.right.domain.StationSpec;
import framework.right.service.IOrganMgrService;
import framework.right.vo.StationSpecVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.util.Date;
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
@RequestMapping(value = "/web/right/stationSpecManager")
public class StationSpecController extends BaseController<StationSpecVO> {
	public static final String URL_TO_INDEX_STATIONSPEC    = "";
	
	/**
	 * The new and edit pages share this view name; only the edit page receives a model and a
	 * nonce.
	 */
	public static final String URL_TO_UPDATE_STATIONSPEC   = "@stationspec-update";
	
	@Resource
	private IOrganMgrService organMgrService;
	
	@ViewResource(name = "岗位规格管理", description = "岗位规格管理-主界面显示")
    @RequestMapping(value = "/toIndex")
    public String toIndexStationspec() {
        return "@stationspec-index";
    }
	
	@RequestMapping(value = "/toNewStationspec")
	public String toNewStationspec() {
		return URL_TO_UPDATE_STATIONSPEC;
	}
	
	@RequestMapping(value = "/toEditStationspec")
	public String toEditStationspec(String id, Model model) {
		//生成一对token,将noce存入session中
		createNonce("/updateStationspec");
				
		StationSpec stationSpec = organMgrService.getStationSpecById(id);
				
		//生成Token,保证Optimistic
		setObjectByOptimisticToken(stationSpec);
		StationSpecVO stationSpecVO = UIComponents.transform(StationSpecVO.class, stationSpec);
		model.addAttribute("model", stationSpecVO);
		return URL_TO_UPDATE_STATIONSPEC;
	}
  
    /**
	 * 保存岗位规格
	 * @param stationSpecVO
	 * @param errors
	 * @return
	 */

	@RequestMapping(value = "/saveStationspec", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveStationspec(@Valid @ModelAttribute("stationSpecVO") StationSpecVO stationSpecVO,
			Errors errors
			) {

		if (errors.hasErrors()) { // 有输入校验错误
			return getValidateMessage(errors);
		}

		StationSpec station = UIComponents.transform(StationSpec.class, stationSpecVO);
		// Clears any id bound from the request so the saved spec carries no id from the form. The
		// record date and recorder are then set from the server clock and the logged-in account.
		station.setId(null);
		
		Account account = this.getLoginAccount();
		station.setRecordDate(new Date());
		station.setRecorder(account);
		station = organMgrService.saveStationSpec(station);
		return UIComponents.SUCCESS;
	}
	
	@RequestMapping(value = "/updateStationspec", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateStationspec(@Valid @ModelAttribute("stationSpecVO") StationSpecVO stationSpecVO,
			Errors errors
			) throws FrameworkException{ 
		// Validation errors return before the nonce check runs.
		if (errors.hasErrors()) { // 有输入校验错误
			return getValidateMessage(errors);
		}
		validationNonce("/updateStationspec");
		// Merges the submitted VO into the spec stored by toEditStationspec, with id and recorder
		// named in the merge's field array, then forces enabled to true before the update.
		StationSpec stationSpec = UIComponents.transform(stationSpecVO,(StationSpec) this.getObjectByOptimisticToken(),new String[] {"id","recorder"},null);
		stationSpec.setEnabled(true);
		organMgrService.updateStationSpec(stationSpec);
		clearOptimisticToken();
		return UIComponents.SUCCESS;
	}
	
	/**
	 * 删除规格(逻辑删除)
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/deleteDataStationspec", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteDataStationspec(String id) {

		logger.debug("\n deleteDatas() is running!");

		if (StringUtils.isNotEmpty(id)) {
			//返回结果定义
			Map<String, Object> result = new HashMap<String, Object>();
			
			// Ids are comma-separated. The first spec still referenced by any station returns
			// contain_station, and none of the batch is disabled.
			String[] tmpdataids = id.split(",");
			//判断规格下是否有岗位
			for(String sid : tmpdataids){
				List<Station> stations = organMgrService.getStationsByStationSpecId(sid);
				if (stations != null && stations.size() > 0) {
					result.put("result", "contain_station");
					return result;
				}
			}
			// 根据IDs停用多行规格
			organMgrService.disableStationSpecByIds(tmpdataids);
			return UIComponents.SUCCESS;

		} else {
			return UIComponents.ERROR;
		}
	}
	
	/**
	 * 删除规格(物理删除)
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/deleteDataStationspecPhysical", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteDataStationspecPhysical(String id) {

		logger.debug("\n deleteDatas() is running!");

		if (StringUtils.isNotEmpty(id)) {
			//返回结果定义
			Map<String, Object> result = new HashMap<String, Object>();
			
			// This is the same pre-check as the logical delete; a clean batch is deleted with the
			// logged-in account passed to the service.
			String[] tmpdataids = id.split(",");
			//判断规格下是否有岗位
			for(String sid : tmpdataids){
				List<Station> stations = organMgrService.getStationsByStationSpecId(sid);
				if (stations != null && stations.size() > 0) {
					result.put("result", "contain_station");
					return result;
				}
			}
			// 根据IDs删除多行规格
			organMgrService.deleteStationSpecByIds(this.getLoginAccount(), tmpdataids);
			return UIComponents.SUCCESS;

		} else {
			return UIComponents.ERROR;
		}
	}
    
	/**
	 * 规格主界面列表查询
	 * @param keyName
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(value = "/listDataStationspec", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listDataStationspec(String keyName, String enabled) throws Exception {

		Map<String, Object> params = new HashMap<String, Object>();

		// A blank or all-spaces keyName leaves params empty, so every spec is listed. Otherwise it
		// becomes a LIKE pattern, for example "chef" becomes "%chef%".
		if (StringUtils.isEmpty(keyName) || "".equals(keyName.replace(" ",""))) { // 文本框为空,查询全部数据

		} else {
			StringBuilder nameLike = new StringBuilder("%");
			nameLike.append(keyName).append("%");
			params.put("name", nameLike.toString());
		}

		PaginationObject<StationSpec> stationSpecObj = organMgrService.getStationSpecPaginationObject(params, this.getPaginationParam());
		
		// The mapping string pairs the VO field recorder with the entity path recorder.name.
		PaginationObject<StationSpecVO> stationSpecVOList = UIComponents.transformPaginationObject(stationSpecObj, StationSpecVO.class,
				new String[] {"recorder:recorder.name"});
		//取stationSpecObj 的recordDate 格式化成字符串赋值给VO的recordDate
		List<StationSpec> results=stationSpecObj.getResultList();
		// Each VO is matched to its entity by id, scanning the whole page for every VO, and is
		// given that entity's recordDate as a yyyy-MM-dd HH:mm:ss string.
		List<StationSpecVO> vos=stationSpecVOList.getResultList();
		for (StationSpecVO vo : vos) {
			for (StationSpec spec : results) {
				if(vo.getId().equals(spec.getId())){
					vo.setRecordDate(DateUtils.formatDate(spec.getRecordDate(), "yyyy-MM-dd HH:mm:ss"));
				}
			}
		}
		
		return UIComponents.transformJqGridData(stationSpecVOList);
	}

}

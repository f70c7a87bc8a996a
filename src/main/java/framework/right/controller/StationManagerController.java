/*
 * Serves the station (岗位) management pages and JSON endpoints under /web/right/stationManager,
 * sending every lookup and write to IOrganMgrService and converting Station entities to StationVO
 * for the views and jqGrid tables. Form pages and their submits are paired through session state
 * inherited from BaseController. toNewStation issues a nonce under "/saveData", which
 * saveDataStation checks. toEditStation issues one under "/updateData" and stores the loaded
 * Station as the optimistic token, which updateDataStation merges into and then clears. An update
 * therefore needs its edit page to have been opened first, and both delete endpoints refuse the
 * whole batch if any station still has employees or roles.
 */
package framework.right.controller;

import framework.common.dao.PaginationObject;
import framework.common.exception.FrameworkException;
import framework.right.domain.Account;
import framework.right.domain.Employee;
import framework.right.domain.Organization;
import framework.right.domain.Role;
import framework.right.domain.Station;
import framework.right.domain.StationSpec;
import framework.right.service.IOrganMgrService;
import framework.right.vo.StationVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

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
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/web/right/stationManager")
public class StationManagerController extends BaseController<StationVO> {
	
	@Resource
	private IOrganMgrService organMgrService;
	
	/**
	 * 打开新增岗位界面
	 * @param parentId
	 * @param model
	 * @return
	 */
	@RequestMapping(value= "/toNewStation")
	public String toNewStation(String parentId, Model model) {
		logger.debug("\n toNewDepartment() is running!");
		//生成一对token,将noce存入session中
		createNonce("/saveData");
		
		// Without a parentId no model is added and the view gets an empty form; with one, the VO
		// is added even when the organization lookup finds nothing, leaving the department fields
		// unset.
		if (StringUtils.isNotEmpty(parentId)) {
			Organization organization = organMgrService.getOrganizationById(parentId);
			StationVO stationVO = new StationVO();
			if (organization != null) {
				stationVO.setDepartmentNameId(organization.getId());
				stationVO.setDepartmentName(organization.getName());
			}
			model.addAttribute("model", stationVO);
		}

		return "@station-update"; 
	}
    
    /**
     * 打开编辑岗位界面
     * @param id
     * @param model
     * @return
     */
	@RequestMapping(value = "/toEditStation")
	public String toEditStation(String id, Model model) {
		logger.debug("\n toEditStation() is running!");
		//生成一对token,将noce存入session中
		createNonce("/updateData");

		// A missing id returns the error view, while the nonce created above stays in place.
		if (StringUtils.isNotEmpty(id)) {
			Station station = organMgrService.getStationById(id);
			//生成Token,保证Optimistic
			setObjectByOptimisticToken(station);
			StationVO stationVO = UIComponents.transform(StationVO.class, station);
			
			// Organization and spec are optional on a Station; when present, their id and name are
			// copied to the VO so the form shows the current department and spec.
			if(station.getOrganization() != null){
				stationVO.setDepartmentNameId(station.getOrganization().getId());
				stationVO.setDepartmentName(station.getOrganization().getName());
			}
			
			if(station.getStationSpec() != null){
				stationVO.setStationSpecNameId(station.getStationSpec().getId());
				stationVO.setStationSpecName(station.getStationSpec().getName());
			}
			
			model.addAttribute("model", stationVO);
		}else{
			return "error";			
		}
		return "@station-update"; 
	}

	@RequestMapping(value = "/listDataStation")
	@ResponseBody
	public Map<String, Object> listDataStation(String orgId, Model model)
			throws Exception {
		logger.debug("\n listDataStation() is running!");
		// A user with no super-admin record, no system-admin record for the current business
		// system, and an employee whose company id equals orgId is narrowed to their own
		// department. For example, an employee of company C in department D who asks for orgId=C
		// gets D's stations.
		Account account = this.getLoginAccount();
		if(account.getSuperAdmin() == null &&
				account.getSystemAdmin(getCurrentBusinessSystemId()) == null &&
				account.getEmployee() != null &&
				account.getEmployee().getComp().getId().equals(orgId)){
			orgId = account.getEmployee().getDept().getId();
		}
		
		PaginationObject<Station> tmpPaginStation = null;
		// An unknown or missing organization yields an empty PaginationObject instead of a service
		// query.
		if (organMgrService.getOrganizationById(orgId) == null) {
			tmpPaginStation = new PaginationObject<Station>();
		} else {
			tmpPaginStation = organMgrService
					.getStationPaginationObjectByOrgId(orgId,
							this.getPaginationParam());
		}
		// 转换为StationVO集合
		PaginationObject<StationVO> resultPaginStation = UIComponents
				.transformPaginationObject(tmpPaginStation, StationVO.class);
		model.addAttribute("multiselect",false);
		return UIComponents.transformJqGridData(resultPaginStation);
	}
	
	@RequestMapping(value = "/listDataStationOfMultistage")
	@ResponseBody
	public Map<String, Object> listDataStationOfMultistage(String orgId, Model model)
			throws Exception {
		logger.debug("\n listDataStationOfMultistage() is running!");

		PaginationObject<Station> tmpPaginStation = null;
		tmpPaginStation = organMgrService
				.getStationPaginationObjectByOrgId(orgId,
						this.getPaginationParam());

		// The query has already run, so an empty orgId only discards its rows and the grid shows
		// none; setResultList is called on the returned page, so the service must return one here.
		if (StringUtils.isEmpty(orgId)) {
            tmpPaginStation.setResultList(new ArrayList<Station>());
        }
		// 转换为StationVO集合
		PaginationObject<StationVO> resultPaginStation = UIComponents
				.transformPaginationObject(tmpPaginStation, StationVO.class);
		model.addAttribute("multiselect",false);
		return UIComponents.transformJqGridData(resultPaginStation);
	}

	/**
	 * 根据条件查询岗位
	 * @param orgId
	 * @param name
	 * @param model
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/searchDataStation", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> searchDataStation(String orgId, String name,
			Model model) throws Exception {
		// orgId and name go to the service unchanged, so any handling of empty values happens
		// there.
		logger.debug("\n searchDataStation() is running!");

		// 查询岗位分页数据
		PaginationObject<Station> tmpPaginObject = organMgrService
				.getStationPaginationObjectByOrgIdAndName(orgId, name,
						this.getPaginationParam());

		// 转换为StationVO集合
		PaginationObject<StationVO> resultPaginObject = UIComponents
				.transformPaginationObject(tmpPaginObject, StationVO.class);
		model.addAttribute("multiselect",false);
		return UIComponents.transformJqGridData(resultPaginObject);
	}

	@RequestMapping(value = "/saveDataStation", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveDataStation(@Valid @ModelAttribute("StationVO") StationVO stationVO,
			Errors errors) throws Exception {
		logger.debug("\n saveDataStation() is running!");

		// Validation errors return before the nonce check runs.
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}

		//验证token，防止重复提交表单
		validationNonce("/saveData");

		Station station = UIComponents.transform(Station.class, stationVO);
		
		// The spec and department arrive only as ids in the VO; the spec is resolved to an entity
		// here, while the department id is handed to saveStation.
		StationSpec stationSpec = organMgrService.getStationSpecById(stationVO.getStationSpecNameId());
		station.setStationSpec(stationSpec);
		organMgrService.saveStation(station, stationVO.getDepartmentNameId());
		
		return UIComponents.SUCCESS;
	}

	@RequestMapping(value = "/updateDataStation", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateDataStation(@Valid @ModelAttribute("stationVO") StationVO stationVO,
			Errors errors) throws Exception {
		logger.debug("\n updateDataStation() is running!");

		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}

		//验证token，防止重复提交表单
		validationNonce("/updateData");

		// Merges the submitted VO into the Station stored by toEditStation, with "id" given in the
		// merge's name array. The token is cleared only after updateStation returns, so a throwing
		// update leaves it in the session.
		Station station = UIComponents.transform(stationVO, (Station) getObjectByOptimisticToken(), new String[] { "id" }, null);
		organMgrService.updateStation(station);
		//清除Optimistic信息
		this.clearOptimisticToken();
		
		return UIComponents.SUCCESS;
	}
	
	/**
	 * 岗位的逻辑删除
	 * @param id
	 * @return
	 * @throws FrameworkException
	 */
	@RequestMapping(value = "/deleteDatasStation", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteDatasStation(String id)
			throws FrameworkException {
		logger.debug("\n deleteDatasStation() is running!");

		if (StringUtils.isNotEmpty(id)) {
			// 返回结果定义
			Map<String, Object> result = new HashMap<String, Object>();
			
			// id is a comma-separated list, such as "a,b", checked in order. The first station
			// with employees or roles returns contain_employee or contain_role, and nothing in the
			// batch is disabled.
			String[] stationIds = id.split(",");
			for (String sid : stationIds){
				Station station = organMgrService.getStationById(sid);
				
				//判断岗位下是否含有员工或角色
				List<Employee> employees = organMgrService.getEmployeeListByStationId(sid);
				// Employees are checked before roles, so a station with both reports
				// contain_employee.
				if (employees != null && employees.size() > 0) {
					result.put("result", "contain_employee");
					return result;
				}
				
				// Roles come from the Station's own collection rather than from a service query.
				Set<Role> roles = station.getRoles();
				if (roles != null && roles.size() > 0) {
					result.put("result", "contain_role");
					return result;
				}
			}
			
			// 根据IDs停用多条岗位数据
			organMgrService.disableStationByIds(stationIds);
			return UIComponents.SUCCESS;

		} else {
			return UIComponents.ERROR;
		}
	}
	
	/**
	 * 岗位的物理删除
	 * @param id
	 * @return
	 * @throws FrameworkException
	 */
	@RequestMapping(value = "/deleteDatasStationPhysical", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteDatasStationPhysical(String id)
			throws FrameworkException {
		logger.debug("\n deleteDatasStation() is running!");

		if (StringUtils.isNotEmpty(id)) {
			// 返回结果定义
			Map<String, Object> result = new HashMap<String, Object>();
			
			String[] stationIds = id.split(",");
			// This is the same all-or-nothing pre-check as the logical delete, but a clean batch
			// goes to deleteCascadeStationByIds instead of being disabled.
			for (String sid : stationIds){
				Station station = organMgrService.getStationById(sid);
				
				//判断岗位下是否含有员工或角色
				List<Employee> employees = organMgrService.getEmployeeListByStationId(sid);
				if (employees != null && employees.size() > 0) {
					result.put("result", "contain_employee");
					return result;
				}
				
				Set<Role> roles = station.getRoles();
				if (roles != null && roles.size() > 0) {
					result.put("result", "contain_role");
					return result;
				}
			}
			
			// 根据IDs删除多条岗位数据
			organMgrService.deleteCascadeStationByIds(stationIds);
			return UIComponents.SUCCESS;

		} else {
			return UIComponents.ERROR;
		}
	}
	
	/**
	 * 根据组织ID查询岗位列表
	 * @param orgId
	 * @return
	 */
	@RequestMapping(value = "/getStationTreeListByOrgId", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> getStationTreeListByOrgId(String orgId) {
        List<Station> stationList = organMgrService.getStationListByOrgId(orgId);
        // Two conversions run: ENTITY_CONVERT_VO turns entities into VOs, then VO_CONVERT_TREE
        // shapes the VOs into icon tree data.
        List<StationVO> stationVOList = UIComponents.transformList(stationList, StationVO.class, StationVO.ENTITY_CONVERT_VO);
        return UIComponents.transformIconTreeData(stationVOList, StationVO.VO_CONVERT_TREE);
    }
	
	/**
	 * 根据角色ID查询岗位列表
	 * @param roleId
	 * @return
	 */
	@RequestMapping(value = "/getStationListByRoleId", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getStationListByRoleId(String roleId) {
		logger.debug("\n getStationListByRoleId() id running");

		List<Station> stationList = organMgrService
				.getStationListByRoleId(roleId);

		List<StationVO> stationVOList = UIComponents.transformList(stationList,
				StationVO.class, StationVO.ENTITY_CONVERT_VO);

		// A null conversion result is replaced by an empty list before being turned into grid
		// data.
		if (stationVOList == null) {
			stationVOList = new ArrayList<StationVO>();
			return UIComponents.transformJqGridData(stationVOList);
		}
		return UIComponents.transformJqGridData(stationVOList);
    }
}

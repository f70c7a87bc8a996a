/*
 * Serves the role-management screens and their JSON endpoints under /web/right/roleManager, using
 * the injected services to list, create, edit and delete roles and to build permission trees. Page
 * handlers such as toEdit and toCommonEdit load a role, register a nonce for the matching update
 * URL and store the role through the optimistic token. updateData and updateCommonRole then read
 * that role back, check the nonce and persist the form changes. The two save/update paths for
 * ordinary roles also parse the form's function-permission string into permission keys. The tree
 * endpoints resolve which business system to use, fetch TreeModel lists and reshape them into
 * checkbox-tree or tree-grid JSON.
 */
package framework.right.controller;

import framework.common.dao.PaginationObject;
import framework.common.exception.FrameworkException;
import framework.common.tools.FrameworkConstants;
import framework.common.tools.ext.BeanUtils;
import framework.common.tools.ext.DateUtils;
import framework.common.tools.ext.ListUtils;
import framework.common.tree.domain.TreeModel;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.domain.LayerResourceGrant;
import framework.right.domain.Organization;
import framework.right.domain.Role;
import framework.right.domain.RoleCatalog;
import framework.right.service.IAccountMgrService;
import framework.right.service.IAppResourceMgrService;
import framework.right.service.IAuthorizeService;
import framework.right.service.IBusinessSystemService;
import framework.right.service.IOrganMgrService;
import framework.right.service.IResourceMgrService;
import framework.right.service.IRoleCatalogService;
import framework.right.service.IRoleMgrService;
import framework.right.utils.AccountHelper;
import framework.right.utils.UserView;
import framework.right.vo.BusinessSystemVO;
import framework.right.vo.ResourceGrantVO;
import framework.right.vo.RoleVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;
import framework.web.ui.model.CheckBoxTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 角色管理Controller
 */
@Controller
@RequestMapping("/web/right/roleManager")
public class RoleManagerController extends BaseController<RoleVO> {
	/** 角色管理service */
	@Resource
	private IRoleMgrService roleMgrService;
	/** 授权service */
	@Resource
	private IAuthorizeService authorizeService;
	/** 权限资源service */
	@Resource
	private IResourceMgrService resourceMgrService;
	/** 应用资源service */
	@Resource
	private IAppResourceMgrService appResourceMgrService;
	/** 业务子系统service */
	@Resource
	private IBusinessSystemService businessSystemService;
	/** 帐号管理service */
	@Resource
	private IAccountMgrService accountMgrService;
	/** 组织机构管理service */
	@Resource
	private IOrganMgrService organMgrService;
	/** 角色目录service */
	@Resource
	private IRoleCatalogService roleCatalogService;
	
	/**
	 * 查询业务数据
	 */
	@RequestMapping(value="/listBussinessData", method = RequestMethod.GET)
	public @ResponseBody Map<String, Object> listBussinessData() throws Exception{
		// Turns every business system into dropdown options, where each option's key is the system
		// name and its value is the system id.
		List<BusinessSystemVO> codeVoList = UIComponents.transformList(businessSystemService.getAllSystem(), BusinessSystemVO.class);
		return UIComponents.transformSelectedData(codeVoList, new String[]{"key:name","value:id"});
	}
	
	/**
	 * 转向角色管理
	 */
	@RequestMapping("/toIndex")
	public String toIndex(Model model) {
		// The logged-in Account comes from the Shiro session attribute "loginUser"; if that
		// attribute is absent, the getSuperAdmin call below throws a NullPointerException.
		Account account = (Account)(SecurityUtils.getSubject().getSession().getAttribute("loginUser"));
		Boolean superAdmin = false;
		// Each flag is true only when the account has an admin record, either globally or for the
		// current business system. toString hands the page the strings "true" and "false".
		superAdmin = account.getSuperAdmin() != null;
		Boolean sysAdmin = false;
		sysAdmin = account.getSystemAdmin(getCurrentBusinessSystemId()) != null;
		model.addAttribute("superAdmin",superAdmin.toString());
		model.addAttribute("sysAdmin",sysAdmin.toString());
		model.addAttribute("deployMode", FrameworkConstants.MODE);
		return "@role-index";
	}
	
	/**
	 * 转向角色授权
	 */
	@RequestMapping("/toAuthIndex")
	public String toAuthIndex() {
		return "@role-auth";
	}
	
	/**
	 * 转向公共角色管理
	 */
	@RequestMapping("/toCommonIndex")
	public String toCommonIndex() {
		return "@common-role-manager";
	}	
	
	/**
	 * 转向新增角色
	 */
	@RequestMapping("/toNew")
	public String toNew(Model model,String businessSystemId,String catalogId) {
		// The literal strings "null" and "undefined" count as missing, just like a blank value, so
		// the role falls back to the current business system.
		if(StringUtils.isBlank(businessSystemId)|| businessSystemId.equals("null")||businessSystemId.equals("undefined")){
			businessSystemId = this.getCurrentBusinessSystemId();
		}
		BusinessSystem businessSystem = businessSystemService.getById(businessSystemId);
		String businessSystemName = businessSystem.getName();
		RoleVO roleVO = new RoleVO();
		roleVO.setBusinessSystemId(businessSystemId);
		roleVO.setBusinessSystemName(businessSystem.getName());
		
		//初始化目录值
		if(StringUtils.isNotEmpty(catalogId)){
			RoleCatalog roleCatalog = roleCatalogService.getRoleCatalogById(catalogId);
			roleVO.setCatalogId(roleCatalog.getId());
			roleVO.setCatalogName(roleCatalog.getName());	
		}
		
		model.addAttribute("model", roleVO);
		model.addAttribute("businessSystemName",businessSystemName);
		return "@role-update";
	} 
	
	/**
	 * 转向新增公共角色
	 */	
	@RequestMapping("/toCommonNew")
	public String toCommonNew(Model model) {
		model.addAttribute(new RoleVO());
		return "@common-role-edit";
	}	
	
	/**
	 * 转向编辑角色
	 */
	@RequestMapping("/toEdit")
	public String toEdit(String id, Model model) {
		// The nonce registered for "/updateData" is the one updateData later checks with
		// validationNonce. The role stored on the next line is what updateData edits, in place of
		// reloading by id.
		createNonce("/updateData");
		Role role = roleMgrService.getRoleById(id);
		setObjectByOptimisticToken(role);
		RoleVO roleVO = UIComponents.transform(RoleVO.class, role);
		// These preformatted permission strings come from the stored role's grants and let the
		// edit page pre-check the function and data trees.
		String funPerssions = role.getAppresourcePerssionStr();
		model.addAttribute("funPerssions", funPerssions);
		String dataPermissions = role.getEntityResourcePerssionStr();
		model.addAttribute("dataPermissions", dataPermissions);
		roleVO.setLayerStrategyId(role.getLayerResourceStrategyStr());
		String orgotherNameIdArr="";
		orgotherNameIdArr = role.getLayerResourceOrtherOrgStr();
		roleVO.setOrgotherNameIdArr(orgotherNameIdArr);
		String otherNameIdArr="";
		otherNameIdArr = role.getLayerResourceOrtherIdStr();
		roleVO.setOtherNameIdArr(otherNameIdArr);
		String selectMark="";
		selectMark = role.getLayerResourceBussinessStr();
		roleVO.setSelectMark(selectMark);
		String businessSystemId="";
		// The business system used for the page title is the role's own system when it has a
		// non-blank id, and the current system otherwise.
		if(role.getBusinessSystem()!=null&&!StringUtils.isBlank(role.getBusinessSystem().getId())){
			businessSystemId = role.getBusinessSystem().getId();
		}else{
			businessSystemId = this.getCurrentBusinessSystemId();
		}
		BusinessSystem businessSystem = businessSystemService.getById(businessSystemId);
		String businessSystemName = businessSystem.getName();
		model.addAttribute("businessSystemName",businessSystemName);
		// The view model takes the role's system even when its id is blank; the fallback above
		// only affects the displayed businessSystemName.
		if(role.getBusinessSystem()!=null){
			roleVO.setBusinessSystemId(role.getBusinessSystem().getId());
			roleVO.setBusinessSystemName(role.getBusinessSystem().getName());
		}
		if(role.getCatalog() != null){
			roleVO.setCatalogId(role.getCatalog().getId());
			roleVO.setCatalogName(role.getCatalog().getName());
		}
		model.addAttribute("model", roleVO);
		return "@role-update";
	}
	
	/**
	 * 转向编辑公共角色
	 */
	@RequestMapping("/toCommonEdit")
	public String toCommonEdit(String id, Model model) {
		logger.debug("\n toEdit() is running!");
		// This pairs with validationNonce("/updateCommonRole") in updateCommonRole. With a null id
		// no role is stored and the page opens without a model.
		createNonce("/updateCommonRole");
		if (id != null) {
			Role role = roleMgrService.getRoleById(id);
			setObjectByOptimisticToken(role);
			RoleVO roleVO = UIComponents.transform(RoleVO.class, role);
			model.addAttribute("model", roleVO);
		}
		return "@common-role-edit";
	}	
	
	/**
	 * 查询数据
	 * @return 查询结果
	 */
	@RequestMapping(value="/listData",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> listData(String businessSystemId,String catalogId) {
		String systemId = getCurrentBusinessSystemId();
		Account loginUser = (Account)(SecurityUtils.getSubject().getSession().getAttribute("loginUser"));
		PaginationObject<Role> tmpPaginObject = null;
		//区分平台模式和单机组件模式
		UserView ue = AccountHelper.getUserView();
		// A super admin gets the widest view, as does a system admin of the current system when
		// the deploy mode is COMPONENT_MODE. Either one can list roles of any system, optionally
		// narrowed by catalog.
		if(ue.hasSuperAdmin(     )||(FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE) && ue.getSystemAdmin(ue.getCurSystem().getId()) != null)){
			// A business system filter is applied only when the parameter is non-blank and not the
			// literal "null"; otherwise the catalog-only overload is used.
			if(org.apache.commons.lang3.StringUtils.isNotBlank(businessSystemId) && !businessSystemId.trim().equals("null")){
				tmpPaginObject = roleMgrService.getRolePaginationObjectByCatalogId(businessSystemId,catalogId, this.getPaginationParam());	
			}else{
				tmpPaginObject = roleMgrService.getRolePaginationObjectByCatalogId(catalogId, this.getPaginationParam());	
			}
		}else if((FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE) 
				|| FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_COMPONENT_MODE))&&ue.getSystemAdmin(ue.getCurSystem().getId()) != null){
			tmpPaginObject = roleMgrService.getRolePaginationObjectByCatalogId(systemId,catalogId, this.getPaginationParam());	

		}else{
			// Any other user gets the recorder query, which passes the login user's id along with
			// the current system and catalog.
			tmpPaginObject = roleMgrService.getRolePaginationObjectRecorder(systemId,catalogId,loginUser.getId(), this.getPaginationParam());
		}
	    // The mapping "recorderId:recorder.id" flattens each role's recorder to its id in the grid
	    // rows.
	    PaginationObject<RoleVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject, RoleVO.class, null, new String[]{"recorderId:recorder.id"});
		return UIComponents.transformJqGridData(resultPaginObject);
	}

	/**
	 * 查询有权的多级管理员数据
	 * @return 查询结果
	 */
	@RequestMapping(value="/listDataOfMultiStage",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> listDataOfMultiStage() {
		String systemId = getCurrentBusinessSystemId();
		Account loginUser = (Account)(SecurityUtils.getSubject().getSession().getAttribute("loginUser"));
		PaginationObject<Role> tmpPaginObject = null;
		// A user who is neither super admin nor admin of the current system gets the multi-stage
		// query. Admins get the plain pagination query, which takes the same arguments.
		if(loginUser.getSuperAdmin() == null && loginUser.getSystemAdmin(systemId) == null){
			tmpPaginObject = roleMgrService.getRolesOfMultiStage(systemId,loginUser.getId(), this.getPaginationParam());
		}else{
			tmpPaginObject = roleMgrService.getRolePaginationObject(systemId,loginUser.getId(), this.getPaginationParam());
		}
		 PaginationObject<RoleVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject, RoleVO.class);
		return UIComponents.transformJqGridData(resultPaginObject);
	}
	
	/**
	 * 查询数据
	 * @return 公共角色查询结果
	 */
	@RequestMapping(value="/commonListData",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> commonListData() {
		PaginationObject<Role> tmpPaginObject = roleMgrService.getCommonRolePaginationObject(this.getPaginationParam());
		PaginationObject<RoleVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject, RoleVO.class);
		List<Role> results = tmpPaginObject.getResultList();
		List<RoleVO> vos = resultPaginObject.getResultList();
		// Each VO is matched to its source Role by id so recordDate can be formatted as
		// "yyyy-MM-dd HH:mm:ss". The nested loop costs page size squared, which is small for one
		// page.
		for(RoleVO vo : vos){
			for(Role role :results){
				if(vo.getId().equals(role.getId())){
					vo.setRecordDate(DateUtils.formatDate(role.getRecordDate(), "yyyy-MM-dd HH:mm:ss"));
				}
			}
		}	
		return UIComponents.transformJqGridData(resultPaginObject);
		
	}

	
	/**
	 * 对帐户授权
	 * 
	 * @param roleId 角色id
	 * @param accountIds 帐号id(多个参数)
	 * @return JSON-恒为成功
	 */
	@RequestMapping(value="/roleAuthorizeWithAccount",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> roleAuthorizeWithAccount(String roleId, String ...accountIds) {
		// The varargs accountIds let the client post several account ids for one role. The
		// response is SUCCESS whatever the service does, unless it throws.
		authorizeService.roleAuthorizeWithAccount(roleId, accountIds);
		return UIComponents.SUCCESS;
	}

	/**
	 * 对岗位授权
	 * 
	 * @param roleId 角色Id
	 * @param stationIds 岗位id（多个参数）
	 * @return JSON-恒为成功
	 */
	@RequestMapping(value="/roleAuthorizeWithStation",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> roleAuthorizeWithStation(String roleId, String ...stationIds) {
		// Works like account authorization, with station ids bound to the varargs parameter.
		authorizeService.roleAuthorizeWithStation(roleId, stationIds);
		return UIComponents.SUCCESS;
	}

	/**
	 * 清空角色中的账户
	 * 
	 * @param roleId 角色id
	 * @param id 帐号id(多个参数)
	 * @return JSON-恒为成功
	 */
	@RequestMapping(value="/roleClearWithAccount",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> roleClearWithAccount(String roleId, String ...id) {
		// Removes the given accounts from the role; the request parameter name "id" binds to the
		// varargs array.
		authorizeService.roleClearWithAccount(roleId, id);
		return UIComponents.SUCCESS;
	}

	/**
	 * 清空角色中的岗位
	 * 
	 * @param roleId 角色id
	 * @param id 岗位id(多个参数)
	 * @return JSON-恒为成功
	 */
	@RequestMapping(value="/roleClearWithStation",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> roleClearWithStation(String roleId, String ...id) {
		// Removes the given stations from the role, mirroring roleClearWithAccount.
		authorizeService.roleClearWithStation(roleId, id);
		return UIComponents.SUCCESS;
	}

	/**
	 * 转到岗位选择页面
	 * 
	 * @param roleId 角色id
	 * @param model 数据模型
	 * @return 目标路径
	 */
	@RequestMapping("/openAuthorizeStationPage")
	public String openAuthorizeStationPage(String roleId, Model model) {
		model.addAttribute("roleId", roleId);
		return "@station-select";
	}

	/**
	 * 转到人员选择页面
	 * 
	 * @param roleId 角色id
	 * @param model 数据模型
	 * @return 目标路径
	 */
	@RequestMapping("/openAuthorizeAccountPage")
	public String openAuthorizeAccountPage(String roleId, Model model,String multiSelect) {
		model.addAttribute("roleId", roleId);
		// The role is loaded twice: once for the null check and once to read the system id.
		// multiSelect reaches the page only when the role has a business system, and an unknown
		// roleId makes this line throw.
		if(roleMgrService.getRoleById(roleId).getBusinessSystem()!=null){
		    model.addAttribute("businessSystemId", roleMgrService.getRoleById(roleId).getBusinessSystem().getId());
			model.addAttribute("multiSelect", multiSelect);
		}
		return "@selectAccount";
	}
    
	/**
	 * 保存角色
	 * 
	 * @param roleVO 实体
	 * @param errors 检验错误
	 * @return JSOSN-包含错误信息和提示信息
	 */
	@RequestMapping(value="/saveData",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> saveData(@Valid @ModelAttribute("roleVO") RoleVO roleVO, Errors errors,String permissions){
		// On validation errors, the field messages are returned without touching any service.
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}
		Account account = (Account)AccountHelper.getAttribute("loginUser");
		/** 处理层级授权需要的参数 */
		Map<String, Object> map = new HashMap<String, Object>();
		// These layer-authorization values and the raw funPerssions string are passed to saveRole
		// in this map; the keys are the names the service reads.
		map.put("layerId", roleVO.getLayerId());
		map.put("otherNameId", roleVO.getOtherNameId());
		map.put("orgotherNameId", roleVO.getOrgotherNameId());
		map.put("layerFlag", roleVO.getLayerFlag());
		map.put("selectedLayerResourceMarks", roleVO.getSelectedLayerResourceMarks());
		map.put("layerStrategyId", roleVO.getLayerStrategyId());
		map.put("orgotherNameIdArr", roleVO.getOrgotherNameIdArr());
		map.put("otherNameIdArr", roleVO.getOtherNameIdArr());
		map.put("selectMark", roleVO.getSelectMark());
		
		map.put("funPerssions", roleVO.getFunPerssions());
		Role role = new Role();
		role.setName(roleVO.getName());
		role.setDescription(roleVO.getDescription());
		role.setIsAuthStrategy(role.getIsAuthStrategy()==null?false:role.getIsAuthStrategy());
		role.setIsPublic(roleVO.getIsPublic());
		String[] funPerssionsArr = new String[0];
		// funPerssions is a list of entries joined by the separator "jsseparate"; a blank value
		// leaves the array empty, so no function permissions are granted.
		if(StringUtils.isNotBlank(roleVO.getFunPerssions())){
			funPerssionsArr = roleVO.getFunPerssions().split("jsseparate");
		}
		List<String> tempList = Arrays.asList(funPerssionsArr);  
		List<String> resourceids = new ArrayList<String>();
		Map<String,String> perssionMap = new HashMap<String,String>();
		for(int i=0;i<tempList.size();i++){
			if(StringUtils.isBlank(tempList.get(i))) continue ;
			String realid = "";
			// An entry containing "menu" keeps only the text before its first "menu" as the
			// resource id. Any other entry has the markers ":execb", ":execc" and ":execa"
			// removed. For example, "r1menuX" becomes "r1" and "r2:execc" becomes "r2".
			if(tempList.get(i).contains("menu")){
				realid =  tempList.get(i).split("menu")[0];
				
			}else{
				realid =  tempList.get(i).replaceAll(":execb", "").replaceAll(":execc", "").replaceAll(":execa", "");
			}
			resourceids.add(realid);
			// ":execb" yields the key "function:<id>:view" and ":execc" yields
			// "function:<id>:exec"; ":execa" entries add no key. "r2:execc" gives
			// "function:r2:exec". The map only removes duplicate keys, and just its keySet reaches
			// the service.
			if(tempList.get(i).contains(":execb")){
				perssionMap.put(new StringBuilder("function:").append(realid).append(":").append("view").toString(),":view");
			}else if(tempList.get(i).contains(":execc")){
				perssionMap.put(new StringBuilder("function:").append(realid).append(":").append("exec").toString(),":exec");
			}
		}
        String businessSystemId = "";
		// A blank businessSystemId on the form means the role belongs to the current business
		// system.
		if(StringUtils.isBlank(roleVO.getBusinessSystemId())){
			businessSystemId = this.getCurrentBusinessSystemId();
		}else{
			businessSystemId = roleVO.getBusinessSystemId();
		}
		BusinessSystem businessSystem = businessSystemService.getById(businessSystemId);
		role.setBusinessSystem(businessSystem);
		role.setRecorder(account);
        // The id is cleared so saveRole always receives a role without an id, whatever the form
        // held.
        role.setId(null);
		if(StringUtils.isNotEmpty(roleVO.getCatalogId())){
			role.setCatalog(roleCatalogService.getRoleCatalogById(roleVO.getCatalogId()));
		}
		role = roleMgrService.saveRole(role, map, perssionMap.keySet().toArray(new String[]{}));
		// Clears any optimistic token left in place, so a later update cannot pick up a stale
		// role.
		clearOptimisticToken();
		return UIComponents.SUCCESS;
	}
	/**
	 * 保存公共角色
	 * 
	 * @param roleVO 实体
	 * @param errors 检验错误
	 * @return JSOSN-包含错误信息和提示信息
	 */
	@RequestMapping(value="/saveCommonRole",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> saveCommonRole(@Valid @ModelAttribute("roleVO") RoleVO roleVO, Errors errors){
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}
		// Common roles are forced to type "5" and to non-public, non-system and non-strategy
		// flags, whatever the form sent. Recorder and record date come from the current login.
		Role role = UIComponents.transform(Role.class, roleVO);
		role.setId(null);
		role.setIsPublic(false);
		role.setIsSystem(false);
		role.setIsAuthStrategy(false);
		role.setType("5");
		role.setRecorder(this.getLoginAccount());
		role.setRecordDate(new Date());
		
		String businessSystemId = "";
		if(StringUtils.isBlank(roleVO.getBusinessSystemId())){
			businessSystemId = this.getCurrentBusinessSystemId();
		}else{
			businessSystemId = roleVO.getBusinessSystemId();
		}
		BusinessSystem businessSystem = businessSystemService.getById(businessSystemId);
		role.setBusinessSystem(businessSystem);
		// appResource carries the selected application resources that are saved with the common
		// role.
		role = roleMgrService.saveCommonRole(role, roleVO.getAppResource());

		return UIComponents.SUCCESS;
	}
	
	/**
	 * 更新角色
	 * 
	 * @param roleVO 实体
	 * @param errors 检验错误
	 * @return JSOSN-包含错误信息和提示信息
	 * @throws FrameworkException 
	 */
	@RequestMapping(value="/updateData",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> updateData(@Valid @ModelAttribute("roleVO") RoleVO roleVO, Errors errors,String permissions) throws FrameworkException{
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}
		/** 处理层级授权需要的参数 */
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("layerId", roleVO.getLayerId());
		map.put("otherNameId", roleVO.getOtherNameId());
		map.put("orgotherNameId", roleVO.getOrgotherNameId());
		map.put("layerFlag", roleVO.getLayerFlag());
		map.put("selectedLayerResourceMarks", roleVO.getSelectedLayerResourceMarks());
		map.put("layerStrategyId", roleVO.getLayerStrategyId());
		map.put("orgotherNameIdArr", roleVO.getOrgotherNameIdArr());
		map.put("otherNameIdArr", roleVO.getOtherNameIdArr());
		map.put("selectMark", roleVO.getSelectMark());
		map.put("funPerssions", roleVO.getFunPerssions());
		
		// The role being changed is the one stored by toEdit, so updateData must follow toEdit in
		// the same session. Name, description and the public flag are overwritten from the form.
		Role role = getObjectByOptimisticToken();
		role.setName(roleVO.getName());
		role.setDescription(roleVO.getDescription());
		role.setIsAuthStrategy(role.getIsAuthStrategy()==null?false:role.getIsAuthStrategy());
		role.setIsPublic(roleVO.getIsPublic());
		// The nonce check comes after the token read and before any service call, so a request
		// without the nonce from toEdit fails before updateRole runs.
		validationNonce("/updateData");
		// Permission parsing is the same as in saveData: entries split on "jsseparate", "menu"
		// prefixes and ":exec" markers stripped, and ":execb"/":execc" turned into view/exec keys.
		String[] funPerssionsArr = new String[0];
		if(StringUtils.isNotBlank(roleVO.getFunPerssions())){
			funPerssionsArr = roleVO.getFunPerssions().split("jsseparate");
		}
		List<String> tempList = Arrays.asList(funPerssionsArr);  
		List<String> resourceids = new ArrayList<String>();
		Map<String,String> perssionMap = new HashMap<String,String>();
		for(int i=0;i<tempList.size();i++){
			if(StringUtils.isBlank(tempList.get(i))) continue ;
			String realid = "";
			if(tempList.get(i).contains("menu")){
				realid =  tempList.get(i).split("menu")[0];
				
			}else{
				realid =  tempList.get(i).replaceAll(":execb", "").replaceAll(":execc", "").replaceAll(":execa", "");
			}
			resourceids.add(realid);
			if(tempList.get(i).contains(":execb")){
				perssionMap.put(new StringBuilder("function:").append(realid).append(":").append("view").toString(),":view");
			}else if(tempList.get(i).contains(":execc")){
				perssionMap.put(new StringBuilder("function:").append(realid).append(":").append("exec").toString(),":exec");
			}
		}
		// An empty catalogId keeps the role's existing catalog; only a non-empty id replaces it.
		if(StringUtils.isNotEmpty(roleVO.getCatalogId())){
			role.setCatalog(roleCatalogService.getRoleCatalogById(roleVO.getCatalogId()));
		}
		role = roleMgrService.updateRole(role,map,perssionMap.keySet().toArray(new String[]{}));
		clearOptimisticToken();
		return UIComponents.SUCCESS;
	}
	
	/**
	 * 更新公共角色
	 * 
	 * @param roleVO 实体
	 * @param errors 检验错误
	 * @return JSOSN-包含错误信息和提示信息
	 * @throws FrameworkException 
	 */
	@RequestMapping(value="/updateCommonRole",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> updateCommonRole(@Valid @ModelAttribute("roleVO") RoleVO roleVO, Errors errors) throws FrameworkException{
		if (errors.hasErrors()){
			return getValidateMessage(errors);
		}
		Role role = getObjectByOptimisticToken();
		// The form fields are copied onto the stored role, with "id", "enabled" and "type" given
		// as the transform's field list. The modifier and modify date are then set from the
		// current login.
		role = UIComponents.transform(roleVO, role,new String[]{"id","enabled","type"},null);
		validationNonce("/updateCommonRole");
		role.setModifier(this.getLoginAccount());
		role.setModifyDate(new Date());
		role = roleMgrService.updateCommonRole(role,roleVO.getAppResource());
		clearOptimisticToken();
		return UIComponents.SUCCESS;
	}	
	
	/**
	 * 删除角色数据
	 * 
	 * @param id 角色id
	 * @return JSON-成功标志
	 */
	@RequestMapping(value="/deleteDatas",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> deleteDatas(String... id) { 
		// Accepts several role ids in one request; the service removes them together with their
		// station and account links.
		authorizeService.roleDeleteWithStationAndAccount(id);
		return UIComponents.SUCCESS;
	}

	
	/**树型授权  start**/
	/**
	 * 根据角色Id获得实体资源树
	 * 
	 * @param roleId 角色Id
	 * @return jsontree Map
	 */
	@RequestMapping(value="/getDataResourcePermissionTreeListByRoleId",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> getDataResourcePermissionTreeListByRoleId(String roleId,String businessSystemId) {	
		// When the role exists, its own business system wins over the parameter. When the role is
		// missing, a blank, "null" or "undefined" parameter falls back to the current system. A
		// role with no system keeps the parameter as sent.
		Role role = roleMgrService.getRoleById(roleId);
		if(role!=null){
			if(role.getBusinessSystem()!=null){
				businessSystemId = role.getBusinessSystem().getId();
			}
		}else{
			if((org.apache.commons.lang3.StringUtils.isBlank(businessSystemId)|| businessSystemId.equals("null")||businessSystemId.equals("undefined"))){
				businessSystemId = this.getCurrentBusinessSystemId();
			}		
		}
		List<TreeModel> treeModelList = resourceMgrService.getEntityResourceTree(roleId, businessSystemId);
		// parentId becomes the checkbox tree's pId and selected becomes checked, so nodes already
		// granted to the role show as ticked. Every node is then marked open.
		List<CheckBoxTree> checkBoxTreeList = UIComponents.transformCheckboxTree(treeModelList, new String[] {"pId:parentId","checked:selected"});
		if(checkBoxTreeList!=null && checkBoxTreeList.size()>0){
			for(CheckBoxTree checkBoxTree : checkBoxTreeList){
				checkBoxTree.setOpen(true);
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonArray", checkBoxTreeList);
		return map;
	}
	
	/**
	 * 根据角色Id获得应用资源树
	 * 
	 * @param roleId 角色Id
	 * @return jsontree Map
	 * @throws Exception 
	 */
	@RequestMapping(value="/getAppResourcePermissionTreeListByRoleId",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> getAppResourcePermissionTreeListByRoleId(String roleId,String businessSystemId) throws Exception{	
		// The system is resolved with the same rule as the data-resource tree: the role's own
		// system first, then the parameter, then the current system.
		Role role = roleMgrService.getRoleById(roleId);
		if(role!=null){
			if(role.getBusinessSystem()!=null){
				businessSystemId = role.getBusinessSystem().getId();
			}
		}else{
			if((org.apache.commons.lang3.StringUtils.isBlank(businessSystemId)|| businessSystemId.equals("null")||businessSystemId.equals("undefined"))){
				businessSystemId = this.getCurrentBusinessSystemId();
			}		
		}
		List<TreeModel> treeModelList = resourceMgrService.getAppResourceTree(roleId,businessSystemId);
		Map<String, Object> map = new HashMap<String, Object>();
		List<ResourceGrantVO> resourceList = BeanUtils.transformList(ResourceGrantVO.class, treeModelList, new String[] {"parentId:parentId"});
		// pmap groups children by parent id, in list order, and pmapId indexes every node by id.
		// Together they let the loops below find children and tell whether a parent is present.
		Map<String,List<ResourceGrantVO>> pmap = new HashMap<String ,List<ResourceGrantVO>>();
		Map<String,ResourceGrantVO> pmapId = new HashMap<String ,ResourceGrantVO>();
		for(ResourceGrantVO resourceVO :resourceList){
			if(StringUtils.isNotBlank(resourceVO.getParentId())){
				if(pmap.get(resourceVO.getParentId())==null){
					List<ResourceGrantVO> l = new ArrayList<ResourceGrantVO>();
					l.add(resourceVO);
					pmap.put(resourceVO.getParentId(), l);
				}else{
					List<ResourceGrantVO> l = pmap.get(resourceVO.getParentId());
					l.add(resourceVO);
					pmap.put(resourceVO.getParentId(), l);
				}
			}
			pmapId.put(resourceVO.getId(), resourceVO);
		}
		// A node with a blank parent, or whose parent is not in the list, is a root. Roots are
		// numbered from 1 and zero-padded to four digits: the 7th root gets "0007", the 42nd
		// "0042" and the 123rd "0123".
		int ia = 1;
		for(ResourceGrantVO resourceVO :resourceList){
			if(StringUtils.isBlank(resourceVO.getParentId())||(pmapId.get(resourceVO.getParentId())==null)){
				if(ia < 10){
					resourceVO.setLayerOrder("000"+ia);
				}else if(ia >= 10&& ia < 100){
					resourceVO.setLayerOrder("00"+ia);					
				}else if(ia >= 100 && ia < 1000){
					resourceVO.setLayerOrder("0"+ia);					
				}
				ia++;
			}
		}	
		Boolean isLayer = true;
		try {
			// 逐层为子节点生成层级序号，直到所有节点都有序号
			while(isLayer){
			isLayer = false;
				for(ResourceGrantVO resourceVO :resourceList){	
					if(StringUtils.isNotBlank(resourceVO.getLayerOrder())){
						List<ResourceGrantVO> l2 = pmap.get(resourceVO.getId());
						if(l2!=null){
							int t = 1;
							for(ResourceGrantVO resourceVO2 :l2){
								if(t < 10){
									resourceVO2.setLayerOrder(resourceVO.getLayerOrder()+"000"+t);
								}else if(t >= 10 && t < 100){
									resourceVO2.setLayerOrder(resourceVO.getLayerOrder()+"00"+t);						
								}else if(t >= 100&& t < 1000){
									resourceVO2.setLayerOrder(resourceVO.getLayerOrder()+"0"+t);					
								}
								t ++;
							}
						}
					}else{
						if(pmap.get(resourceVO.getId())==null){
							pmap.get(resourceVO.getParentId());
						}
						isLayer = true;
					}
				}
			}
			// The orders are compared as strings. Fixed four-digit segments put each parent just
			// before its children and those children before the next sibling: "0001" < "00010001"
			// < "0002".
			ListUtils.Sort(resourceList, "getLayerOrder", "asc") ;
			map.put("rows", UIComponents.transformTreeGridByParentField(resourceList, new String[] {"pId:parentId","layer:layerOrder"},"parentId"));
			// After sorting, only the first row is expanded, and every row is marked as a
			// non-leaf. An exception anywhere in the numbering or sorting is printed, and the map
			// is returned, possibly without "rows".
			List<ResourceGrantVO> rl = (List<ResourceGrantVO>)map.get("rows");
			for(int i=0;i<rl.size();i++){
				ResourceGrantVO resourceVO = rl.get(i);
				if(i==0){
					resourceVO.setExpanded(true);
				}else{
					resourceVO.setExpanded(false);
				}
				resourceVO.setIsLeaf(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 根据角色Id获得服务资源树
	 * 
	 * @param roleId 角色Id
	 * @return jsontree Map
	 */
	@RequestMapping(value="/getServicePermissionTreeListByRoleId",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> getServicePermissionTreeListByRoleId(String roleId, String id) {	
		
		// An empty id means the current business system; isEmpty, unlike isBlank, lets a
		// whitespace id through as given.
		if(StringUtils.isEmpty(id)){
			id = getCurrentBusinessSystemId();
		}
		List<TreeModel> treeModelList = resourceMgrService.getServiceResourceTreeListByRoleAndSysId(roleId,id);
		List<CheckBoxTree> checkBoxTreeList = UIComponents.transformCheckboxTree(treeModelList, new String[] {"pId:parentId","checked:selected"});
		if(checkBoxTreeList!=null && checkBoxTreeList.size()>0){
			for(CheckBoxTree checkBoxTree : checkBoxTreeList){
				checkBoxTree.setOpen(true);
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonArray", checkBoxTreeList);
		return map;
	}
	
	/**
	 * 根据当前系统获得层级资源树
	 * 
	 * @return jsontree Map
	 */
	@RequestMapping(value="/getLayerResourcePermissionTreeListByCode",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> getLayerResourcePermissionTreeListByCode() {	
		// The tree always covers the current business system. The system is loaded first and its
		// id passed on, so an unknown id makes getId throw.
		String businessSystemId = this.getCurrentBusinessSystemId();
		BusinessSystem businessSystem = businessSystemService.getById(businessSystemId);
		List<TreeModel> treeModelList = resourceMgrService.getLayerResourceTreeList(businessSystem.getId());
		List<CheckBoxTree> checkBoxTreeList = UIComponents.transformCheckboxTree(treeModelList, new String[] {"pId:parentId","checked:selected"});
		if(checkBoxTreeList!=null && checkBoxTreeList.size()>0){
			for(CheckBoxTree checkBoxTree : checkBoxTreeList){
				checkBoxTree.setOpen(true);
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonArray", checkBoxTreeList);
		return map;
	}
	
	/**
	 * 得到公共角色的应用资源树
	 * @param roleId 角色id
	 * @return 树实体集合
	 */
	@RequestMapping(value = "/getAppResourceTreeOfCommonRole",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> getAppResourceTreeOfCommonRole(String roleId){
		// The common-role tree needs only the role id, with no business system resolution. Nodes
		// are checked and opened as in the other checkbox trees.
		List<TreeModel> treeModelList = resourceMgrService.getAppResourceTreeOfCommonRole(roleId);
		List<CheckBoxTree> checkBoxTreeList = UIComponents.transformCheckboxTree(treeModelList, new String[] {"pId:parentId","checked:selected"});
		if(checkBoxTreeList!=null && checkBoxTreeList.size()>0){
			for(CheckBoxTree checkBoxTree : checkBoxTreeList){
				checkBoxTree.setOpen(true);
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonArray", checkBoxTreeList);
		return map;		
	}
	/**树型授权  end**/
	
	/**角色查询**/
	@RequestMapping("/searchData")
	public @ResponseBody Map<String, Object> searchData(String keyName,String roleId,String flag)throws Exception {
		logger.debug("\n searchData() is running!");
		String businessSystemId = this.getCurrentBusinessSystemId();
		Map<String, Object> conditions = new HashMap<String, Object>();
		// The keyword is wrapped in % for a LIKE match on both name and description; a null
		// keyName becomes "%null%" through string concatenation.
		conditions.put("name", "%"+keyName+"%");
		conditions.put("description", "%"+keyName+"%");
		PaginationObject<Role> tmpPaginObject = roleMgrService.getRolePaginationObjectByParams4HQL(conditions, businessSystemId, roleId, flag, this.getPaginationParam());
		return UIComponents.transformJqGridData(tmpPaginObject, RoleVO.class, null, null);
	}
	
	/**
	 * 根据accountIds得到帐号名称
	 * @param accountIds 帐号id，以逗号分隔
	 * @return 帐号名称
	 * @throws FrameworkException 
	 */
	@RequestMapping(value="/getAccountNameByAccountIds",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> getAccountNameByAccountIds(String accountIds) throws FrameworkException{
		// accountIds is a comma-separated list, and a null value makes split throw. Names of the
		// accounts found are joined with commas; null entries are skipped and the leading comma is
		// removed, so accounts A and B give ",A,B" and then "A,B".
		List<Account> l = accountMgrService.getAccountByIds(Arrays.asList(accountIds.split(",")));
		String as = "";
		if(l!=null&&l.size()>0){
			for(int i=0;i<l.size();i++){
				if(l.get(i)!=null){
					as += ","+l.get(i).getName();
				}
			}
			as = as.replaceFirst(",", "");
		}

		Map m = new HashMap();
		m.put("otherName", as);
		return  m;
	}
	/**
	 * 根据orgIds得到组织机构名称
	 * @param orgIds 组织机构id
	 * @return 组织机构名称
	 * @throws FrameworkException 
	 */
	@RequestMapping(value="/getOrgNameByOrgIds",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> getOrgNameByOrgIds(String orgIds) throws FrameworkException{
		// The raw orgIds string is passed to the service unsplit. Names are joined the same way as
		// in getAccountNameByAccountIds and returned under "orgotherName"; an empty or null result
		// gives "".
		List<Organization> l =organMgrService.getOrgNameByOrgIds( orgIds);
		
		String as = "";
		if(l!=null&&l.size()>0){
			for(int i=0;i<l.size();i++){
				if(l.get(i)!=null){
					as += ","+l.get(i).getName();
				}
			}
			as = as.replaceFirst(",", "");
		}
		
		Map m = new HashMap();
		m.put("orgotherName", as);
		return  m;
	}

	/**
	 * 根据层级id和角色id得到帐号和组织机构
	 * @param layerId 层级id
	 * @param roleId 角色id
	 * @return 帐号和组织机构
	 * @throws FrameworkException 
	 */
	@RequestMapping(value="/getAccountAndOrganByLayerId",method = RequestMethod.POST)
	public @ResponseBody Map<String, String> getAccountAndOrganByLayerId(String layerId, String roleId) throws FrameworkException{
		logger.debug("\n getAccountAndOrganByLayerId() is running!");
		// The layer/role lookup is left entirely to the organization service, and its map is
		// returned unchanged.
		return organMgrService.getAccountAndOrganByLayerId(layerId, roleId); 
	}	
	/**
	 * 根据层级id和角色id得到层级资源授权的编码
	 * @param layerId 层级id
	 * @param roleId 角色id
	 * @return 以逗号分隔的编码
	 * @throws FrameworkException 
	 */
	@RequestMapping(value="/getCodeByLayerId",method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> getCodeByLayerId(String layerId, String roleId) throws FrameworkException{
		logger.debug("\n getCodeByLayerId() is running!");
		Map<String, Object> map = new HashMap<String, Object>();
		String condition = "";
		List<LayerResourceGrant> layerResourceGrantList = resourceMgrService.getLayerResourceGrantByLayerIdAndRoleId(layerId, roleId);
		if(layerResourceGrantList!=null&&layerResourceGrantList.size()>0){
			StringBuffer sb = new StringBuffer();
			for(LayerResourceGrant layerResourceGrant:layerResourceGrantList){
				String permission = layerResourceGrant.getPermission();
				// Grants whose permission contains "recorder=" or "orgLayerorder=" are skipped.
				// For the rest, the code is the text between the first "=" and the last ":", so
				// "x=ab:view" yields "ab". A permission with no ":" makes substring throw.
				if(permission.indexOf("recorder=")<0&&permission.indexOf("orgLayerorder=")<0){
					String code = permission.substring(permission.indexOf("=")+1,permission.lastIndexOf(":"));
					if(!"".equals(code)){
						sb.append(code+",");
					}
				}
			}
			// The trailing comma is cut off, so codes "a" and "b" give "a,b". With no codes,
			// "marks" stays the empty string.
			if(sb.length()!=0){
				condition = sb.substring(0,sb.length()-1).toString();	
			}
		}	
		map.put("marks", condition);
		return map;
	}
}

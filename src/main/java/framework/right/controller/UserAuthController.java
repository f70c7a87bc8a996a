/*
 * Serves the pages and JSON data used to grant an account its roles and resource permissions
 * within a business system. The two page handlers put a UserAuthVO and flags into the Spring model
 * and return view names. The JSON handlers find the business system from the request, the account
 * or the current system, and fetch role lists or resource trees from the injected services. They
 * mark each item the account already holds as selected. saveData passes the chosen role and
 * resource ID strings to the resource service, and each tree handler returns its nodes under
 * "jsonArray" with every node set open.
 */
package framework.right.controller;

import framework.basic.web.SimpleUserView;
import framework.common.dao.PaginationParam;
import framework.common.tools.FrameworkConstants;
import framework.common.tree.domain.TreeModel;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.domain.Role;
import framework.right.service.IAccountMgrService;
import framework.right.service.IBusinessSystemService;
import framework.right.service.IResourceMgrService;
import framework.right.service.IRoleMgrService;
import framework.right.utils.AccountHelper;
import framework.right.utils.UserView;
import framework.right.vo.RoleVO;
import framework.right.vo.UserAuthVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;
import framework.web.ui.model.CheckBoxTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/web/right/userauth")
public class UserAuthController extends BaseController<UserAuthVO>{
	@Resource
	private IAccountMgrService accountMgrService;	
	@Resource
	private IRoleMgrService roleMgrService;
	@Resource
	private IResourceMgrService resourceMgrService;
	@Resource
	private IBusinessSystemService businessSystemService;
		
	/**
	 * Renders the single-level authorization page. The model's businessSystemId comes from the
	 * account itself for a type "3" account. For other accounts it comes from the request, unless
	 * the framework runs in component mode. For an account that is not found, it is set only when
	 * a super admin is logged in.
	 */
	@RequestMapping("/toAudit")
	public String toAudit(String accountId,Model model,String businessSystemId){
		UserAuthVO  userAuthVO = new  UserAuthVO();
		// The account ID is left unset when it is empty or the text "null" in any letter case,
		// though the raw value is still used for the lookup below.
		if(!StringUtils.isEmpty(accountId) && !"null".equalsIgnoreCase(accountId)){
			userAuthVO.setAccountId(accountId);
		}	
		
		model.addAttribute("model",userAuthVO);
		Account acc = accountMgrService.getAccountById(accountId);
		if(acc != null){
			if(acc.getType() != null && acc.getType().equals("3")){
				BusinessSystem[] businessSystem = new BusinessSystem[0];
				// Takes the first element of the account's business-system set in its iteration
				// order, so a type "3" account must have at least one system or the [0] index
				// throws.
				model.addAttribute("businessSystemId", acc.getBusinessSystems().toArray(businessSystem)[0].getId());
			} else if(!FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE)){
				model.addAttribute("businessSystemId", businessSystemId);
			}
		}else {			
			if(AccountHelper.getUserView().getSuperAdmin() != null){
				model.addAttribute("businessSystemId", businessSystemId);
			}
		}
		return "right/account/sysuser/user-auth";
	}
	
	/**
	 * Renders the multistage page. isAdmin is true when the logged-in user is a super admin or a
	 * system admin of the current business system.
	 */
	@RequestMapping("/toMultistageAudit")
	public String toMultistageAudit(String accountId,Model model){
		UserAuthVO  userAuthVO = new  UserAuthVO();
		if(!StringUtils.isEmpty(accountId) && !"null".equalsIgnoreCase(accountId)){
			userAuthVO.setAccountId(accountId);
		}	
		
		boolean isAdmin = false;
		UserView userView = AccountHelper.getUserView();
		if(userView.hasSuperAdmin() || userView.getSystemAdmin(getCurrentBusinessSystemId()) != null){
			isAdmin = true;
		}
		model.addAttribute("isAdmin", isAdmin);
		model.addAttribute("model",userAuthVO);
		return "right/account/sysuser/multistage/user-multistage-auth";
	}
	
	/**
	 * A blank businessSystemId falls back to the current system. The logged-in account's ID is
	 * passed as the operator, separately from the target accountId, and the ID strings are passed
	 * on unparsed. The method answers "success" once the service call returns.
	 */
	@RequestMapping(value = "/saveData", method = RequestMethod.POST)
	@ResponseBody
	public final String saveData(String accountId, String roleIds,String appResourceIds, String propertyResourceIds,String tierResourceIds,String businessSystemId) {
		if(StringUtils.isBlank(businessSystemId)){
			businessSystemId=getCurrentBusinessSystemId();
		}
		SimpleUserView userView = getLoginUserView();
		resourceMgrService.saveUserAuth(businessSystemId, userView.getAccountId() , accountId, roleIds,appResourceIds, propertyResourceIds,tierResourceIds); 
		return "success";
	}
	
	/**
	 * Lists every role of the current business system for an unpaged grid, flagging the ones the
	 * account holds. The account must exist, because its roles are read without a check.
	 */
	@SuppressWarnings("unchecked")
	@RequestMapping("/userRoleData")
	@ResponseBody
	public Map<String, Object>  userRoleData(String accountId){	
		String businessSystemId = getCurrentBusinessSystemId();
		List<Role> allRoles = roleMgrService.getRoleListBySysId(businessSystemId);
		Account account = accountMgrService.getAccountById(accountId);		
		Set<Role> userRoles = account.getRoles();
		List<RoleVO> roleVOs = getVO(allRoles,userRoles);
		return fillData4NoPaginGrid(roleVOs);
	}
	
	/**
	 * Chooses the role pool by the caller's rights. A super admin, or a component-mode system
	 * admin of the current system, gets the unscoped role list. An application-mode or
	 * application-component-mode system admin gets the roles of the current system. Anyone else
	 * gets the recorder query for the system and the login account.
	 */
	@RequestMapping("/userRoleDataOfMultistage")
	@ResponseBody
	public Map<String, Object> userRoleDataOfMultistage(String accountId){	
		String businessSystemId = getCurrentBusinessSystemId();
		getLoginUserView().getAccountId();
		Account loginAccount = getLoginAccount();
		List<Role> allRoles=null;
		PaginationParam pagination = getPaginationParam();
		// The same pagination object, with page number and size both set to -1, is passed to
		// whichever of the three role queries runs.
		pagination.setPageNum(-1);
		pagination.setPageSize(-1);
		UserView userView = AccountHelper.getUserView();
	
		if(userView.hasSuperAdmin() || (FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE) && userView.getSystemAdmin(userView.getCurSystem().getId()) != null )){
			allRoles = roleMgrService.getRolePaginationObject(pagination).getResultList();
			
		}else if((FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE) || FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_COMPONENT_MODE))
				&& userView.getSystemAdmin(userView.getCurSystem().getId()) != null){
			allRoles =  roleMgrService.getRolePaginationObject(businessSystemId, pagination).getResultList();
		}else{
			allRoles=  roleMgrService.getRolePaginationObjectRecorder(businessSystemId, loginAccount.getId(),pagination).getResultList();
		}
		Account account = accountMgrService.getAccountById(accountId);		
		Set<Role> userRoles = account.getRoles();
		List<RoleVO> roleVOs = getVO(allRoles,userRoles);
		return fillData4NoPaginGrid(roleVOs);
	}
	
	/**
	 * Returns the application-resource permission tree for the requested business system, or the
	 * current one when the request leaves it blank. The mapping strings pair pId with parentId and
	 * checked with selected on each checkbox node.
	 */
	@RequestMapping("/appTree")
	@ResponseBody
	public Map<String, Object> appTree(String accountId,String businessSystemId){		
		if(org.apache.commons.lang3.StringUtils.isBlank(businessSystemId)){
			businessSystemId = getCurrentBusinessSystemId();
		}
		List<TreeModel> appList = resourceMgrService.getAppResourcePermissionTreeListByAccountIdAndSysId(accountId, businessSystemId);
		List<CheckBoxTree> checkBoxTreeList = UIComponents.transformCheckboxTree(appList, new String[]{"pId:parentId","checked:selected"});
		if(checkBoxTreeList!=null&&checkBoxTreeList.size()>0){
			for(CheckBoxTree checkBoxTree:checkBoxTreeList){
				checkBoxTree.setOpen(true);
			}
		}
		Map<String, Object> map = new  HashMap<String, Object>();
		map.put("jsonArray",  checkBoxTreeList);	
		return map;
	}
	
	/**
	 * Builds the service-resource tree, inserting each enabled business system as a parent node
	 * above the resources whose parentId is that system's ID.
	 */
	@RequestMapping("/serviceTree")
	@ResponseBody
	public Map<String, Object> serviceTree(String accountId){
		List<CheckBoxTree> checkBoxTreeList;
		Account account = accountMgrService.getAccountById(accountId);
		// A type "3" account uses its first business system, and any other account uses the
		// current system.
		String businessSystemId = ""; 
		if(account.getType() != null && account.getType().equals("3")){
			businessSystemId = ((BusinessSystem) account.getBusinessSystems().toArray()[0]).getId();			
		}else {
			businessSystemId = getCurrentBusinessSystemId();	
		}
		List<BusinessSystem> systems = businessSystemService.getAllSystem();
		List<TreeModel> appList = resourceMgrService.getServiceResourceTreeListByAccountIdAndSysId(accountId, businessSystemId);
		List<TreeModel> rappList = new ArrayList<TreeModel>();
		// Holds one TreeModel per enabled system, keyed by system ID. Resources under a disabled
		// or unknown system get no parent node but are still added at the end.
		Map<String, TreeModel> systemMap = new HashMap<String, TreeModel>();
		if(systems != null){
			for(BusinessSystem system : systems){
				if(system.getEnabled()){
					systemMap.put(system.getId(), UIComponents.transform(TreeModel.class, system));
				}
			}
		}
		if(appList != null){
			for(TreeModel treeModel : appList){
				if(systemMap.get(treeModel.getParentId()) != null){
					systemMap.get(treeModel.getParentId()).setType("BusinessSystem");
					systemMap.get(treeModel.getParentId()).setIsParent(true);
					// A system node becomes checked once any child resource is selected and is
					// never unchecked here. For example, resources A (unselected) and B (selected)
					// under system S leave S checked.
					if(treeModel.getSelected()){
						systemMap.get(treeModel.getParentId()).setSelected(true);
					}
					// Keeps each system node in rappList once, even when many resources share it.
					if(!rappList.contains(systemMap.get(treeModel.getParentId()))){
						rappList.add(systemMap.get(treeModel.getParentId()));
					}
				}
			}
			// System nodes come first in the list, followed by all resources in service order.
			rappList.addAll(appList);
		}
		checkBoxTreeList = UIComponents.transformCheckboxTree(rappList, new String[]{"pId:parentId","checked:selected"});
		if(checkBoxTreeList!=null&&checkBoxTreeList.size()>0){
			for(CheckBoxTree checkBoxTree:checkBoxTreeList){
				checkBoxTree.setOpen(true);
			}
		}
		Map<String, Object> map = new  HashMap<String, Object>();
		map.put("jsonArray",  checkBoxTreeList);	
		return map;
	}
	
	/**
	 * Entity-resource permission tree for the account in the current business system.
	 */
	@RequestMapping("/dataTree")
	@ResponseBody
	public Map<String, Object> dataTree(String accountId){
		String businessSystemId = getCurrentBusinessSystemId();
		List<TreeModel> entityList = resourceMgrService.getEntityResourcePermissionTreeListByAccountIdAndSysId(accountId, businessSystemId);
		List<CheckBoxTree> checkBoxTreeList = UIComponents.transformCheckboxTree(entityList, new String[]{"pId:parentId","checked:selected"});
		if(checkBoxTreeList!=null&&checkBoxTreeList.size()>0){
			for(CheckBoxTree checkBoxTree:checkBoxTreeList){
				checkBoxTree.setOpen(true);
			}
		}
		Map<String, Object> map = new  HashMap<String, Object>();
		map.put("jsonArray",  checkBoxTreeList);	
		return map;
	}
	
	/**
	 * Same steps as dataTree, applied to layer resources.
	 */
	@SuppressWarnings("unchecked")
	@RequestMapping("/tierTree")
	@ResponseBody
	public Map<String, Object>  tierTree(String accountId){		
		String businessSystemId = getCurrentBusinessSystemId();
		List<TreeModel> layerList = resourceMgrService.getLayerResourcePermissionTreeListByAccountIdAndSysId(accountId, businessSystemId);
		List<CheckBoxTree> checkBoxTreeList = UIComponents.transformCheckboxTree(layerList, new String[]{"pId:parentId","checked:selected"});
		if(checkBoxTreeList!=null&&checkBoxTreeList.size()>0){
			for(CheckBoxTree checkBoxTree:checkBoxTreeList){
				checkBoxTree.setOpen(true);
			}
		}
		Map<String, Object> map = new  HashMap<String, Object>();
		map.put("jsonArray", checkBoxTreeList);		
		return map;
	}	
	
	/**
	 * Copies the id, name, type and enabled fields of each role in allRoles, in list order, and
	 * sets selected when any of userRoles has an equal ID. Held roles that are missing from
	 * allRoles do not appear. Every role in allRoles needs a non-null ID, and the work grows with
	 * the product of both sizes.
	 */
	private List<RoleVO> getVO(List<Role> allRoles, Set<Role> userRoles){
		List<RoleVO> roleVOs = new  ArrayList<RoleVO>();
		for(Role role : allRoles){
			RoleVO roleVO = new RoleVO();
			roleVO.setId(role.getId());
			roleVO.setName(role.getName());
			roleVO.setType(role.getType());
			roleVO.setEnabled(role.getEnabled());
			for(Role userRole : userRoles){
				if(role.getId().equals(userRole.getId())){
					roleVO.setSelected(true);
				}
			}
			roleVOs.add(roleVO);
		}
		return roleVOs;
	}

}

/*
 * Serves the pages and JSON endpoints under /web/right/businesssystem for managing business
 * systems, the type "3" account tied to each one in application mode, and the OAuth resource
 * records that grant access tokens. Each form-opening handler calls createNonce with the path its
 * form posts to, and the matching save or update handler calls validationNonce with that same
 * path. toEdit stores the loaded entity with setObjectByOptimisticToken, and updateData merges the
 * posted form onto that stored instance and clears it afterwards. Behaviour branches on
 * FrameworkConstants.MODE: component mode limits listings to the current business system, the
 * application modes query the service and filter by the user's admin roles, and only application
 * mode creates or edits accounts.
 */
package framework.right.controller;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.exception.FrameworkException;
import framework.common.tools.FrameworkConstants;
import framework.common.tools.ext.BeanUtils;
import framework.common.tools.ext.CryptoUtils;
import framework.common.tools.ext.DateUtils;
import framework.common.tools.ext.ListUtils;
import framework.right.annotation.ViewResource;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.domain.Organization;
import framework.right.domain.Role;
import framework.right.service.IAccountMgrService;
import framework.right.service.IBusinessSystemService;
import framework.right.service.IOrganMgrService;
import framework.right.utils.AccountHelper;
import framework.right.utils.UserView;
import framework.right.vo.BusinessSystemVO;
import framework.right.vo.OAuthResourceVO;
import framework.unity.oauth.authorize.entity.OAuthResource;
import framework.unity.oauth.authorize.service.IOAuthResourceService;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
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

/**
 * Relies on inherited helpers for logging, nonces, optimistic tokens, pagination parameters and
 * the session account.
 */
@Controller
@RequestMapping("/web/right/businesssystem")
public class BusinessSystemController extends BaseController<BusinessSystem> {

	@Resource
	private IBusinessSystemService businessSystemService;
	
	@Resource
	private IAccountMgrService accountMgrService;
	@Resource
	private IOrganMgrService organMgrService;
	@Resource
	private IOAuthResourceService oauthResourceService;
	
	
	
	/**
	 * Passes the deploy mode, both admin flags and the current system id to the index view so it
	 * can adapt what it offers.
	 */
	@RequestMapping("/toIndex")
	@ViewResource(name = "主界面", description ="业务系统管理-主界面显示")
	public String toIndex(Model model) {
		logger.debug("\n toIndex() is running!");
		model.addAttribute("deployMode", FrameworkConstants.MODE);
		model.addAttribute("superAdmin", isSuperAdmin());
		model.addAttribute("sysAdmin", isSystemAdmin());
		model.addAttribute("currentBusinessSystemId", getCurrentBusinessSystemId());
		return "@businesssystem-index";
	}
	/**
	 * 打开业务系统新增页面
	 */
	@RequestMapping("/toNew")
	public String toNew(Model model) {
		logger.debug("\n toNew() is running!");
		// Issues the nonce that saveData checks with validationNonce("/saveData").
		createNonce("/saveData");
		BusinessSystem businessSystem = new BusinessSystem();
		
		BusinessSystemVO businessSystemVO = BeanUtils.transform(BusinessSystemVO.class,
						businessSystem,
						"isImeiMap(mark=enable)");
		model.addAttribute("model", businessSystemVO);
		
		// In application mode the form uses the update4A view, and isNewAccount is set to true so
		// that saveData will also create an account; in other modes it is false.
		if(FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE)){
			businessSystemVO.setIsNewAccount(true);
			return "@businesssystem-update4A";
		}else{
			businessSystemVO.setIsNewAccount(false);
			return "@businesssystem-update";
		}
	}
	
	/**
	 * 打开业务系统编辑页面
	 */
	@RequestMapping("/toEdit")
	public String toEdit(String id, Model model) {
		logger.debug("\n toEdit() is running!");
		// Issues the nonce that updateData checks.
		createNonce("/updateData");
		if (StringUtils.isNotEmpty(id)) {
			BusinessSystem businessSystem = businessSystemService.getById(id);
			// updateData later copies the form onto this stored instance instead of reloading it,
			// so the edit must be opened through this handler.
			setObjectByOptimisticToken(businessSystem);
			
			BusinessSystemVO businessSystemVO = BeanUtils.transform(BusinessSystemVO.class,
							businessSystem,
							"orgId:organization.id", "orgName:organization.name", "isImeiMap(mark=enable)");
			model.addAttribute("hasPermission", this.isSuperAdmin());
			model.addAttribute("model", businessSystemVO);
			Set<Account> acs = businessSystem.getAccounts();
			
			
			// In application mode isNewAccount starts as true and turns false once an account of
			// type "3" is found, and that account's login name and id are filled in; if several
			// match, the last one iterated wins. Both the null and non-null account cases render
			// the same view.
			if(FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE)){
				businessSystemVO.setIsNewAccount(true);
				if(acs != null){
					for(Account account :acs){
						if(account.getType()!= null && account.getType().equals("3")){
							businessSystemVO.setAccountName(account.getLoginName());
							businessSystemVO.setAccountId(account.getId());
							businessSystemVO.setIsNewAccount(false);
						}
					}
					return "@businesssystem-update4A";
				}else{
					return "@businesssystem-update4A";
				}
				
			}else{
				businessSystemVO.setIsNewAccount(false);
				return "@businesssystem-update";
			}
			
		} else {
			return "error";
		}
	}
	
	/**
	 * Read-only view of one system; it reuses the update view with a readonly flag and also stores
	 * the entity as the optimistic token.
	 */
	@RequestMapping("/toShow")
	public String toShow(String id, Model model) {
		if (StringUtils.isNotEmpty(id)) {
			BusinessSystem businessSystem = businessSystemService.getById(id);
			setObjectByOptimisticToken(businessSystem);
			
			BusinessSystemVO businessSystemVO = BeanUtils.transform(BusinessSystemVO.class,
					businessSystem,
					"orgId:organization.id", "orgName:organization.name");
			model.addAttribute("readonly", Boolean.valueOf(true));
			model.addAttribute("model", businessSystemVO);
			return "@businesssystem-update";
		} else {
			return "error";
		}

	}
	
	/**
	 * Builds filter conditions, fetches a page according to the deploy mode and the user's admin
	 * role, then converts it to VOs with a formatted date and a joined list of admin login names
	 * for jqGrid.
	 */
	@RequestMapping("/listData")
	@ResponseBody
	public Map<String, Object> listData(String name, String flag)
			throws Exception {
		UserView uv = AccountHelper.getUserView();
		logger.debug("\n listData() is running!");
		Map<String, Object> conditions = new HashMap<String, Object>();
		if (StringUtils.isNotEmpty(name)) {
			// The name is decoded twice, so the client must encode it twice; for example "a%2520b"
			// becomes "a%20b" and then "a b".
			name = URLDecoder.decode(URLDecoder.decode(name, "UTF-8"), "UTF-8");
			// Wraps the name in % for a contains match, so "erp" becomes "%erp%".
			conditions.put("name", new StringBuilder("%").append(name)
					.append("%").toString());
		}

		if (StringUtils.isNotEmpty(flag)) {
			// Boolean.valueOf yields true only for "true" in any letter case; any other non-empty
			// flag filters on enabled = false.
			conditions.put("enabled", Boolean.valueOf(flag));
		}
		PaginationObject<BusinessSystem> tmpPaginObject = null;
		// Component mode ignores the name and flag filters and returns a single-row page that
		// holds just the current business system.
		if (FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE)) {// 部件模式只能返回当前部件关联的业务系统的信息
			tmpPaginObject = new PaginationObject<BusinessSystem>();
			tmpPaginObject.setPageNum(1);
			tmpPaginObject.setRowCount(1);
			List<BusinessSystem> resultList =new ArrayList<BusinessSystem>();
			
			resultList.add(businessSystemService.getById(getCurrentBusinessSystemId()));
			tmpPaginObject.setResultList(resultList);
		}else if (FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_COMPONENT_MODE)
				|| FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE)) {// 整体应用或分布式应用模式：超级管理员返回全部业务系统，系统管理员只返回当前业务系统
			// Both application modes run the filtered, paged query first and then trim the rows by
			// role.
			tmpPaginObject = businessSystemService
					.getPaginationObjectByParams4HQL(conditions,
							this.getPaginationParam());
			List<BusinessSystem> list = new ArrayList<BusinessSystem>();
			if (tmpPaginObject.getResultList() != null) {
				for (BusinessSystem businessSystem : tmpPaginObject.getResultList()) {

					// A super admin keeps every row of the page; for anyone else this loop adds
					// nothing.
					if(uv.getSuperAdmin() != null){
						list.add(businessSystem);
					}
				}
				
				// A user who is not a super admin but administers the current system gets only
				// that system, loaded by id whatever the filters were; everyone else gets an empty
				// list. This runs only when the query returned a list.
				if(uv.getSuperAdmin() == null && uv.getSystemAdmin(this.getCurrentBusinessSystemId()) != null){
					list.add(businessSystemService.getById(this.getCurrentBusinessSystemId()));
				}
			}

			tmpPaginObject.setResultList(list);
			// Super admins keep the total from the query so paging still works; for others the
			// count equals the trimmed list size, which is 0 or 1.
			tmpPaginObject.setRowCount(uv.getSuperAdmin() != null ? tmpPaginObject.getRowCount() : list.size());
		}

		// Maps the recorder and organization names into the VO; recordDate is filled in by the
		// loop below as text.
		PaginationObject<BusinessSystemVO> resultPaginObject = UIComponents.transformPaginationObject(
				tmpPaginObject, BusinessSystemVO.class, new String[] { "recordDate" }, new String[] { "recorder:recorder.name", "orgName:organization.name"});
		List<BusinessSystem> results = tmpPaginObject.getResultList();
		List<BusinessSystemVO> vos = resultPaginObject.getResultList();
		
		// Matches each VO to its entity by id to add the fields that the generic transform does
		// not produce.
		for(BusinessSystemVO vo : vos){
			for(BusinessSystem system: results){
				if(vo.getId().equals(system.getId())){
					if(system.getRecordDate() != null){
						vo.setRecordDate(DateUtils.formatDate(system.getRecordDate(), "yyyy-MM-dd HH:mm:ss"));
					}
					// Joins the login names of accounts in roles of type "1" with commas: accounts
					// "a" and "b" build ",a,b", and substring(1) drops the leading comma to give
					// "a,b". A name held in two such roles appears twice.
					Set<Role> roles = system.getRoles();
		            StringBuffer buffer = new StringBuffer();
		            for (Role role : roles) {
		                if (role.getType().equals("1")) {
		                    Set<Account> accounts = role.getAccounts();
		                    for (Account account : accounts) {
		                        buffer.append(new StringBuilder(",").append(account
		                                .getLoginName()).toString());
		                    }
		                }
		            }
		            if (buffer.length() > 0) {
		            	vo.setSystemAdmin(buffer.substring(1));
		            }
				}
			}
			
		}
		
		
		// Converts the page into the map layout that jqGrid reads.
		return UIComponents.transformJqGridData(resultPaginObject);
	}
	
	@RequestMapping("/listDataforSelect")
	@ResponseBody
	public Map<String, Object> listDataforSelect(String name, String flag)
			throws Exception {
		// Returns exactly what listData returns, including its mode and role filtering.
		return this.listData(name, flag);
	}
	
	/**
	 * Lists only enabled systems, filtered by name and organization, with no mode or admin-role
	 * trimming.
	 */
	@RequestMapping("/listDataByOrgId")
	@ResponseBody
	public Map<String, Object> listDataByOrgId(String name, String orgId)
			throws Exception {
		logger.debug("\n listDataByOrgId() is running!");
		Map<String, Object> conditions = new HashMap<String, Object>();
		if (StringUtils.isNotEmpty(name)) {
			name = URLDecoder.decode(URLDecoder.decode(name, "UTF-8"), "UTF-8");
			conditions.put("name", new StringBuilder("%").append(name).append("%").toString());
		}
		conditions.put("enabled", true);

		if (StringUtils.isNotEmpty(orgId)) {
			conditions.put("orgId", orgId);
		}

		PaginationObject<BusinessSystem> tmpPaginObject = businessSystemService.getPaginationObjectByParams4HQL(conditions,
						this.getPaginationParam());

		// Unlike listData, this does not map the organization name.
		PaginationObject<BusinessSystemVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject, BusinessSystemVO.class,
					new String[] { "recordDate" }, new String[] { "recorder:recorder.name"});
		List<BusinessSystem> results = tmpPaginObject.getResultList();
		List<BusinessSystemVO> vos = resultPaginObject.getResultList();
		
		// Same date formatting and admin-name joining as in listData.
		for(BusinessSystemVO vo : vos){
			for(BusinessSystem system: results){
				if(vo.getId().equals(system.getId())){
					if(system.getRecordDate() != null){
						vo.setRecordDate(DateUtils.formatDate(system.getRecordDate(), "yyyy-MM-dd HH:mm:ss"));
					}
					Set<Role> roles = system.getRoles();
		            StringBuffer buffer = new StringBuffer();
		            for (Role role : roles) {
		                if (role.getType().equals("1")) {
		                    Set<Account> accounts = role.getAccounts();
		                    for (Account account : accounts) {
		                        buffer.append(new StringBuilder(",").append(account
		                                .getLoginName()).toString());
		                    }
		                }
		            }
		            if (buffer.length() > 0) {
		            	vo.setSystemAdmin(buffer.substring(1));
		            }
				}
			}
		}
		
		return UIComponents.transformJqGridData(resultPaginObject);
	}
	
	/**
	 * 保存方法
	 * @param businessSystemVO BusinessSystemVO
	 * @return Map<String,Object>
	 */
	@RequestMapping(value = "/saveData", method = {RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> saveData(@Valid @ModelAttribute("businessSystemVO") BusinessSystemVO businessSystemVO,
						Errors errors
						) throws FrameworkException {
		logger.debug("\n saveData() is running!");
		Map<String, Object> hashMap = new HashMap<String, Object>();
		// Bean-validation errors are returned before any lookup or write takes place.
		if (errors.hasErrors()) {
			hashMap = this.getValidateMessage(errors);
			return hashMap;
		}
		//新增一个用户时先校验登录名，不通过则不保存业务系统
		if(FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE) && businessSystemVO.getIsNewAccount()){
			if(StringUtils.isBlank(businessSystemVO.getAccountName())){
				this.addValidateMessage(hashMap, "accountName", "登录名不能为空");
	    		return hashMap;
			}
			Account account = accountMgrService.getAccountByLoginName(businessSystemVO.getAccountName());
	    	if(account != null && !account.getId().equals(businessSystemVO.getAccountId())){
	    		this.addValidateMessage(hashMap, "accountName", "登录名不能重复");
	    		return hashMap;
	    	}
		}
		
		validationNonce("/saveData");
		
		BusinessSystem businessSystem = UIComponents.transform(BusinessSystem.class,
								businessSystemVO,
								"organization.id:orgId");
		// Clearing the id makes the save an insert; a new system always starts enabled, with the
		// current time and the session account as its record date and recorder.
		businessSystem.setId(null);
		businessSystem.setEnabled(true);
		Date date = new Date();
		businessSystem.setRecordDate(date);
		Account sessionAccount = this.getLoginAccount();
		businessSystem.setRecorder(sessionAccount);
		
		
		// The system is saved before the account so the new account can reference it.
		businessSystemService.saveBusinessSystem(businessSystem);
		//新增一个用户
		if(FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE)){
			if(businessSystemVO.getIsNewAccount()){
		    	Account account = new Account();
		    	account.setIsMaster(false);
		    	account.setIsSystem(true);
		    	account.setType("3");
		    	account.setStatus("1");
		    	account.setEnabled(true);
		    	Organization organization =organMgrService.getOrganizationById(businessSystemVO.getOrgId());
				account.setOrganization(organization,null);
		    	account.setRecorder(sessionAccount);
		    	account.setModifier(sessionAccount);
		    	Set<BusinessSystem> businessSystems = new HashSet<BusinessSystem>();
		    	businessSystems.add(businessSystem);
		    	account.setBusinessSystems(businessSystems);
		    	account.setLoginName(businessSystemVO.getAccountName());
		    	account.setName(businessSystemVO.getName());
		    	account.setPassword(businessSystemVO.getAccountPassword());
		    	account.setEmployee(null);
		    	this.accountMgrService.saveAccount(account);
			}
		}
		return UIComponents.SUCCESS;
	}

	@RequestMapping(value = "/updateData", method = {RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> updateData(@Valid @ModelAttribute("businessSystemVO") BusinessSystemVO businessSystemVO,
						Errors errors
						) throws FrameworkException {
		logger.debug("\n updateData() is running!");
		Map<String, Object> hashMap = new HashMap<String, Object>();
		if (errors.hasErrors()) {
			hashMap = this.getValidateMessage(errors);
			return hashMap;
		}
		//先校验系统账户的登录名，不通过则不修改业务系统
		if(FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE)){
			if(StringUtils.isBlank(businessSystemVO.getAccountName())){
				this.addValidateMessage(hashMap, "accountName", "登录名不能为空");
	    		return hashMap;
			}
			Account account = accountMgrService.getAccountByLoginName(businessSystemVO.getAccountName());
	    	if(account != null && !account.getId().equals(businessSystemVO.getAccountId())){
	    		this.addValidateMessage(hashMap, "accountName", "登录名不能重复");
	    		return hashMap;
	    	}
		}
		validationNonce("/updateData");
		
		// Copies the form onto the entity stored by toEdit but excludes id and enabled, so the
		// form cannot change either; enabled changes only through updateStatus.
		BusinessSystem businessSystem = UIComponents.transform(businessSystemVO,
								(BusinessSystem)this.getObjectByOptimisticToken(),
								new String[] { "id", "enabled"},
								"organization.id:orgId");
		
		Date date = new Date();
		businessSystem.setModifyDate(date);
		Account sessionAccount = this.getLoginAccount();
		businessSystem.setModifier(sessionAccount);
		// A blank orgId yields an organization with an empty id; it is replaced with null so no
		// reference to an empty id is stored.
		if(businessSystem.getOrganization() != null && StringUtils.isEmpty(businessSystem.getOrganization().getId())){
			businessSystem.setOrganization(null);
		}
		businessSystemService.updateBusinessSystem(businessSystem);
		
		if(FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE)){
	    	// If accountId names an existing account, it is reset to the type "3" settings and
	    	// relinked to just this system; otherwise a new account is created from the form.
	    	Account account = accountMgrService.getAccountById(businessSystemVO.getAccountId());
	    	if(account != null){
	    		account.setIsMaster(false);
	    		account.setIsSystem(true);
	    		account.setType("3");
	    		account.setStatus("1");
	    		account.setEnabled(true);
	    		Organization organization =organMgrService.getOrganizationById(businessSystemVO.getOrgId());
				account.setOrganization(organization,null);
	    		account.setRecorder(sessionAccount);
	    		account.setModifier(sessionAccount);
	    		Set<BusinessSystem> businessSystems = new HashSet<BusinessSystem>();
	        	businessSystems.add(businessSystem);
	        	account.setBusinessSystems(businessSystems);
	    		account.setLoginName(businessSystemVO.getAccountName());
	    		account.setName(businessSystemVO.getName());
	    		// A blank password field leaves the stored password unchanged; otherwise the new
	    		// value is run through encryptPassword together with the login name.
	    		if(StringUtils.isNotBlank(businessSystemVO.getAccountPassword())){
	    			account.setPassword(account.encryptPassword(account.getLoginName(), businessSystemVO.getAccountPassword()));
	    		}
	    		account.setEmployee(null);
	        	this.accountMgrService.updateAccount(account);
	    	}else{
	    		// This branch also sets lastLoginTime to now, which the existing-account branch
	    		// does not do.
	    		account = new Account();
		    	account.setIsMaster(false);
		    	account.setIsSystem(true);
		    	account.setType("3");
		    	account.setStatus("1");
		    	account.setLastLoginTime(new Date());
		    	account.setRecorder(sessionAccount);
		    	account.setModifier(sessionAccount);
		    	Organization organization =organMgrService.getOrganizationById(businessSystemVO.getOrgId());
				account.setOrganization(organization,null);
		    	Set<BusinessSystem> businessSystems = new HashSet<BusinessSystem>();
		    	businessSystems.add(businessSystem);
		    	account.setBusinessSystems(businessSystems);
		    	account.setLoginName(businessSystemVO.getAccountName());
		    	account.setName(businessSystemVO.getName());
		    	account.setPassword(businessSystemVO.getAccountPassword());
		    	account.setEmployee(null);
		    	this.accountMgrService.saveAccount(account);
	    	}
		}
		
		// Drops the entity stored by toEdit once the update is done.
		this.clearOptimisticToken();
		
		return UIComponents.SUCCESS;
	}
	
	@RequestMapping(value = "/deleteDatas", method = {RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> deleteDatas(String id) {
		logger.debug("\n deleteDatas() is running!");
		if (StringUtils.isNotEmpty(id)) {
			// Accepts a comma-separated list of ids, so "a,b" deletes two systems one after
			// another; an empty id returns ERROR without deleting anything.
			String[] tmpdataids = id.split(",");
			for (String dataid : tmpdataids) {
				businessSystemService.deleteBusinessSystemById(dataid);
				
			}
			return UIComponents.SUCCESS;
		} else {
			return UIComponents.ERROR;
		}
	}

	@RequestMapping(value = "/updateStatus", method = {RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> updateStatus(String id, String status) {
		logger.debug("\n updateStatus() is running!");
		if (StringUtils.isNotEmpty(id)) {
			String[] tmpdataids = id.split(",");
			// Flips enabled for each listed id, so a system stored as enabled becomes disabled and
			// the other way round.
			for (String dataid : tmpdataids) {
				BusinessSystem businessSystem = businessSystemService.getById(dataid);
				businessSystem.setEnabled(!businessSystem.getEnabled());
				businessSystemService.updateBusinessSystem(businessSystem);
			}

			return UIComponents.SUCCESS;
		} else {
			return UIComponents.ERROR;
		}
	}
	
	/**
	 * Returns "success" when no system has this name, or when the one found has the given id,
	 * which covers saving a record under its own name; otherwise it returns "error".
	 */
	@RequestMapping("/validateName")
	@ResponseBody
	public String validateName(String name,String id) {
		BusinessSystem businessSystem= businessSystemService.getSystemByName(name);
		if(businessSystem != null){
			if(StringUtils.isNotBlank(id)){
				if(businessSystem.getId().equals(id)){
					return "success";
				}else{
					return "error";
				}
			}else{
				return "error";
			}
		}
		
		return "success";
	}
	
	/**
	 * 获取全部的业务系统
	 * @return Map<String, Object>
	 */
	@RequestMapping("/getAllSystem")
	@ResponseBody
	public Map<String,Object> getAllSystem(){
		logger.debug("\n getAllSystem() is running!");
		// Reduces each system to its id and name for a select list keyed by name, with the id as
		// the value.
		List<BusinessSystem> businessSystemList = businessSystemService.getAllSystem();
		List<BusinessSystemVO> businessSystemVOList = new ArrayList<BusinessSystemVO>();
		for(BusinessSystem businessSystem : businessSystemList){
			BusinessSystemVO businessSystemVO = new BusinessSystemVO();
			businessSystemVO.setId(businessSystem.getId());
			businessSystemVO.setName(businessSystem.getName());
			businessSystemVOList.add(businessSystemVO);
		}
		Map<String,Object> map = UIComponents.transformSelectedData(businessSystemVOList, "key:name","value:id");
		return map;
		
	}
	
	/**
	 * Returns the enabled systems as icon-tree data; the component and application modes choose
	 * the rows in the same way as listData but without paging.
	 */
	@RequestMapping("/listDataforTree")
	@ResponseBody
	public Map<String,Object> listDataforTree(String name, Boolean enabled, String orgId){
		UserView uv = AccountHelper.getUserView();
		logger.debug("\n getAllSystem() is running!");
		
		List<BusinessSystem> businessSystemList = null;
		
		PaginationObject<BusinessSystem> tmpPaginObject = null;
		
		Map<String, Object> conditions = new HashMap<String, Object>();
		
		if (StringUtils.isNotEmpty(name)) {
			// Unlike listData, the name is used as received, without URL decoding.
			conditions.put("name", new StringBuilder("%").append(name).append("%").toString());
		}
		
		conditions.put("enabled", true);
		
		if (StringUtils.isNotEmpty(orgId)) {
			conditions.put("orgId", orgId);
		}
		
		if (FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE)) {// 部件模式只能返回当前部件关联的业务系统的信息
			tmpPaginObject = new PaginationObject<BusinessSystem>();
			tmpPaginObject.setPageNum(1);
			tmpPaginObject.setRowCount(1);
			List<BusinessSystem> resultList =new ArrayList<BusinessSystem>();
			
			resultList.add(businessSystemService.getById(getCurrentBusinessSystemId()));
			tmpPaginObject.setResultList(resultList);
			businessSystemList = resultList;
		}else if (FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_COMPONENT_MODE)
				|| FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE)) {
			
			PaginationParam pr = this.getPaginationParam();
			// Sets the page number and size to -1, as toAccessTokenEdit also does for its lookup.
			pr.setPageNum(-1);
			pr.setPageSize(-1);
			tmpPaginObject = businessSystemService.getPaginationObjectByParams4HQL(conditions, pr);
			
			List<BusinessSystem> list = new ArrayList<BusinessSystem>();
			if (tmpPaginObject.getResultList() != null) {
				for (BusinessSystem businessSystem : tmpPaginObject.getResultList()) {
					list.add(businessSystem);
				}
				
				// 非超级管理员只保留自己管理的业务系统
				if(uv.getSuperAdmin() == null){
					// After a removal the next element moves down into slot i, so i-- makes it get
					// checked: with [A, B] and A removed at i = 0, B moves to 0 and the loop
					// checks index 0 again.
					for(int i=0;i<list.size();i++){
						if(uv.getSystemAdmin(list.get(i).getId()) == null){
							list.remove(list.get(i));
							i--;
						}
					}
				}
			}
			businessSystemList = list;
			
		}
		List<BusinessSystemVO> resultPaginObject = UIComponents.transformList(businessSystemList, BusinessSystemVO.class,
				new String[] { "recordDate" }, new String[] { "recorder:recorder.name"});
		
		// Builds the tree from the VOs using the mapping in BusinessSystemVO.VO_CONVERTO_TREE.
		return UIComponents.transformIconTreeData(resultPaginObject, BusinessSystemVO.VO_CONVERTO_TREE);
		
	}
	
	
	
	/**
	 * Opens the access-token form for a system's type "3" account (the last one found if there are
	 * several) and shows an error page when there is none. Outside application mode it returns an
	 * empty view name.
	 */
	@RequestMapping("/toAccessTokenNew")
	public String toAccessTokenNew(Model model, String  bussinessId) {
		
		BusinessSystem businessSystem = businessSystemService.getById(bussinessId);
		Set<Account> acs = businessSystem.getAccounts();
		Account systemAccount = null;
		if(FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE)){
			if(acs != null){
				for(Account account :acs){
					if(account.getType()!= null && account.getType().equals("3")){
						systemAccount = account;
					}
				}
			}
			
			if(systemAccount == null){//该系统还没有系统账户，不能发放密钥
				model.addAttribute("errorInfo", "该业务系统还没有系统账户");
				return "error";
			}
			OAuthResourceVO resVo = new OAuthResourceVO();
			resVo.setAccountId(systemAccount.getId());
			resVo.setSystemName(businessSystem.getName());
			resVo.setSystemId(businessSystem.getId());
			
			model.addAttribute("model", resVo);
			logger.debug("\n toNew() is running!");
			
			// Issues the nonce that saveAccessTokenData checks.
			this.createNonce("/saveAccessTokenData");
			
			return "@oauth-update";
			
		}
		
		
		return "";
	}
	
	@RequestMapping(value = "/saveAccessTokenData", method = {RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> saveAccessTokenData(@Valid @ModelAttribute("client") OAuthResourceVO client,
						Errors errors
						) throws FrameworkException {
		logger.debug("\n saveData() is running!");
		if (errors.hasErrors()) {
			return this.getValidateMessage(errors);
		}
		
		validationNonce("/saveAccessTokenData");
		
		// Builds a new resource from the looked-up account and system, with the current time as
		// createTime and the expiry taken from the form.
		OAuthResource res = new OAuthResource();
		res.setAccount(accountMgrService.getAccountById(client.getAccountId()));
		res.setBusinessSystem(businessSystemService.getById(client.getSystemId()));
		res.setCreateTime(new Date());
		res.setExpireIn(client.getExpireIn());
		
		oauthResourceService.save(res);
		
		return UIComponents.SUCCESS;
	}
	
	@RequestMapping(value = "/updateAccessTokenData", method = {RequestMethod.POST })
	@ResponseBody
	public Map<String, Object> updateAccessTokenData(@Valid @ModelAttribute("client") OAuthResourceVO client,
						Errors errors
						) throws FrameworkException {
		logger.debug("\n updateOauthData() is running!");
		if (errors.hasErrors()) {
			return this.getValidateMessage(errors);
		}
		validationNonce("/updateAccessTokenData");
		
		// Builds a fresh object carrying the posted id rather than using the stored token entity,
		// so createTime is reset to now on every update.
		OAuthResource res = new OAuthResource();
		res.setAccount(accountMgrService.getAccountById(client.getAccountId()));
		res.setBusinessSystem(businessSystemService.getById(client.getSystemId()));
		res.setCreateTime(new Date());
		res.setId(client.getId());
		res.setExpireIn(client.getExpireIn());
		
		oauthResourceService.update(res);
		this.clearOptimisticToken();
		
		return UIComponents.SUCCESS;
	}
	
	/**
	 * Shows the first OAuth resource found for the system, or falls back to toAccessTokenNew when
	 * there is none. The update nonce is issued in both cases, and the fallback also issues its
	 * own save nonce.
	 */
	@RequestMapping("/toAccessTokenEdit")
	public String toAccessTokenEdit(Model model, String bussinessId) {
		logger.debug("\n toEdit() is running!");
		this.createNonce("/updateAccessTokenData");
		
		Map<String, Object> oauthConditions = new HashMap<String, Object>();
		oauthConditions.put("businessSystem.id", bussinessId);
		PaginationParam paginationParam = new PaginationParam();
		paginationParam.setPageNum(-1);
		paginationParam.setPageSize(-1);
		PaginationObject<OAuthResource> pa = oauthResourceService.getPaginationObjectByParams4HQL(oauthConditions,paginationParam);
		if(ListUtils.isNotEmpty(pa.getResultList())){
			OAuthResource res = pa.getResultList().get(0);
			// Stores the resource as the optimistic token; updateAccessTokenData clears it after
			// updating.
			setObjectByOptimisticToken(res);
			OAuthResourceVO resVo = UIComponents.transform(OAuthResourceVO.class, res,
					new String[] { "accountName:account.name", "accountId:account.id", "systemName:businessSystem.name", "systemId:businessSystem.id" });
			model.addAttribute("model", resVo);
			return "@oauth-update";
		}else{
			return toAccessTokenNew(model,bussinessId);
		}
		
		
	}
	
	
	/**
	 * Generates a fresh key pair through CryptoUtils and returns it as the JSON body without
	 * storing it.
	 */
	@RequestMapping("/generatePublicKeyAndPrivateKey")
	@ResponseBody
	public String[] generatePublicKeyAndPrivateKey(){
		String[] keys=CryptoUtils.generatePublicKeyAndPrivateKey();
		return keys;
	}
	
}

/*
 * Spring MVC controller under /web/right/accountManager for accounts. It creates, edits, lists,
 * searches, enables and deletes accounts, changes or resets passwords, and grants or revokes the
 * super-admin role. Page handlers return view names or the path constants below. The @ResponseBody
 * handlers return maps: UIComponents.SUCCESS or ERROR, a validation-message map, or jqGrid data
 * built from a PaginationObject converted to AccountVO. Editing needs a fixed order: a toEdit*
 * handler calls createNonce("/updateData") and stores the loaded Account with
 * setObjectByOptimisticToken, then updateAccountManager validates that nonce, reads the stored
 * Account back and clears the token once the update succeeds. Organization filters pass the
 * organization's layerOrder with a trailing %, and some lists also pass the current business
 * system id.
 */
package framework.right.controller;

import framework.common.dao.PaginationObject;
import framework.common.exception.FrameworkException;
import framework.common.tools.FrameworkConstants;
import framework.right.annotation.ViewResource;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.domain.Employee;
import framework.right.domain.Organization;
import framework.right.domain.Station;
import framework.right.service.IAccountMgrService;
import framework.right.service.IAuthorizeService;
import framework.right.service.IBusinessSystemService;
import framework.right.service.IOrganMgrService;
import framework.right.service.IRoleMgrService;
import framework.right.utils.AccountHelper;
import framework.right.utils.RightConstants;
import framework.right.utils.UserView;
import framework.right.vo.AccountVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Inherits logging, nonce, optimistic-token, pagination and login-user helpers from
 * BaseController; its own fields are only view-path constants and injected services, so no request
 * state is kept here.
 */
@Controller
@RequestMapping(value = "/web/right/accountManager")
public class AccountManagerController extends BaseController<AccountVO> {
	/**
	 * View paths for the administrator and built-in-account index pages, returned directly as view
	 * names.
	 */
	public static final String URL_TO_INDEX_ADMIN = "right/account/account/admin-index";
	public static final String URL_TO_INDEX_SYSACCOUNT = "right/account/account/sysaccount-index";
	
	/**
	 * Master-account views; both the new and the edit handler return the update view, so one form
	 * serves create and edit.
	 */
	public static final String URL_TO_INDEX_MANAGERACCOUNT_MASTER = "right/account/account/masteraccount/masteraccount-manager";
	public static final String URL_TO_NEW_MANAGERACCOUNT_MASTER   = "right/account/account/masteraccount/masteraccount-update";
	public static final String URL_TO_SHOW_MANAGERACCOUNT_MASTER   = "right/account/account/masteraccount/masteraccount-show";
	
	/**
	 * Slave-account views, used the same way as the master ones: new and edit share the update
	 * view.
	 */
	public static final String URL_TO_INDEX_MANAGERACCOUNT_SLAVE = "right/account/account/slaveaccount/slaveaccount-manager";
	public static final String URL_TO_NEW_MANAGERACCOUNT_SLAVE   = "right/account/account/slaveaccount/slaveaccount-update";
	public static final String URL_TO_SHOW_MANAGERACCOUNT_SLAVE   = "right/account/account/slaveaccount/slaveaccount-show";

	/**
	 * Application-account views; toNewAppAccountManager and toEditAppAccountManager both return
	 * the update view.
	 */
	public static final String URL_TO_INDEX_MANAGERACCOUNT_APP = "right/account/account/appaccount/appaccount-manager";
	public static final String URL_TO_NEW_MANAGERACCOUNT_APP   = "right/account/account/appaccount/appaccount-update";
	public static final String URL_TO_SHOW_MANAGERACCOUNT_APP   = "right/account/account/appaccount/appaccount-show";
	
	/**
	 * Super-admin views; the new-account form gets its own nonce key in toNewSuperAdminAccount.
	 */
	public static final String URL_TO_INDEX_SUPER_ADMIN = "right/account/account/superadmin/super-admin-index";
	public static final String URL_TO_NEW_MANAGERACCOUNT_SUPER_ADMIN            = "right/account/account/superadmin/super-admin-update";
	public static final String URL_TO_SHOW_MANAGERACCOUNT_SUPER_ADMIN           = "right/account/account/superadmin/super-admin-show";
	
	/**
	 * Shared by toEditSysaccount and toNewSysaccount.
	 */
	public static final String URL_TO_UPDATE_ACCOUNT            = "right/account/account/account-update";
	
	@Resource
	private IAccountMgrService accountMgrService;
	@Resource
	private IAuthorizeService authorizeService;
	@Resource
	private IRoleMgrService roleMgrService;
	@Resource
	private IOrganMgrService organMgrService;
	@Resource
	private IBusinessSystemService businessSystemService;

	
	/**
	 * 选择未绑定账户的员工，展示账户
	 */
	@RequestMapping(value = "/toEmployeeList")
	public String toEmployeeList(){
		logger.debug("\n toEmployeeList() is running!");
		 return "@selectNoAccountEmployee";
	}

	@RequestMapping(value = "/toEditSysaccount")
	public String toEditSysaccount(){
		return URL_TO_UPDATE_ACCOUNT;
	}
	
	@RequestMapping(value = "/toChangePassword")
	public String toChangePassword(){
	      return "@account-password-change";
	}
	
	/**
	 * Returns a map whose "pass" entry is the string "true" or "false", plus a "message" entry on
	 * every failure branch.
	 */
	@RequestMapping(value = "/changePassword", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> changePassword(String originalPassword, String newPassword, String id){
		// An empty id means the logged-in user is changing their own password.
		if (StringUtils.isEmpty(id)){
			id = getLoginUserView().getAccountId();
		}
		Map<String, Object> result = new HashMap<String, Object>();
		Account account = accountMgrService.getAccountById(id);
		// The typed original password is run through the account's encryptPassword with its login
		// name, so it can be compared as a string with the stored password value.
		String originalPasswordMD5 = account.encryptPassword(account.getLoginName(), originalPassword);
		
		// Checks run in this order: wrong original password, new password equal to the original,
		// then the service's boolean result; only the last can report success.
		if (!originalPasswordMD5.equals(account.getPassword())){
			result.put("pass", "false");
			result.put("message", "原始密码不正确！");
		} else if (originalPassword.equals(newPassword)){
			result.put("pass", "false");
			result.put("message", "新密码不能与原始密码相同！");
		} else if (accountMgrService.changePassword(originalPassword, newPassword, account)) {
			result.put("pass", "true");
		} else {
			result.put("pass", "false");
			result.put("message", "修改密码失败！");
		}
		
		return result;
	}
	
	/**
	 * 重置密码
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/resetPassword", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> resetPassword(String id){
		// An empty id resets the logged-in user's own password.
		if (StringUtils.isEmpty(id)){
			id = getLoginUserView().getAccountId();
		}
		Account account = accountMgrService.getAccountById(id);
		// No original password is passed; the account is given RightConstants.INITIALPASSWORD
		// through the same service call used for user-initiated changes.
		accountMgrService.changePassword(null, RightConstants.INITIALPASSWORD, account);
		return UIComponents.SUCCESS;
	}
	
	/**
	 * 批量重置密码
	 * @return
	 */
	@RequestMapping(value = "/resetPasswordAll", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> resetPasswordAll(){
		// 管理机构被管理机构不能为空
		UserView userView = AccountHelper.getUserView();
		// Runs only when the current user view has a company id; each account the service lists
		// for that company is reset one call at a time. An empty company id returns ERROR without
		// touching any account.
		if (StringUtils.isNotEmpty(userView.getCompId())){		
			List<Account> accountList = accountMgrService.getAccountListByOrgId(userView.getCompId());
			for (Account tmpAccount : accountList){
				accountMgrService.changePassword(null, RightConstants.INITIALPASSWORD, tmpAccount);
			}
			return UIComponents.SUCCESS;
		}
		return UIComponents.ERROR;
	}
	
	/**
	 * Registers this page as a view resource with the given name and description.
	 */
	@ViewResource(name = "用户管理", description = "用户管理-主界面显示")
	@RequestMapping(value = "/toIndexAccountManager")
	public String toIndexAccountManager(Model model) {
		return "@account-manager";
	}

	@RequestMapping(value = "/toNewAccountManager")
	public String toNewAccountManager(Model model) {
		logger.debug("\n toNewAccountManager() is running!");
		AccountVO accountVO = new AccountVO();
		model.addAttribute("model", accountVO);

		return "@account-update";
	}

	@RequestMapping(value = "/toEditAccountManager")
	public String toEditAccountManager(String id, Model model) {
		logger.debug("\n toEditAccountManager() is running!");
		// The nonce is created before the id check, so even the "error" path leaves a fresh
		// "/updateData" nonce; updateAccountManager validates this same key.
		createNonce("/updateData");
		if (StringUtils.isNotEmpty(id)) {
			Account account = accountMgrService.getAccountById(id);
			// The loaded entity is kept for updateAccountManager, which copies the submitted VO
			// onto this stored object rather than loading the account again.
			setObjectByOptimisticToken(account);

			AccountVO accountVO = UIComponents.transform(AccountVO.class, account);
			// Department and company names and ids are copied into separate VO fields for the
			// form; a null department or company leaves them unset.
			if (account.getDept() != null) {
				accountVO.setDeptName(account.getDept().getName());
				accountVO.setDeptNameId(account.getDept().getId());
			}
			if (account.getComp() != null){
				accountVO.setCompName(account.getComp().getName());
				accountVO.setCompNameId(account.getComp().getId());
			}
			
			// Names of enabled business systems are joined with commas: for systems A and B the
			// buffer holds "A,B," and the substring drops the trailing comma to give "A,B". A null
			// or empty list leaves the name unset.
			List<BusinessSystem> businessSystems = account.getEnableBusinessSystems();
			if (businessSystems!=null && businessSystems.size()>0){ 
				StringBuffer sb = new StringBuffer();
				for (BusinessSystem businessSystem:businessSystems){
					sb.append(businessSystem.getName());sb.append(",");
				}
				accountVO.setBusinessSystemName(sb.substring(0, sb.length()-1));
			} 

			// A second transform from the entity into the already filled VO uses
			// ENTITY_CONVERT_VO2; its result is what the form receives as "model".
			model.addAttribute("model", UIComponents.transform(account, accountVO, AccountVO.ENTITY_CONVERT_VO2));
			return "@account-update";
		} else {
			return "error";
		}
	}

	@RequestMapping(value = "/saveAccountManager", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveAccountManager(@Valid @ModelAttribute("AccountVO")AccountVO accountVO, Errors errors) {
		logger.debug("\n saveAccountManager() is running!");
		// Bean-validation errors return at once, before any lookup or write.
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}

		// A master account must carry a name; the message is added to the same validation-map
		// format the form already reads for field errors.
		if (accountVO.getIsMaster()){
			if (StringUtils.isBlank(accountVO.getName())){
				Map<String, Object> hashMap = getValidateMessage(errors);
				this.addValidateMessage(hashMap, "name", "主账户必须关联员工");
				return hashMap;
			}
		}
		
		// Login names must be unique: any existing account with the submitted login name rejects
		// the save.
		Account oldAccount = accountMgrService.getAccountByLoginName(accountVO.getLoginName());
		if (oldAccount != null){	
			Map<String, Object> hashMap = getValidateMessage(errors);
			this.addValidateMessage(hashMap, "loginName", "登录名不能重复！");
			return hashMap;
		}
		
		Account account = UIComponents.transform(Account.class, accountVO, AccountVO.VO_CONVERT_ENTITY);
		// The id is cleared so the converted entity is stored as a new record whatever id the form
		// posted.
		account.setId(null);
		// The form's status checkbox arrives as "on" when ticked. Ticked becomes status "2";
		// anything else, including null, becomes "1".
		if ("on".equals(account.getStatus())) {
			account.setStatus("2");
		} else {
			account.setStatus("1");
		}
		
		// A non-empty businessSystemId gives the new account exactly one business system, looked
		// up by id; otherwise the converted value is left as it is.
		String businessSystemId = accountVO.getBusinessSystemId();
		if (businessSystemId != null && !"".equals(businessSystemId)){
			BusinessSystem businessSystem = businessSystemService.getById(accountVO.getBusinessSystemId());
			Set<BusinessSystem> businessSystems = new HashSet<BusinessSystem>();
			businessSystems.add(businessSystem);
			account.setBusinessSystems(businessSystems);
		}
		
		// New accounts start with the initial password and record the logged-in account as both
		// creator and modifier.
		Account sessionAccount = getLoginAccount();
		account.setPassword(RightConstants.INITIALPASSWORD);
		account.setRecorder(sessionAccount);
		account.setModifier(sessionAccount);
		
		// The department chosen on the form sets the organization with no company. For type "1"
		// with an employee this is replaced below by the employee's department and company.
		Organization organ = organMgrService.getOrganizationById(accountVO.getDeptNameId());
		account.setOrganization(organ, null);
		

		String accountType = accountVO.getType();
		
		//集成部署不能设置主库账户
		if (FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE)) {
			account.setIsMaster(false);
		}
		
		// Type "1" with an employee is saved together with that employee through
		// saveAccountAndUpdateEmployee; without one the employee link is cleared and a plain save
		// is used.
		if ("1".equals(accountType)){
			String employeId = accountVO.getEmployee();
			account.setType("1");
			
			if (employeId != null && !"".equals(employeId)){
				Employee employee = organMgrService.getEmployeeById(employeId);
				account.setOrganization(employee.getDept(), employee.getComp());
				accountMgrService.saveAccountAndUpdateEmployee(account, employee);
			} else {
				account.setEmployee(null);
				accountMgrService.saveAccount(account);
			}
		} else if ("5".equals(accountType)) {		//应用账户
			account.setEmployee(null);
			if (StringUtils.isBlank(account.getProp1())) {		//应用服务账户权限使用该字段
				account.setProp1(account.getLoginName());
			}
			accountMgrService.saveAccount(account);
		} else {
			// Any other type keeps what the form sent and falls back to "1" when blank.
			if (StringUtils.isBlank(account.getType())) {
				account.setType("1");
			}
			accountMgrService.saveAccount(account);
		}
		return UIComponents.SUCCESS;
	}

	@RequestMapping(value = "/updateAccountManager", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateAccountManager(@Valid @ModelAttribute("accountVO")AccountVO accountVO, Errors errors, String oldLoginName)
			throws FrameworkException {
		logger.debug("\n updateAccountManager() is running!");
		// Validation errors return before the nonce is checked, so a rejected form can be
		// resubmitted with the same nonce.
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}

		// Same master-account rule as saveAccountManager: a master account without a name is
		// rejected.
		if (accountVO.getIsMaster()){
			if (StringUtils.isBlank(accountVO.getName())){
				Map<String, Object> hashMap = getValidateMessage(errors);
				this.addValidateMessage(hashMap, "name", "主账户必须关联员工");
				return hashMap;
			}
		}
		
		// The duplicate check applies only when the login name changed. With oldLoginName "a" and
		// new name "b", an existing "b" rejects the update. When the names match or oldLoginName
		// is blank, the lookup result is used only later as the old account.
		Account oldAccount = accountMgrService.getAccountByLoginName(accountVO.getLoginName());
		if (StringUtils.isNotBlank(oldLoginName) && !oldLoginName.equals(accountVO.getLoginName()) ){
			if (oldAccount !=null) {
				Map<String, Object> hashMap = getValidateMessage(errors);
				this.addValidateMessage(hashMap, "loginName", "登录名不能重复！");
				return hashMap;
			}	
		}
		
		// Must match a nonce created by a toEdit* handler under "/updateData".
		validationNonce("/updateData");

		// The entity stored by the edit page is the base of the update. The VO is copied onto it,
		// with id, password, mobile and mobilePassword given to the transform as a separate field
		// list.
		Account origAccount = getObjectByOptimisticToken();
		Account account = UIComponents.transform(accountVO, origAccount, 
				new String[]{"id","password","mobile","mobilePassword"},AccountVO.VO_CONVERT_ENTITY);
		
		// Same checkbox mapping as on create: "on" becomes "2", anything else becomes "1".
		if ("on".equals(account.getStatus())) {
			account.setStatus("2");
		} else {
			account.setStatus("1");
		}
		// The form's department replaces the organization, with no company set.
		Organization organ = organMgrService.getOrganizationById(accountVO.getDeptNameId());
		account.setOrganization(organ, null);
		
		String accountType = accountVO.getType();
		// For type "1" with an employee, the employee's department and company are used only when
		// the form left no department. The update then goes through updateAccountAndUpdateEmployee
		// with the account found by login name above.
		if ("1".equals(accountType)){
			String selectEmployeeId = accountVO.getEmployee();
			if (selectEmployeeId != null && !"".equals(selectEmployeeId)){
				Employee employee = organMgrService.getEmployeeById(selectEmployeeId);
				if (account.getDept() == null) {
					account.setOrganization(employee.getDept(), employee.getComp());
				}
				accountMgrService.updateAccountAndUpdateEmployee(oldAccount, account);
			} else {
				account.setEmployee(null);	
				accountMgrService.updateAccount(account);
			}
		} else if ("5".equals(accountType)) {		//应用账户
			account.setEmployee(null);	
			accountMgrService.updateAccount(account);
		} else {
			accountMgrService.updateAccount(account);
		}
		
		// The token is cleared only on this success path; each early return above leaves it
		// stored.
		clearOptimisticToken();
		return UIComponents.SUCCESS;
	}

	@RequestMapping(value = "/deleteAccountManager", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deletedataAccountManager(String id) {
		logger.debug("\n deletedataAdmin() is running!");
		if (StringUtils.isNotEmpty(id)) {
			// id is a comma-separated list: "a,b" deletes two accounts in one service call. An
			// empty id returns ERROR.
			String[] tmpdataids = id.split(",");
			accountMgrService.deleteAccountByIds(tmpdataids);
			return UIComponents.SUCCESS;
		}
		return UIComponents.ERROR;
	}

	@RequestMapping(value = "/listDataAccountManager", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listDataAccountManager(String businessSystemFlag, String orgId) {
		logger.debug("\n listDataAccountManager() is running!");
		String businessSystemId = null;
		// Any non-empty flag limits the list to the current business system; otherwise
		// businessSystemId stays null for both queries.
		if (StringUtils.isNotEmpty(businessSystemFlag)){
			businessSystemId = getCurrentBusinessSystemId();
		}

		PaginationObject<Account> tmpPaginObject = null;
		// With an organization, its layerOrder plus % is passed, so a layerOrder of "001" becomes
		// "001%". Without an organization, the normal-account query is called with "1".
		if (StringUtils.isNotEmpty(orgId)){
			Map<String, Object> params = new HashMap<String,Object> ();
			Organization organization = organMgrService.getOrganizationById(orgId);
			params.put("layerOrder", new StringBuilder(String.valueOf(organization.getLayerOrder())).append("%").toString());
			params.put("businessSystemId", businessSystemId);
			tmpPaginObject = accountMgrService.getAccountPaginationObject(params,getPaginationParam());
		} else {
			tmpPaginObject = accountMgrService.getNormalAccountPaginationObject(businessSystemId,"1", getPaginationParam());
		}

		// Each loaded account's employee gets its station names joined with commas: stations X and
		// Y give "X,Y", and no stations give "". This changes the loaded entities before they are
		// converted.
		List<Account> result = tmpPaginObject.getResultList();
		if (result != null && result.size() >0){
			for (Account account : result) {
				Employee employee = account.getEmployee();
				if (employee != null) {
					Set<Station> stations = employee.getStations();
					StringBuffer buffer = new StringBuffer();
					String stationNames = "";
					// 多岗位处理
					if (stations != null && stations.size() > 0) {
						String tempName = null;
						for (Station station : stations) {
							tempName = station.getName();
							buffer.append(tempName);
							buffer.append(",");
						}
						stationNames = buffer.substring(0, buffer.length() - 1);
					}
					account.getEmployee().setStationNames(stationNames);;
				}
			}
		}
		
		// Converts the page to AccountVO with ENTITY_CONVERT_VO, then to the jqGrid response map.
		PaginationObject<AccountVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject,AccountVO.class,AccountVO.ENTITY_CONVERT_VO);
		return UIComponents.transformJqGridData(resultPaginObject);
	}
	
	/**
	 * @Description 主账户列表显示
	 * @param orgId
	 * @param keyName
	 * @return
	 */
	@RequestMapping(value = "/listDataMasterAccountManager", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listDataMasterAccountManager(String orgId,String keyName) {
		logger.debug("\n listDataMasterAccountManager() is running!");
		// "0" is the layerOrder used when no orgId is given.
		String layerOrder = "0";

		UserView userView = AccountHelper.getUserView();
		if (StringUtils.isNotEmpty(orgId)){ 
			//只能在上级或本级机构账户管理设置账户权限
			if (!userView.isAdmin()){
				if (StringUtils.isNotEmpty(userView.getDeptId()) && userView.getCompId().equals(orgId)) {
					orgId = userView.getDeptId();
				}
			}		
			
			Organization organization = organMgrService.getOrganizationById(orgId);
			layerOrder = organization.getLayerOrder();
		} else {
			orgId = userView.getDeptId();
		}

		// Master accounts are queried by the resolved layerOrder and keyName.
		PaginationObject<Account> tmpPaginObject = accountMgrService.getMasterAccountsByOrg(layerOrder, keyName, "",getPaginationParam());
		PaginationObject<AccountVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject, AccountVO.class,AccountVO.ENTITY_CONVERT_VO);
		return UIComponents.transformJqGridData(resultPaginObject);
	}
	
	/**
	 * @Description 从账户列表显示
	 * @param orgId
	 * @param businessSystemId
	 * @param keyName
	 * @return
	 */
	@RequestMapping(value = "/listDataSlaveaAccountManager", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listDataSlaveaAccountManager(String orgId,String keyName,String businessSystemId) {
		logger.debug("\n listDataSlaveaAccountManager() is running!");
		String layerOrder = "0";
		// A blank businessSystemId switches layerOrder to "no" and uses "" as the id; otherwise
		// layerOrder stays "0".
		if(org.apache.commons.lang.StringUtils.isBlank(businessSystemId)){
			layerOrder="no";
			businessSystemId = "";
		}
		// When the id splits into more than one part, the second part is taken, and any commas
		// left are then removed. "a,b" gives "b", "a,b,c" gives "b", ",b" gives "b", and "a,"
		// splits into one element and ends as "a".
		if(businessSystemId.split(",").length>1){
			businessSystemId = businessSystemId.split(",")[1];
		}
		businessSystemId = businessSystemId.replaceAll(",", "");
		PaginationObject<Account> tmpPaginObject = accountMgrService.getSlaveaAccountsByOrg(layerOrder, keyName, "", businessSystemId,getPaginationParam());
		PaginationObject<AccountVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject, AccountVO.class,AccountVO.ENTITY_CONVERT_VO);
		return UIComponents.transformJqGridData(resultPaginObject);
	}
	
	/**
	 * @Description 应用账户列表显示
	 * @param businessSystemId
	 * @param keyName
	 * @return
	 */
	@RequestMapping(value = "/listDataAppAccountManager", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listDataAppAccountManager(String keyName,String businessSystemId) {
		logger.debug("\n listDataAppAccountManager() is running!");
		// Application accounts are filtered only by keyName and the given businessSystemId, with
		// no organization filter.
		PaginationObject<Account> tmpPaginObject = accountMgrService.getAppAccountsByOrg(keyName, "", businessSystemId,getPaginationParam());
		PaginationObject<AccountVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject, AccountVO.class,AccountVO.ENTITY_CONVERT_VO);
		return UIComponents.transformJqGridData(resultPaginObject);
	}

	@RequestMapping(value = "/listDataAccountManagerOfMultistage", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listDataAccountManagerOfMultistage(String businessSystemFlag) {
		logger.debug("\n listDataAccountManagerOfMultistage() is running!");
		String businessSystemId = null;
		// Same flag rule as listDataAccountManager: any non-empty flag selects the current
		// business system.
		if (StringUtils.isNotEmpty(businessSystemFlag)){
			businessSystemId = getCurrentBusinessSystemId();
		}

		PaginationObject<Account> tmpPaginObject = accountMgrService.getNormalAccountPaginationObject(businessSystemId,"1", getPaginationParam());
		// The result list is replaced by an empty list, so the grid gets the query's paging data
		// with no rows.
		tmpPaginObject.setResultList(new ArrayList<Account>());
		PaginationObject<AccountVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject,AccountVO.class,AccountVO.ENTITY_CONVERT_VO);
		return UIComponents.transformJqGridData(resultPaginObject);
	}

	@RequestMapping(value = "/showAccountManager")
	public String showAccountManager(String id, Model model) {
		Account account = null;
		// An id that is null, empty or only spaces leaves account null, and that null is what gets
		// transformed into the model.
		if (id != null && !"".equals(id.replace(" ", ""))) {
			account = accountMgrService.getAccountById(id);
		}
		AccountVO accountVO = UIComponents.transform(AccountVO.class, account);
		model.addAttribute("model", accountVO);
		return "@account-show";
	}
	
	@RequestMapping(value = "/enabledAccountManager", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> enabledAccountManager(Boolean enabled, String... id) {
		// Sets the enabled flag for every given id in one service call.
		accountMgrService.settingAccountEnabled(enabled, id);
		return UIComponents.SUCCESS;
	}
	
	@RequestMapping(value = "/accreditAccountManager", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> accreditAccountManager() {
		return UIComponents.SUCCESS;
	}
	
	@RequestMapping(value = "/getAccountListByRoleId", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getAccountListByRoleId(String roleId) {
		// The role id goes to the service as the "roleId" parameter; the page comes back converted
		// with ENTITY_CONVERT_VO.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("roleId", roleId);
		PaginationObject<Account> tmpPaginObject = accountMgrService.getAccountListByRoleId(parameters, getPaginationParam());
		return UIComponents.transformJqGridData(tmpPaginObject, AccountVO.class, null, AccountVO.ENTITY_CONVERT_VO);
	}
	
	@RequestMapping(value = "/searchData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> searchData(String keyName) throws Exception {
		Account account = new Account();
		// A keyword that is blank after removing spaces leaves both fields unset. Otherwise both
		// name and loginName become %keyword%, so "li" becomes "%li%".
		if (!StringUtils.isEmpty(keyName) && !"".equals(keyName.replace(" ", ""))) {
			account.setName("%" + keyName + "%");
			account.setLoginName("%" + keyName + "%");
		}
		PaginationObject<Account> accountList = accountMgrService.getAccountPaginationObjectByParams(account, getPaginationParam());
		
		// Same station-name joining as listDataAccountManager, applied to this page's accounts.
		List<Account> result = accountList.getResultList();
		if (result != null && result.size() >0){
			for (Account tmp : result) {
				Employee employee = tmp.getEmployee();
				if (employee != null) {
					Set<Station> stations = employee.getStations();
					StringBuffer buffer = new StringBuffer();
					String stationNames = "";
					// 多岗位处理
					if (stations != null && stations.size() > 0) {
						String tempName = null;
						for (Station station : stations) {
							tempName = station.getName();
							buffer.append(tempName);
							buffer.append(",");
						}
						stationNames = buffer.substring(0, buffer.length() - 1);
					}
					tmp.getEmployee().setStationNames(stationNames);;
				}
			}
		}

		// Disabled accounts are dropped from the fetched page afterwards, so a page can show fewer
		// rows than requested while the paging data still comes from the query.
		List<Account> accounts = accountList.getResultList();
		Iterator<Account> iterator = accounts.iterator();
		while (iterator.hasNext()) {
			Account tmp = iterator.next();
			if (!tmp.getEnabled()) {
				iterator.remove();
			}
		}

		PaginationObject<AccountVO> accountVOList = UIComponents.transformPaginationObject(accountList,AccountVO.class,AccountVO.ENTITY_CONVERT_VO);

		return UIComponents.transformJqGridData(accountVOList);
	}
	
	@RequestMapping(value = "/searchDataOfMultistage", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> searchDataOfMultistage(String keyName, String orgId) throws Exception {
		Account account = new Account();
		if (!StringUtils.isEmpty(keyName) && !"".equals(keyName.replace(" ", ""))) {
			account.setName("%" + keyName + "%");
			account.setLoginName("%" + keyName + "%");
		}

		// Without an orgId an empty PaginationObject is converted and returned. With one, accounts
		// under the organization's layerOrder that match keyName are fetched.
		PaginationObject<Account> accountList = new PaginationObject<Account>();
		if (StringUtils.isNotEmpty(orgId)){ 
			Organization organization = organMgrService.getOrganizationById(orgId);
			accountList = accountMgrService.getAccountsByOrg(organization.getLayerOrder(), keyName, getPaginationParam());
		}
		
		// Converted without a convert flag, unlike the list handlers that pass ENTITY_CONVERT_VO.
		PaginationObject<AccountVO> accountVOList = UIComponents.transformPaginationObject(accountList,AccountVO.class);
		return UIComponents.transformJqGridData(accountVOList);
	}
	
	/**
	 * 岗位所关联的账户信息
	 * @param stationId	岗位ID
	 * @return
	 */
	@RequestMapping(value = "/getAccountListByStationId", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getAccountListByStationId(String stationId) {
		// Returns a plain list rather than a page, converted with ENTITY_CONVERT_VO.
		List<Account> accountList = accountMgrService.getAccountListByStationId(stationId);
		List<AccountVO> accountVOList = UIComponents.transformList(accountList, AccountVO.class, AccountVO.ENTITY_CONVERT_VO);
		return UIComponents.transformJqGridData(accountVOList);
	}
	
	/**
	 * 机构所关联的账户信息
	 * @param orgId
	 * @return
	 */
	@RequestMapping(value = "/getAccountListByOrgId", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getAccountListByOrgId(String orgId) {
		Map<String, Object> params = new HashMap<String,Object> ();
		Organization organization = organMgrService.getOrganizationById(orgId);
		// Filters by the organization's layerOrder plus % and by the current business system.
		params.put("layerOrder", new StringBuilder(String.valueOf(organization.getLayerOrder())).append("%").toString());
		params.put("businessSystemId", getCurrentBusinessSystemId());
		
		PaginationObject<Account> accountList = accountMgrService.getAccountPaginationObject(params,getPaginationParam());
		
		PaginationObject<AccountVO> accountVOList = UIComponents.transformPaginationObject(accountList,AccountVO.class);
		return UIComponents.transformJqGridData(accountVOList);
	}

	/**
	 * 搜索默认机构和岗位下和业务系统下的用户
	 * @param orgId
	 * @param stationId
	 * @param keyword
	 * @param organFilter
	 * @param businessSystemId
	 */
	@RequestMapping(value = "/searchAccountList", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> searchAccountList(String orgId, String stationId, String keyword, boolean organFilter, String businessSystemId) {

		Map<String, Object> params = new HashMap<String, Object>();
		// Organization and station filters apply only when organFilter is true. The keyword
		// applies either way and is wrapped as %keyword%.
		if (organFilter) {
			if (StringUtils.isNotEmpty(orgId)) {
				Organization organization = organMgrService.getOrganizationById(orgId);
				params.put("layerOrder", new StringBuilder(String.valueOf(organization.getLayerOrder())).append("%").toString());
			}

			if (StringUtils.isNotEmpty(stationId)) {
				params.put("stationId", stationId);
			}
		}

		if (StringUtils.isNotEmpty(keyword)) {
			keyword = new StringBuilder("%").append(keyword).append("%").toString();
			params.put("keyword", keyword);
		}
		// A blank businessSystemId falls back to the current system unless the user view has a
		// super admin, in which case no business-system filter is added. An explicit id is always
		// used.
		if(org.apache.commons.lang.StringUtils.isBlank(businessSystemId)){
			if(AccountHelper.getUserView().getSuperAdmin()==null){
				businessSystemId = getCurrentBusinessSystemId();
				params.put("businessSystemId", businessSystemId);
			}
		}else{
			params.put("businessSystemId", businessSystemId);
		}
		
		
		PaginationObject<Account> accountList = accountMgrService.queryAccountList(params, getPaginationParam());
		PaginationObject<AccountVO> accountVOList = UIComponents.transformPaginationObject(accountList, AccountVO.class);
		return UIComponents.transformJqGridData(accountVOList);
	}
	/**
	 * 搜索默认机构和岗位下和业务系统下的手机用户
	 * @param orgId
	 * @param stationId
	 * @param keyword
	 * @param organFilter
	 * @param businessSystemId
	 */
	@RequestMapping(value = "/searchAccountList4Imei", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> searchAccountList4Imei(String orgId, String stationId, String keyword, boolean organFilter, String businessSystemId) {

		Map<String, Object> params = new HashMap<String, Object>();
		// orgId is also sent as sqlType. The value "customer" skips the organization, station and
		// keyword filters, while the business-system rule below still applies.
		params.put("sqlType", orgId);
		if(orgId!=null && orgId.equals("customer")){//客户
		}else{
		if (organFilter) {
			if (StringUtils.isNotEmpty(orgId)) {
				Organization organization = organMgrService.getOrganizationById(orgId);
				params.put("layerOrder", new StringBuilder(String.valueOf(organization.getLayerOrder())).append("%").toString());
			}

			if (StringUtils.isNotEmpty(stationId)) {
				params.put("stationId", stationId);
			}
		}

		if (StringUtils.isNotEmpty(keyword)) {
			keyword = new StringBuilder("%").append(keyword).append("%").toString();
			params.put("keyword", keyword);
		}
		}
		if(org.apache.commons.lang.StringUtils.isBlank(businessSystemId)){
			if(AccountHelper.getUserView().getSuperAdmin()==null){
				businessSystemId = getCurrentBusinessSystemId();
				params.put("businessSystemId", businessSystemId);
			}
		}else{
			params.put("businessSystemId", businessSystemId);
		}
		
		
		// Same parameter map as searchAccountList apart from sqlType and the "customer" case, but
		// queried through queryAccountList4Imei.
		PaginationObject<Account> accountList = accountMgrService.queryAccountList4Imei(params, getPaginationParam());
		PaginationObject<AccountVO> accountVOList = UIComponents.transformPaginationObject(accountList, AccountVO.class);
		return UIComponents.transformJqGridData(accountVOList);
	}
	
	@RequestMapping(value = "/openUserAuthorPage")
	public String openUserAuthorPage(String accountId, Model model) {
		model.addAttribute("accountId", accountId);
		return "@account-auth";
	}
	
	@RequestMapping(value = "/repeatLoginName", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> repeatLoginName(String loginName) {
		// Answers "repeat" when an account already has this login name, else "norepeat"; the same
		// lookup rejects duplicates on save.
		Map<String, Object> result = new HashMap<String, Object>();
		Account account = accountMgrService.getAccountByLoginName(loginName);
		
		if (account != null){
			result.put("loginName", "repeat");
		} else {
			result.put("loginName", "norepeat");
		}
		
		return result;
	}
	
	@RequestMapping(value = "/toIndexMainaccount")
	public String toIndexMainaccount(Model model){
		UserView ue = AccountHelper.getUserView();
		
		// The slave-account page is shown in component mode, or in application or
		// application-component mode when the user is system admin of the current business system.
		// Every other case gets the master-account page.
		if (FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE) || ((FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_COMPONENT_MODE) ||
				FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE)) && ue.getSystemAdmin(getCurrentBusinessSystemId()) != null)){
			// superAdmin and sysAdmin reach the view as the strings "true" or "false".
			Boolean superAdmin = ue.hasSuperAdmin();
			Boolean sysAdmin = false;
			sysAdmin = (ue.getSystemAdmin(getCurrentBusinessSystemId())!=null);
			
			model.addAttribute("superAdmin", superAdmin.toString());
			model.addAttribute("sysAdmin", sysAdmin.toString());
			model.addAttribute("deployMode", FrameworkConstants.MODE);
			// businessSystemId is set in component mode, or outside it for a system admin who is
			// not super admin. A super admin, or a user who is neither, gets no such attribute.
			if (FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE)) {
				model.addAttribute("businessSystemId", getCurrentBusinessSystemId());
			} else {
				if (superAdmin == true) {
					
				} else if (superAdmin == false && sysAdmin == true){
					model.addAttribute("businessSystemId", getCurrentBusinessSystemId());
				} else {
				}
			}
			return URL_TO_INDEX_MANAGERACCOUNT_SLAVE;
		} else {
			return URL_TO_INDEX_MANAGERACCOUNT_MASTER;
		}
	}
	
	@RequestMapping(value = "/toNewMasterAccountManager")
	public String toNewMasterAccountManager(Model model) {
		logger.debug("\n toNewMasterAccountManager() is running!");
		AccountVO accountVO = new AccountVO();
		model.addAttribute("model", accountVO);
		return URL_TO_NEW_MANAGERACCOUNT_MASTER;
	}
	
	@RequestMapping(value = "/toEditMasterAccountManager")
	public String toEditMasterAccountManager(String id, Model model) {
		logger.debug("\n toEditMasterAccountManager() is running!");
		createNonce("/updateData");
		if (StringUtils.isNotEmpty(id)) {
			Account account = accountMgrService.getAccountById(id);
			setObjectByOptimisticToken(account);

			AccountVO accountVO = UIComponents.transform(AccountVO.class, account);
			if (account.getDept() != null) {
				accountVO.setDeptName(account.getDept().getName());
				accountVO.setDeptNameId(account.getDept().getId());
			}
			if (account.getComp() != null){
				accountVO.setCompName(account.getComp().getName());
				accountVO.setCompNameId(account.getComp().getId());
			}
			
			List<BusinessSystem> businessSystems = account.getEnableBusinessSystems();
			if (businessSystems!=null && businessSystems.size()>0){ 
				StringBuffer sb = new StringBuffer();
				for (BusinessSystem businessSystem:businessSystems){
					sb.append(businessSystem.getName());sb.append(",");
				}
				accountVO.setBusinessSystemName(sb.substring(0, sb.length()-1));
			} 

			model.addAttribute("model", UIComponents.transform(account, accountVO, AccountVO.ENTITY_CONVERT_VO2));
			return URL_TO_NEW_MANAGERACCOUNT_MASTER;
		} else {
			return "error";
		}
	}
	
	@RequestMapping(value = "/showMasterAccountManager")
	public String showMasterAccountManager(String id, Model model) {
		Account account = null;
		if (id != null && !"".equals(id.replace(" ", ""))) {
			account = accountMgrService.getAccountById(id);
		}
		AccountVO accountVO = UIComponents.transform(AccountVO.class, account);
		model.addAttribute("model", accountVO);
		return URL_TO_SHOW_MANAGERACCOUNT_MASTER;
	}
	
	@RequestMapping(value = "/toIndexSlaveaccount")
	public String toIndexSlaveaccount(Model model){
		// Reads the login Account from the Shiro session attribute "loginUser" rather than from
		// the user view.
		Account account = (Account)SecurityUtils.getSubject().getSession().getAttribute("loginUser");
		Boolean superAdmin = false;
		superAdmin =(account.getSuperAdmin()!=null);
		Boolean sysAdmin = false;
		sysAdmin = (account.getSystemAdmin(getCurrentBusinessSystemId())!=null);
		
		model.addAttribute("superAdmin", superAdmin.toString());
		model.addAttribute("sysAdmin", sysAdmin.toString());
		model.addAttribute("deployMode", FrameworkConstants.MODE);
		// Unlike toIndexMainaccount, a user who is neither super admin nor system admin gets an
		// explicit empty businessSystemId.
		if (FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE)) {
			model.addAttribute("businessSystemId", getCurrentBusinessSystemId());
		} else {
			if (superAdmin == true) {
				
			} else if (superAdmin == false && sysAdmin == true){
				model.addAttribute("businessSystemId", getCurrentBusinessSystemId());
			} else {
				model.addAttribute("businessSystemId", "");
			}
		}
		
		return URL_TO_INDEX_MANAGERACCOUNT_SLAVE;
	}
	
	@RequestMapping(value = "/toNewSlaveAccountManager")
	public String toNewSlaveAccountManager(String appId,Model model) {
		logger.debug("\n toNewSlaveAccountManager() is running!");
		BusinessSystem businessSystem = null;
		// The pre-filled business system comes from the user view's current system in component
		// mode. Outside it, appId is used, or the current business system id when appId is blank.
		if(FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE)){
			businessSystem = AccountHelper.getUserView().getCurSystem();
		}else {
			if(StringUtils.isNotBlank(appId)){
				businessSystem = businessSystemService.getById(appId);
			}else{
				businessSystem = businessSystemService.getById(getCurrentBusinessSystemId());
			}
		}
		AccountVO accountVO = new AccountVO();
		accountVO.setBusinessSystemId(businessSystem.getId());
		accountVO.setBusinessSystemName(businessSystem.getName());
		model.addAttribute("model", accountVO);
		return URL_TO_NEW_MANAGERACCOUNT_SLAVE;
	}
	
	@RequestMapping(value = "/toEditSlaveAccountManager")
	public String toEditSlaveAccountManager(String id, Model model) {
		logger.debug("\n toEditSlaveAccountManager() is running!");
		// Prepares the same "/updateData" nonce and optimistic token as toEditAccountManager, so
		// the form posts to updateAccountManager.
		createNonce("/updateData");
		if (StringUtils.isNotEmpty(id)) {
			Account account = accountMgrService.getAccountById(id);
			setObjectByOptimisticToken(account);

			AccountVO accountVO = UIComponents.transform(AccountVO.class, account);
			if (account.getDept() != null) {
				accountVO.setDeptName(account.getDept().getName());
				accountVO.setDeptNameId(account.getDept().getId());
			}
			if (account.getComp() != null){
				accountVO.setCompName(account.getComp().getName());
				accountVO.setCompNameId(account.getComp().getId());
			}
			
			// Both ids and names are joined with commas, each with the trailing comma cut off:
			// systems with ids 1 and 2 give businessSystemId "1,2".
			List<BusinessSystem> businessSystems = account.getEnableBusinessSystems();
			if (businessSystems!=null && businessSystems.size()>0){ 
				StringBuffer sbId = new StringBuffer();
				StringBuffer sbName = new StringBuffer();
				for (BusinessSystem businessSystem:businessSystems){
					sbId.append(businessSystem.getId());sbId.append(",");
					sbName.append(businessSystem.getName());sbName.append(",");
				}
				accountVO.setBusinessSystemId(sbId.substring(0, sbId.length()-1));
				accountVO.setBusinessSystemName(sbName.substring(0, sbName.length()-1));
			} 
			
			// In component mode the form always shows the account as non-master, matching the rule
			// that blocks master accounts there on create.
			if (FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE)){
				accountVO.setIsMaster(false);
			}

			model.addAttribute("model", UIComponents.transform(account, accountVO, AccountVO.ENTITY_CONVERT_VO2));
			return URL_TO_NEW_MANAGERACCOUNT_SLAVE;
		} else {
			return "error";
		}
	}
	
	@RequestMapping(value = "/showSlaveAccountManager")
	public String showSlaveAccountManager(String id, Model model) {
		Account account = null;
		if (id != null && !"".equals(id.replace(" ", ""))) {
			account = accountMgrService.getAccountById(id);
		}
		AccountVO accountVO = UIComponents.transform(AccountVO.class, account);
		model.addAttribute("model", accountVO);
		return URL_TO_SHOW_MANAGERACCOUNT_SLAVE;
	}
	
	@RequestMapping(value = "/toIndexAppaccount")
	public String toIndexAppaccount(){
		return URL_TO_INDEX_MANAGERACCOUNT_APP;
	}
	
	@RequestMapping(value = "/toNewAppAccountManager")
	public String toNewAppAccountManager(Model model) {
		logger.debug("\n toNewAppAccountManager() is running!");
		AccountVO accountVO = new AccountVO();
		model.addAttribute("model", accountVO);
		return URL_TO_NEW_MANAGERACCOUNT_APP;
	}
	
	@RequestMapping(value = "/toEditAppAccountManager")
	public String toEditAppAccountManager(String id, Model model) {
		logger.debug("\n toEditAppAccountManager() is running!");
		// Same preparation as toEditAccountManager: nonce, stored entity, organization fields and
		// joined business-system names, returning the app-account update view.
		createNonce("/updateData");
		if (StringUtils.isNotEmpty(id)) {
			Account account = accountMgrService.getAccountById(id);
			setObjectByOptimisticToken(account);

			AccountVO accountVO = UIComponents.transform(AccountVO.class, account);
			if (account.getDept() != null) {
				accountVO.setDeptName(account.getDept().getName());
				accountVO.setDeptNameId(account.getDept().getId());
			}
			if (account.getComp() != null){
				accountVO.setCompName(account.getComp().getName());
				accountVO.setCompNameId(account.getComp().getId());
			}
			
			List<BusinessSystem> businessSystems = account.getEnableBusinessSystems();
			if (businessSystems!=null && businessSystems.size()>0){ 
				StringBuffer sb = new StringBuffer();
				for (BusinessSystem businessSystem:businessSystems){
					sb.append(businessSystem.getName());sb.append(",");
				}
				accountVO.setBusinessSystemName(sb.substring(0, sb.length()-1));
			} 

			model.addAttribute("model", UIComponents.transform(account, accountVO, AccountVO.ENTITY_CONVERT_VO2));
			return URL_TO_NEW_MANAGERACCOUNT_APP;
		} else {
			return "error";
		}
	}
	
	@RequestMapping(value = "/showAppAccountManager")
	public String showAppAccountManager(String id, Model model) {
		// Same null handling as showAccountManager: an id of only spaces puts a transform of null
		// into the model.
		Account account = null;
		if (id != null && !"".equals(id.replace(" ", ""))) {
			account = accountMgrService.getAccountById(id);
		}
		AccountVO accountVO = UIComponents.transform(AccountVO.class, account);
		model.addAttribute("model", accountVO);
		return URL_TO_SHOW_MANAGERACCOUNT_APP;
	}
	
	@ViewResource(name = "超级管理员", description = "超级管理员-主界面显示")
	@RequestMapping(value = "/toIndexAdmin")
	public String toIndexAdmin() {
		return "@admin-index";
	}

	@RequestMapping(value = "/toNewAdmin")
	public String toNewAdmin(Model model) {
		logger.debug("\n toNewAdmin() is running!");
		return "@selectAccount";
	}

	@RequestMapping(value = "/saveAdmin", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveAdmin(String... accountIds) {
		logger.debug("\n saveAdmin() is running!");
		// Grants the super-admin role to every given account id in one call.
		String roleId = roleMgrService.getSuperAdminRole().getId();

		authorizeService.roleAuthorizeWithAccount(roleId, accountIds);
		return UIComponents.SUCCESS;
	}

	@RequestMapping(value = "/deleteDatasAdmin", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteDatasAdmin(String id) {
		logger.debug("\n deletedataAdmin() is running!");
		if (StringUtils.isNotEmpty(id)) {
			String[] tmpdataids = id.split(",");
			String loginId = getLoginUserView().getAccountId();
			// Sorting is needed before binarySearch. If the logged-in account is in the list,
			// nothing is revoked and only a prompt is returned.
			Arrays.sort(tmpdataids);
			if (Arrays.binarySearch(tmpdataids, loginId) >= 0){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("promptTip", "不能删除自身账户！");
				return map;
			}
			
			// The loop returns at the first built-in account, so a list mixing built-in and
			// ordinary accounts revokes none.
			for (String tmpdataid : tmpdataids) {
				Account account = accountMgrService.getAccountById(tmpdataid);
				if (account != null && account.getIsSystem()){
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("promptTip", "不能删除系统内置账户");
					return map;
				}
			}
			
			// Revokes the super-admin role from all listed ids in one call; no account delete is
			// called here.
			String roleId = roleMgrService.getSuperAdminRole().getId();
			authorizeService.roleClearWithAccount(roleId, tmpdataids);
			return UIComponents.SUCCESS;
		}
		return UIComponents.ERROR;
	}

	@RequestMapping(value = "/listDataAdmin", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listDataAdmin() {
		logger.debug("\n listDataAdmin() is running!");
		PaginationObject<Account> tmpPaginObject = accountMgrService.getSuperAdminPaginationObject(getPaginationParam());
		PaginationObject<AccountVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject, AccountVO.class);
		return UIComponents.transformJqGridData(resultPaginObject);
	}

	@RequestMapping(value = "/searchDataAdmin", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> searchDataAdmin(String name) throws Exception {
		logger.debug("\n searchDataAdmin() is running!");
		// The literal hint text of the search box is replaced with an empty name before the query.
		if (name.equals("输入姓名")) {
			name = "";
		}

		PaginationObject<Account> tmpPaginObject = accountMgrService.getSuperAdminPaginationObjectByName(name, getPaginationParam());
		PaginationObject<AccountVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject, AccountVO.class);
		return UIComponents.transformJqGridData(resultPaginObject);
	}

	
	
	/**************************超级管理员*********************************************************/
	
	@ViewResource(name = "超级管理员", description = "超级管理员-主界面显示")
	@RequestMapping(value = "/toIndexSuperAdmin")
	public String toIndexSuperAdmin() {
		return URL_TO_INDEX_SUPER_ADMIN;
	}
	
	@RequestMapping(value = "/toNewSuperAdmin")
	public String toNewSuperAdmin(Model model) {
		logger.debug("\n toNewAdmin() is running!");
		return "@selectAccount";
	}
	
	@RequestMapping(value = "/toNewSuperAdminAccount")
	public String toNewSuperAdminAccount(Model model) {
		// Creates a nonce under its own key "/toNewSuperAdminAccount", separate from the
		// "/updateData" key of the edit pages.
		createNonce("/toNewSuperAdminAccount");
		AccountVO accountVO = new AccountVO();
		model.addAttribute("model", accountVO);
		return URL_TO_NEW_MANAGERACCOUNT_SUPER_ADMIN;
	}
	
	@RequestMapping(value = "/saveSuperAdminAccount", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveSuperAdminAccount(@Valid @ModelAttribute("AccountVO")AccountVO accountVO, Errors errors) {
		logger.debug("\n saveSuperAdminAccount() is running!");
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}
		
		// Login names must be unique here as in saveAccountManager.
		Account oldAccount = accountMgrService.getAccountByLoginName(accountVO.getLoginName());
		if (oldAccount != null){	
			Map<String, Object> hashMap = getValidateMessage(errors);
			this.addValidateMessage(hashMap, "loginName", "登录名不能重复！");
			return hashMap;
		}
		
		Account account = UIComponents.transform(Account.class, accountVO, AccountVO.VO_CONVERT_ENTITY);
		account.setId(null);
		// Same checkbox mapping: "on" becomes "2", anything else becomes "1".
		if ("on".equals(account.getStatus())) {
			account.setStatus("2");
		} else {
			account.setStatus("1");
		}
		//添加创建人和修改人
		Account sessionAccount = getLoginAccount();
		account.setPassword(RightConstants.INITIALPASSWORD);
		account.setRecorder(sessionAccount);
		account.setModifier(sessionAccount);
		// Accounts made here are flagged as system accounts, and deleteDatasAdmin refuses to
		// revoke the role from such accounts.
		account.setIsSystem(true);
		
		// A blank employee field is stored as no employee.
		if (StringUtils.isBlank(accountVO.getEmployee())) {
			account.setEmployee(null);
		}
		
		Organization organ = organMgrService.getOrganizationById(accountVO.getDeptNameId());
		account.setOrganization(organ, null);
		
		// Saving comes first because the role grant needs the id of the stored account, taken from
		// the returned entity.
		Account temp = accountMgrService.saveAccount(account);
		
		//添加角色
		String roleId = roleMgrService.getSuperAdminRole().getId();
		authorizeService.roleAuthorizeWithAccount(roleId, new String[] { temp.getId() });
		
		return UIComponents.SUCCESS;
	}
	
	/**************************系统内置用户*********************************************************/
	
	@RequestMapping(value = "/toIndexSysaccount")
	public String toIndexSysaccount(){
		return URL_TO_INDEX_SYSACCOUNT;
	}
	
	@RequestMapping(value = "/toNewSysaccount")
	public String toNewSysaccount(){
		return URL_TO_UPDATE_ACCOUNT;
	}
	
	@RequestMapping(value = "/saveSysaccount")
	@ResponseBody
	public Map<String, Object> saveSysaccount(){
		return UIComponents.SUCCESS;
	}
	
	@RequestMapping(value = "/updateSysaccount")
	@ResponseBody
	public Map<String, Object> updateSysaccount(){
		return UIComponents.SUCCESS;
	}
	
	@RequestMapping(value = "/deleteDataSysaccount")
	public String deletedataSysaccount(){
		return URL_TO_INDEX_SYSACCOUNT;
	}
	
	@RequestMapping(value = "/listDataSysaccount")
	@ResponseBody
	public Map<String, Object> listDataSysaccount(){
		return UIComponents.transformJqGridData(new ArrayList<Account>());
	}
	
	@RequestMapping(value = "/getAccountByEmployeeName", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getAccountByEmployeeName(String employeeName) {
		// The account found by employee name is copied into a new VO and returned under "model".
		Account account = accountMgrService.getAccountByEmployeeName(employeeName);
		AccountVO accountVO = new AccountVO();
		UIComponents.transform(account, accountVO);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("model", accountVO);
		return result;
	}
}

/*
 * Serves the web pages and JSON endpoints for managing system user accounts within the current
 * business system. Form handlers create a one-time nonce, and the edit forms also store the loaded
 * account as an optimistic-lock token. The matching saveData or updateData POST must then pass
 * validationNonce, and updateData merges the posted values into that stored account. List
 * endpoints build a condition map of LIKE patterns, usually scoped by the current business system
 * id, and convert the service's Account page into SysUserVO rows in jqGrid format. Delete
 * endpoints refuse the whole request if any listed account is the caller's own or a built-in one.
 */
package framework.right.controller;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.exception.FrameworkException;
import framework.common.tools.FrameworkConstants;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.domain.Employee;
import framework.right.domain.Organization;
import framework.right.service.IAccountMgrService;
import framework.right.service.IBusinessSystemService;
import framework.right.service.IOrganMgrService;
import framework.right.service.ISysUserService;
import framework.right.utils.AccountHelper;
import framework.right.utils.RightConstants;
import framework.right.utils.UserView;
import framework.right.vo.SysUserVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.net.URLDecoder;
import java.util.ArrayList;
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

/**
 * Mapped under /web/right/sysuser; nonce, optimistic-token, pagination, login-account and
 * validation-message helpers come from BaseController.
 */
@Controller
@RequestMapping("/web/right/sysuser")
public class SysUserController extends BaseController<SysUserVO> {
	
	@Resource
	private IOrganMgrService organMgrService;
	
	@Resource
	private ISysUserService sysUserService;
	
	@Resource
    private IBusinessSystemService businessSystemService;
	
	@Resource
	private IAccountMgrService accountMgrService;

	/**用户状态*/
	public static final String  STATUS_NORMAL = "1";
	/**
	 * Account status codes; saveData assigns STATUS_NORMAL to every newly created account.
	 */
	public static final String  STATUS_LOCKED = "2";

	/**系统管理   系统用户管理*/
	public static final String URL_TO_INDEX_SYSUSER="right/account/account/sysaccount-index";
	/**
	 * View paths for the system-account pages; toIndexSysuser, toNewSysuser and toEditSysuser
	 * return the same strings as literals.
	 */
	public static final String URL_TO_NEW_MANAGERACCOUNT_SYSUSER="right/account/account/sysaccount/sysaccount-update";
	public static final String URL_TO_SHOW_MANAGERACCOUNT_SYSUSER="right/account/account/sysaccount/sysaccount-show";
	
	@RequestMapping("/toIndex")
	public String toIndex(Model model) {
		logger.debug("\n toIndex() is running!");
        // The current business system is loaded so the index page can show it under the "model"
        // attribute.
        BusinessSystem businessSystem = this.businessSystemService.getById(this.getCurrentBusinessSystemId());
        model.addAttribute("model", businessSystem);
		return "@sysuser-index";
	}
	
	@RequestMapping("/toIndexSysuser")
	public String toIndexSysuser(Model model) {
		logger.debug("\n toIndexSysuser() is running!");
        BusinessSystem businessSystem = this.businessSystemService.getById(this.getCurrentBusinessSystemId());
        model.addAttribute("model", businessSystem);
		
		return "right/account/account/sysaccount-index";
		
	}
	
	@RequestMapping("/toNewSysuser")
	public String toNewSysuser(Model model) {
		logger.debug("\n toNewSysuser() is running!");
        //创建一个一次性的令牌，防止重复点击
        this.createNonce("/saveData");
        // An empty VO is converted so the form renders blank fields; the nonce created above is
        // later checked by saveData.
        SysUserVO sysUserVO = new SysUserVO();
        model.addAttribute("model", UIComponents.transform(SysUserVO.class, sysUserVO, SysUserVO.ENTITY_CONVERT_VO));
		return "right/account/account/sysaccount/sysaccount-update";
	}
	
	@RequestMapping("/toEditSysuser")
	public String toEditSysuser(String id, Model model) {
		logger.debug("\n toEditSysuser() is running!");
		 //创建一个一次性的令牌，防止重复点击
        this.createNonce("/updateData");
        // A null or empty id renders the "error" view without loading anything, but the
        // /updateData nonce has already been created by then.
        if(StringUtils.isNotEmpty(id)){
        	// The loaded entity is kept as the optimistic-lock token, and updateData later copies
        	// the posted values onto this same object.
        	Account account = this.sysUserService.getById(id);
        	//放入乐观锁的令牌
            this.setObjectByOptimisticToken(account);
         // 实体转换成VO
            SysUserVO sysUserVO = new SysUserVO();
            model.addAttribute("model", UIComponents.transform(account, sysUserVO, SysUserVO.ENTITY_CONVERT_VO));
            return "right/account/account/sysaccount/sysaccount-update";
	       }
	       return "error";
		
		
	}
	
	@RequestMapping("/toMultistageIndex")
	public String toMultistageIndex(Model model) {
		logger.debug("\n toIndex() is running!");
		return "@sysuser-multistage-index";
	}
	
	@RequestMapping("/toNew")
	public String toNew(Model model) {
		logger.debug("\n toNew() is running!");
		//创建一个一次性的令牌，防止重复点击
        this.createNonce("/saveData");
        SysUserVO sysUserVO = new SysUserVO();
        // Same flow as toNewSysuser, but it renders the "@sysuser-update" view instead of the
        // system-account page.
        model.addAttribute("model", UIComponents.transform(SysUserVO.class, sysUserVO, SysUserVO.ENTITY_CONVERT_VO));
		return "@sysuser-update";
	}
	
	@RequestMapping("/toSelect")
	public String toSelect(Model model) {
		logger.debug("\n toNew() is running!");
        // A plain VO is used here with no nonce, because this page only selects users and does not
        // submit to saveData.
        model.addAttribute("model", new SysUserVO());
		return "@user-list";
	}
	
	/**
	 * 选择员工跳转页面*/
	
	@RequestMapping("/toEmployeeList")
	public String toEmployeeList() {
		logger.debug("\n toEmployeeList() is running!");
		return "@selectNoAccountEmployee";
	}
	
	@RequestMapping("/toEdit")
	public String toEdit(String id, Model model) {
		logger.debug("\n toEdit() is running!");
		 //创建一个一次性的令牌，防止重复点击
        this.createNonce("/updateData");
        // Same flow as toEditSysuser: a missing id yields "error", otherwise the account becomes
        // the optimistic token for updateData.
        if(StringUtils.isNotEmpty(id)){
        	Account account = this.sysUserService.getById(id);
        	//放入乐观锁的令牌
            this.setObjectByOptimisticToken(account);
         // 实体转换成VO
            SysUserVO sysUserVO = new SysUserVO();
            model.addAttribute("model", UIComponents.transform(account, sysUserVO, SysUserVO.ENTITY_CONVERT_VO));
            return "@sysuser-update";
	       }
	       return "error";
	}
	
	@RequestMapping("/listData")
	@ResponseBody
    public Map<String, Object> listData(String keyword) throws Exception {
		logger.debug("\n listData() is running!");
		
        Map<String, Object> conditions = new HashMap<String, Object>();
        // A single keyword is applied as the same LIKE pattern to three fields; for example "adm"
        // becomes "%adm%" for loginName, nickname and name.
        if (StringUtils.isNotEmpty(keyword)) {
        	//解码
        	keyword = URLDecoder.decode(URLDecoder.decode(keyword,"UTF-8"),"UTF-8");
            conditions.put("loginName", (new StringBuilder("%")).append(keyword).append("%").toString());
            conditions.put("nickname", (new StringBuilder("%")).append(keyword).append("%").toString());
            conditions.put("name", (new StringBuilder("%")).append(keyword).append("%").toString());
        }
        UserView uv = AccountHelper.getUserView();
        //非超级管理员（组件模式下的系统管理员除外）只查询当前系统的用户
        if (!uv.hasSuperAdmin()&&!((FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE))&&(uv.getSystemAdmin(uv.getCurSystem().getId())!=null))) {
            if(FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE)&&(uv.getSystemAdmin(uv.getCurSystem().getId())!=null)){
            	String businessSystemId = this.getCurrentBusinessSystemId();
              conditions.put("businessSystemId", businessSystemId);
            }else{
              //当前系统ID
		       String businessSystemId = this.getCurrentBusinessSystemId();
		       conditions.put("businessSystemId", businessSystemId);
            }
          }
        
        // roleType "1" is added on every call, whatever the keyword or the caller's role.
        conditions.put("roleType", "1");
        // The service returns a page of Account entities; these are converted to SysUserVO and
        // then into the map layout jqGrid expects.
        PaginationObject<Account> tmpPaginObject = sysUserService.getPaginationObjectByParams4HQL(conditions,getPaginationParam());
        PaginationObject<SysUserVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject, SysUserVO.class);

        return UIComponents.transformJqGridData(resultPaginObject);
    }
	
	@RequestMapping("/listDataOfMultiStage")
	@ResponseBody
    public Map<String, Object> listDataOfMultiStage(String keyword) throws Exception {
		logger.debug("\n listDataOfMultiStage() is running!");
        Map<String, Object> conditions = new HashMap<String, Object>();
        //当前系统ID
       String businessSystemId = this.getCurrentBusinessSystemId();
       // Unlike listData, this query is always limited to the current business system, even for
       // super admins.
       conditions.put("businessSystemId", businessSystemId);
      
        if (StringUtils.isNotEmpty(keyword)) {
        	//解码
        	keyword = URLDecoder.decode(URLDecoder.decode(keyword,"UTF-8"),"UTF-8");
            conditions.put("loginName", (new StringBuilder("%")).append(keyword).append("%").toString());
            conditions.put("nickname", (new StringBuilder("%")).append(keyword).append("%").toString());
            conditions.put("name", (new StringBuilder("%")).append(keyword).append("%").toString());
        }
        
        PaginationObject<Account> tmpPaginObject=null;
        PaginationParam paginationParam = this.getPaginationParam();
        
        UserView ue = AccountHelper.getUserView();
        // The caller's own account is loaded here but is only used in the non-admin branch, to
        // reach its employee.
        Account account = this.accountMgrService.getAccountById(ue.getAccountId());
        // Super admins and admins of the current system get the full filtered list. Other callers
        // only see results if their employee's department lies within the business system's
        // organization subtree.
        if(ue.hasSuperAdmin() || ue.getSystemAdmin(businessSystemId)!=null) {
        	tmpPaginObject = this.sysUserService.getPaginationObjectByParams4HQL(conditions, paginationParam);
        }else {
        	Employee employee = account.getEmployee();
            boolean hasOrganAuth = false;
            Organization accountOrg = null;
            if(employee!=null) {
            	accountOrg = employee.getDept();
            	BusinessSystem businessSystem = this.businessSystemService.getById(this.getCurrentBusinessSystemId());
                Organization sysOrg = businessSystem.getOrganization();
                if(sysOrg!=null&& accountOrg!=null) {
                	// The sub-organization list under the system's root organization is searched
                	// by id for the caller's department; the first match sets hasOrganAuth.
                	List<Organization> list = this.organMgrService.getSubOrganizationListByParentId(sysOrg.getId(),-1,true);
                	for(Organization org:list) {
                		if(org.getId().equals(accountOrg.getId())) {
                			hasOrganAuth = true;
                			break;
                		}
                	}
                }
            }
            if(hasOrganAuth) {
        	    // accountOrg is non-null here because hasOrganAuth can only be set after the null
        	    // check; its layer order drives the service query.
        	    tmpPaginObject = this.sysUserService.getAccountsOfOrgan(conditions, accountOrg.getLayerOrder(), paginationParam);
          }else {
        	  // An empty page is returned when the caller has no employee, no department, the
        	  // system has no organization, or the department lies outside its subtree.
        	  tmpPaginObject = new PaginationObject<Account>();
            }
        }
        
        PaginationObject<SysUserVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject, SysUserVO.class);
        return UIComponents.transformJqGridData(resultPaginObject);
    }
	
	@RequestMapping("/userListData")
	@ResponseBody
    public Map<String, Object> userListData(String keyword) throws Exception {
		logger.debug("\n listData() is running!");
        Map<String, Object> conditions = new HashMap<String, Object>();
        //当前系统ID
       String businessSystemId = this.getCurrentBusinessSystemId();
       conditions.put("businessSystemId", businessSystemId);
      
        if (StringUtils.isNotEmpty(keyword)) {
        	//解码
        	keyword = URLDecoder.decode(URLDecoder.decode(keyword,"UTF-8"),"UTF-8");
            conditions.put("loginName", (new StringBuilder("%")).append(keyword).append("%").toString());
            conditions.put("nickname", (new StringBuilder("%")).append(keyword).append("%").toString());
            conditions.put("name", (new StringBuilder("%")).append(keyword).append("%").toString());
        }
        //分页对象  
        PaginationObject<Account> tmpPaginObject = sysUserService.getPaginationObjectOfSelectUser(conditions,getPaginationParam());
        PaginationObject<SysUserVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject, SysUserVO.class);

        return UIComponents.transformJqGridData(resultPaginObject);
    }
	
	@RequestMapping(value = "/saveData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> saveData(@Valid @ModelAttribute("sysUserVO") SysUserVO sysUserVO, Errors errors) throws FrameworkException {
        logger.debug("\n saveData() is running!");
        //输入参数验证
        if (errors.hasErrors()) {
            return getValidateMessage(errors);
        }
        //验证登录名是否重复
        Account oldAccount = accountMgrService.getAccountByLoginName(sysUserVO.getLoginName());
        // An existing account with the same login name returns a validation map with a loginName
        // message, and nothing is saved.
        if(oldAccount != null){
           Map<String, Object> hashMap = getValidateMessage(errors);
           addValidateMessage(hashMap, "loginName", "登录名不能重复！");
           return hashMap;
        }
       //验证重复提交所需的令牌验证
       validationNonce("/saveData");

       // The VO is converted into a fresh Account, then the server-side fields below override
       // whatever the client posted.
       Account account = UIComponents.transform(Account.class, sysUserVO);
       //id由后台生成，而不是前台生成
       account.setId(null);
       //账户是否生效（可以暂停使用账户）
       account.setEnabled(true);
       //账户状态（1..正常  2.锁定）
       account.setStatus(STATUS_NORMAL);
       //是否系统内置
       account.setIsSystem(false);
       //创建日期
       Date date = new Date();
       account.setRecordDate(date);
       //设置默认密码
       account.setPassword(RightConstants.INITIALPASSWORD);
      //密码加密，回写数据
       account.encryptPassword();
       //记录人员（现在登录用户）
       account.setRecorder(getLoginAccount());
       //当前系统ID
       String businessSystemId = this.getCurrentBusinessSystemId();
       //系统用户类型  1:员工
       String sysUserType = sysUserVO.getType();
       // Type "1" marks an employee user. It links the chosen employee through
       // saveSysUserAndUpdateEmployee, and otherwise saves the account alone. All three paths pass
       // the current business system id.
       if("1".equals(sysUserType)){
           //前台选择的员工id
    	   String employeId=sysUserVO.getEmployee();
    	   if(employeId==null||"".equals(employeId)){
    		   sysUserService.save(account, businessSystemId);
    	   }else{
              Employee employee = organMgrService.getEmployeeById(employeId);
              sysUserService.saveSysUserAndUpdateEmployee(account, employee, businessSystemId);
    	   }
       }else{
    	   sysUserService.save(account, businessSystemId);
       }
       
       return UIComponents.SUCCESS;
   }
	
	@RequestMapping(value = "/saveUserRel", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> saveUserRel(String accountIds) throws FrameworkException {
        logger.debug("\n saveUserRel() is running!");
        
        //增加人员时选择多个AccountId,通过逗号隔开保存在accountIds中
        List<Account> accounts = new ArrayList<Account>();
        // accountIds is comma-separated; for example "a1,a2" yields two Account objects that carry
        // only their id.
        String [] ids = accountIds.split(",");
        //当前系统ID
        String businessSystemId = this.getCurrentBusinessSystemId();
        for(String id:ids){
        	Account account = new Account();
        	account.setId(id);
            accounts.add(account);
        }
        
        // Only the ids reach the service, which relates these existing accounts to the current
        // business system.
        sysUserService.saveUserRel(accounts, businessSystemId);
        return UIComponents.SUCCESS;
    }
	
	
	

	@RequestMapping(value = "/updateData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updateData(@Valid @ModelAttribute("sysUserVO") SysUserVO sysUserVO, Errors errors) throws FrameworkException {
        logger.debug("\n updateData() is running!");
        if (errors.hasErrors()) {
            return getValidateMessage(errors);
        }

        //验证登录名是否重复
        Account oldAccount = accountMgrService.getAccountById(sysUserVO.getId());
        // The uniqueness lookup runs only when the login name changed, so keeping one's own name
        // is not reported as a duplicate.
        if(!sysUserVO.getLoginName().equals(oldAccount.getLoginName())){
            Account temp = accountMgrService.getAccountByLoginName(sysUserVO.getLoginName());
            if(temp != null){
               Map<String, Object> hashMap = getValidateMessage(errors);
               addValidateMessage(hashMap, "loginName", "登录名不能重复！");
               return hashMap;
            }
        }

        // The nonce check runs after validation and the duplicate check, so an early return does
        // not reach it.
        validationNonce("/updateData");

        // 从前台传进来的User的值，更新数据库的实体的字段
        Account account = UIComponents.transform(sysUserVO, (Account) this.getObjectByOptimisticToken(),
                new String[] { "id", "status" }, SysUserVO.VO_CONVERT_ENTITY);       
        //修改日期
        Date date = new Date();
        // The merged object is the account stored by toEdit or toEditSysuser, so an edit form must
        // have been opened in the same session before this call.
        account.setModifyDate(date);
        //修改人
        account.setModifier(getLoginAccount());
        
        //系统用户类型  1:员工
        String sysUserType = sysUserVO.getType();
        if("1".equals(sysUserType)){
           //前台选择的员工id
    	   String selectEmployeeId=sysUserVO.getEmployee();
    	   // An employee-type user submitted with no employee selected has its employee link
    	   // cleared before the update.
    	   if(selectEmployeeId==null||"".equals(selectEmployeeId)){
    		   account.setEmployee(null);
    		   sysUserService.update(account);
    	   }else{
    		   // The service receives both the account loaded by id before the merge and the
    		   // merged account.
    		   sysUserService.updateSysUserAndEmployee(oldAccount, account);
    	   }
       }else{
    	   sysUserService.update(account);
       }
        
        // 清除乐观锁，状态
        this.clearOptimisticToken();
        
        return UIComponents.SUCCESS;
    }
	
	/**
	 * 重置密码
	 * */
	@RequestMapping(value = "/resetPwd", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> resetPwd(String id) {
        logger.debug("\n resetPwd() is running!");
        // A new Account carrying only the id and the initial password is handed to the service.
        // Unlike saveData, encryptPassword is not called here.
        Account account = new Account();
        account.setId(id);
        //设置密码为初始密码
        account.setPassword(RightConstants.INITIALPASSWORD);
        sysUserService.resetPwd(account);
        return UIComponents.SUCCESS;
    }
	
	@RequestMapping(value = "/deleteDatas", method = RequestMethod.POST)
    @ResponseBody
	public Map<String, Object> deleteDatas(String id) {
		logger.debug("\n deleteDatas() is running!");
		//当前系统ID
        String businessSystemId = this.getCurrentBusinessSystemId();
		if (StringUtils.isNotEmpty(id)) {
			// Blank segments are skipped during checks, but the full split array, blanks included,
			// is passed to deleteByIds; for example "a,,b" gives ["a","","b"].
			String[] tmpdataids = id.split(",");
			for (String tmpdataid : tmpdataids) {
				if (StringUtils.isEmpty(tmpdataid)) {
					continue;
				}
				Account account = this.accountMgrService.getAccountById(tmpdataid);
				// Ids with no matching account pass the checks unchanged and are still included in
				// the delete call.
				if(account!=null) {
					// Any id that is the caller's own account or a built-in account returns a
					// promptTip map at once, and nothing in the request is deleted.
					if(account.getId().equals(AccountHelper.getUserView().getUser().getId())) {
						Map<String, Object> map = new HashMap<>();
						map.put("promptTip","不能删除自身账户");
						return map;
					} else {
						if(account.getIsSystem()) {
							Map<String, Object> map = new HashMap<>();
							map.put("promptTip","不能删除系统内置账户");
							return map;
						}
					}
				}
			}
			sysUserService.deleteByIds(tmpdataids, businessSystemId);
			return UIComponents.SUCCESS;
		}
		// A null or empty id string returns the ERROR result without touching the service.
		return UIComponents.ERROR;
	}
	
	
	@RequestMapping(value = "/deleteSysDatas", method = RequestMethod.POST)
    @ResponseBody
	public Map<String, Object> deleteSysDatas(String id) {
		logger.debug("\n deleteDatas() is running!");
        //当前系统ID
      String businessSystemId = this.getCurrentBusinessSystemId();
		if (StringUtils.isNotEmpty(id)) {
			// Same checks as deleteDatas, but the deletion goes through deleteSysByIds.
			String[] tmpdataids = id.split(",");
			for (String tmpdataid : tmpdataids) {
				if (StringUtils.isEmpty(tmpdataid)) {
					continue;
				}
				Account account = this.accountMgrService.getAccountById(tmpdataid);
				if(account!=null) {
					if(account.getId().equals(AccountHelper.getUserView().getUser().getId())) {
						Map<String, Object> map = new HashMap<>();
						map.put("promptTip","不能删除自身账户");
						return map;
					} else {
						if(account.getIsSystem()) {
							Map<String, Object> map = new HashMap<>();
							map.put("promptTip","不能删除系统内置账户");
							return map;
						}
					}
				}
			}
			sysUserService.deleteSysByIds(tmpdataids, businessSystemId);
			return UIComponents.SUCCESS;
		}
		return UIComponents.ERROR;
	}
	
	/**
	 * 验证登录名是否重复*/
	 @RequestMapping("/validateLoginName")
	 @ResponseBody
	    public String validateLoginName(String loginName) {
		       // Plain-text result for client-side checks: "error" when the login name already
		       // exists, "success" otherwise. It uses the same lookup as saveData.
		       Account account = accountMgrService.getAccountByLoginName(loginName);
		        if(account != null){
		            return "error";
		        }
		        return "success";
	    }

}

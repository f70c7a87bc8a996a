/*
 * Handles sign-in and per-session setup for the /web/right/auth paths using Shiro. login checks a
 * per-name failure lock and an optional single-use verification code, then authenticates and
 * records the last login time. It works out which business systems the user may enter and stores
 * the account, the system list and the UserView in the session through AccountHelper. selectSystem
 * relies on that session state to fix the current system, possibly swap a master account for its
 * slave, and build the menu and permission view that navigation later turns into menu data.
 */
package framework.right.controller;

import framework.basic.config.ConfigManager;
import framework.common.tools.FrameworkConstants;
import framework.common.tools.ext.BeanUtils;
import framework.common.tree.domain.TreeModel;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.service.IAccountMgrService;
import framework.right.service.IAuthenticateService;
import framework.right.service.IBusinessSystemService;
import framework.right.service.IOrganMgrService;
import framework.right.service.IResourceMgrService;
import framework.right.utils.AccountHelper;
import framework.right.utils.RightConstants;
import framework.right.utils.UserView;
import framework.right.vo.BusinessSystemVO;
import framework.right.vo.UserViewAccountVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;
import framework.web.ui.model.JdMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.UnavailableSecurityManagerException;
import org.apache.shiro.authc.AccountException;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping({ "/web/right/auth" })
public class AuthenticateController extends BaseController
{
    @Resource
    private IAccountMgrService accountService;
    @Resource
    private IAuthenticateService authenticateService;
    @Resource
    private IResourceMgrService resourceService;
    @Resource
    private IBusinessSystemService businessSystemService;
    @Resource
    private IOrganMgrService organMgrService;
    // Keyed by login name. A value starts as a running count of failed logins; once the limit is
    // reached, it is replaced by the lock start time in epoch milliseconds. The map is only
    // touched when SAFETY_GRADE is "1".
    private Map<String, Long> userlock = new HashMap<String, Long>();

    @RequestMapping(value={"/login"}, method=RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> login(String loginName, String password, String verificationCode)
    {
        
        Map<String, Object> retMap = new HashMap<String, Object>();
        // Worked example with a configured limit of 3: after three failures the entry holds 3, so
        // the next attempt passes both checks. The 3 is replaced by the current time and that
        // attempt is refused. Attempts within 60,000 ms of that time are also refused, and the
        // first attempt after it empties the entry and goes on to a normal login.
        if(FrameworkConstants.SAFETY_GRADE.equals("1") && userlock.get(loginName)!=null && userlock.get(loginName).longValue()>= ConfigManager.getDefaultFaultLoginTimes())
        {
        	if(userlock.get(loginName).longValue()<=ConfigManager.getDefaultFaultLoginTimes()){
        		userlock.put(loginName, (new Date()).getTime());
        	}
        	if((new Date()).getTime()-userlock.get(loginName).longValue()<=1*60*1000){
                String error = "由于账户异常被锁定1分钟！";
                retMap.put("errorInfo", error);
                retMap.put("flag", "failed");
                return retMap;
        	}else{
        		userlock.put(loginName, null);
        	}
        }
        Subject loginInfo = null;
        try
        {
        	Boolean success = false;
        	// When verification codes are off, every request passes this step. When they are on,
        	// an empty code fails, and a code counts only if removing its upper-cased form from
        	// VERIFICATION_CODES yields the string "true".
        	if(FrameworkConstants.IS_IDENTIFYING_CODE){
        		if(StringUtils.isEmpty(verificationCode)){
        			success = false;
        		}else if("true".equals(VerificationCodeController.VERIFICATION_CODES.remove(verificationCode.toUpperCase()))){//取出即作废，只能用一次
        			success = true;
            	}
        	}else{
    			success = true;
        	}
        	// A wrong code returns before authentication, so it is not counted as a failed login
        	// in userlock.
        	if(!success){
                String error = "验证码错误！";
                retMap.put("errorInfo", error);
                retMap.put("flag", "failed");
                return retMap;
        	}
        	// The third argument turns on Shiro remember-me for this token.
        	UsernamePasswordToken token = new UsernamePasswordToken(loginName, password, true);

            loginInfo = SecurityUtils.getSecurityManager().login(SecurityUtils.getSubject(), token);
        }
        catch(AuthenticationException e)
        {
        	// Each authentication failure adds one to the name's count, and the first failure
        	// starts it at 1.
        	if(FrameworkConstants.SAFETY_GRADE.equals("1")){
        		if(userlock.get(loginName)!=null){
        			userlock.put(loginName, userlock.get(loginName)+1);
        		}else{
        			userlock.put(loginName, Long.valueOf(1));
        		}
        	}
            String error = "用户名或密码错误！";
            // AccountException messages are passed to the client unchanged, while any other
            // authentication failure gets the generic message.
            if((e instanceof AccountException)){
            	retMap.put("errorInfo", e.getMessage());
            }else{
            	retMap.put("errorInfo", error);
            }
            retMap.put("flag", "failed");
            e.printStackTrace();
        }
        catch(UnavailableSecurityManagerException e)
        {
            // A missing security manager sets only flag failed, with no errorInfo.
            retMap.put("flag", "failed");
            e.printStackTrace();
        }

        if(loginInfo != null)
        {
        	retMap.put("flag", "success");
        	
        	// This reads loginUser from the session, so that attribute must already be present
        	// here, because this method only sets it further down.
        	updateLastLoginTime();
			
            UserView userView = AccountHelper.getUserView();
           
            UserViewAccountVO accountVO = userView.getUser();
            /**
             * 用 BeanUtils 直接将userView中包含的UserViewAccountVO转化为Account
             */
            Account account = BeanUtils.transform(Account.class, 
            		accountVO, new String[] {"employee.id:employee","employee.name:employeeName","comp.name:compName",
            		"comp.id:compNameId","dept.name:deptName","dept.id:deptNameId"});
            // An employee with a blank id is replaced by null, so the account carries no empty
            // employee.
            if(account.getEmployee()!=null && StringUtils.isBlank(account.getEmployee().getId())){
            	account.setEmployee(null);
            }
            List<BusinessSystemVO> bizSystemVOList = new ArrayList<BusinessSystemVO>();
            if(!FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE)){//若是组件模式，则使用SHIRO登录所加载的系统用户
				if(userView.hasSuperAdmin()){//超级管理员查找所有业务系统，并加载至该用户
					List<BusinessSystem> bizSystemList = businessSystemService.getAllSystem();
					bizSystemVOList = BeanUtils.transformList(BusinessSystemVO.class, bizSystemList, new String[] { "recordDate" }, null);
				}else if(userView.getUser().getIsMaster()){//若是普通用户为公共查询用户
					// The HashSet merges systems shared by several slave accounts, so each system
					// appears once according to BusinessSystem equality.
					HashSet<BusinessSystem> masterBusinessSystems = new HashSet<BusinessSystem>();
					List<Account> slaveAccounts = accountService.getSlaveAccountsByMasterAccountId(userView.getAccountId());//查找该用户所有的子用户
					if(slaveAccounts!=null){
						for (Account slaveAccount : slaveAccounts) {
							masterBusinessSystems.addAll(slaveAccount.getBusinessSystems());
						}
					}
					account.setBusinessSystems(masterBusinessSystems);//将该用户所有子用户关联的业务系统付给该用户
					userView.initBusinessSystems(new ArrayList<BusinessSystem>(masterBusinessSystems));//将该所有业务系统给userview，只初始化系统，不初始化角色权限
					bizSystemVOList = userView.getBusinessSystems();
				}else{
					bizSystemVOList = userView.getBusinessSystems();
				}
            }else{
            	bizSystemVOList = userView.getBusinessSystems();
            }
            userView.setRemoteAddr(getIpAddr(request));
            //业务系统的存储
            List<BusinessSystemVO> systems = new ArrayList<BusinessSystemVO>();
            // In application mode, a super admin is offered only the one system with the fixed id,
            // yet the session below still receives the whole list. In every other case, the
            // returned systems equal bizSystemVOList.
            if(FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE) && userView.hasSuperAdmin())
            { 
            	for( BusinessSystemVO businessSystemVO : bizSystemVOList){
            		if(businessSystemVO.getId().equals("SYS-BS-01"))
            		{
            			systems.add(businessSystemVO);
            		}
            	}
            }else
            {
            	systems.addAll(bizSystemVOList);
            }
            retMap.put("systems", systems);
            AccountHelper.setAttribute("businessSystem", bizSystemVOList);/*存储业务系统信息，没有转化*/
            AccountHelper.setAttribute("loginUser", account);
            AccountHelper.setUserView(userView);
        }
        return retMap;
    }
    //更新用户最后登录时间
    private void updateLastLoginTime() {
    	// The session copy is used only for its id. The new time is set on a freshly loaded record
    	// and saved through updateAccount.
    	Account account = (Account)AccountHelper.getAttribute("loginUser");
    	Account tmpAccount = accountService.getAccountById(account.getId());
		tmpAccount.setLastLoginTime(new Date());
		accountService.updateAccount(tmpAccount);
	}
    
    // Redirects to /index.jsp when the user may enter system id, and otherwise returns the
    // error/noRight view. A missing id or UserView counts as no right.
    @RequestMapping({ "/selectSystem" })
    public String selectSystem(String id)
    {
        UserView userView = (UserView)AccountHelper.getAttribute("USER_VIEW");
        BusinessSystemVO curSystem = null;
        boolean hasSystemRight = false;
        //当用户有该系统权限的情况下才处理，否则给出错误页面
        if((id!=null && userView!=null))
        {
            curSystem = userView.hasBusinessSystem(id);
            // A super admin may enter a system that is not in the view's list. It is then loaded
            // by id and copied into a BusinessSystemVO.
            if(curSystem == null && isSuperAdmin()){
            	curSystem = BeanUtils.transform(BusinessSystemVO.class, businessSystemService.getById(id));
            }
            if(curSystem != null)
            {
                hasSystemRight = true;
                AccountHelper.setAttribute("businessSystemId", id);
                AccountHelper.setAttribute("currBusinessSystemId", curSystem);
            }
        }
        if(hasSystemRight)
        {
            if(!FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE)){
				// Outside component mode, a master account is swapped for its slave account for
				// this system. loginUser, accountName, loginId and the UserView all move to the
				// slave, while the stored system list stays the master's enabled systems.
				if (userView.getUser().getIsMaster()) {
					Account account = (Account) AccountHelper.getAttribute("loginUser");
					List<BusinessSystem> list = account.getEnableBusinessSystems();
					List<BusinessSystemVO> vList = new ArrayList<BusinessSystemVO>();
					if(list != null){
						vList = BeanUtils.transformList(
								BusinessSystemVO.class, list,
								new String[] { "recordDate" }, null);
					}
					account = this.accountService.getSlaveAccountByMasterIdAndSystemId(userView.getUser().getId(), id);
					userView = new UserView(account);
	                userView.setRemoteAddr(getIpAddr(request));
					userView.setCurSystem(curSystem);
					AccountHelper.setAttribute("businessSystemId", id);
					AccountHelper.setAttribute("currBusinessSystemId",curSystem);
					AccountHelper.setAttribute("businessSystem", vList);
					AccountHelper.setAttribute("loginUser", account);
					AccountHelper.setAttribute("accountName", account.getName());
					AccountHelper.setAttribute("loginId", account.getId());
					AccountHelper.setUserView(userView);
				}
            }

            // With ESB_BUSINESS_ID set, the stored view is written back unchanged, and no menu or
            // permission setup runs on this path.
            if(StringUtils.isNotBlank(RightConstants.ESB_BUSINESS_ID)){ //暂时不做处理
            	AccountHelper.setUserView(AccountHelper.getUserView());
            }else{
            	userView = AccountHelper.getUserView();
				userView.setCurSystem(curSystem);
				userView.setCurSystemId(curSystem.getId());
				userView = (UserView) authenticateService.installUserView(userView);//初始化当前系统菜单以及权限功能标签
				// The returned object is cast back to UserView and is given the current system
				// again before it replaces the session view.
				userView.setCurSystem(curSystem);
				AccountHelper.setUserView(userView);
            }
           
            // The name comes from the final view's user, so after a master-to-slave swap it names
            // the slave account.
            AccountHelper.setAttribute("accountName", userView.getUser().getName());
            return "redirect:/index.jsp";
        } else
        {
            return "error/noRight";
        }
    }

    // Returns menu data for the session's account in the chosen system. It returns null when
    // either the account or the system id is missing from the session, or when no menu list was
    // built.
    @RequestMapping(value={"/navigation"})
    @ResponseBody
    public Map<String, Object> navigation()
    {
        Account account = (Account)AccountHelper.getAttribute("loginUser");
        String systemId = (String)AccountHelper.getAttribute("businessSystemId");
        AccountHelper.getUserView();
        if(account != null && systemId!=null)
        {
            List<TreeModel> list = null;
            List<JdMenu> mlist = null;
            // Super admins, and system admins in component mode, get the ActId-based menu tree;
            // application-mode system admins get the same call. Everyone else goes through the
            // account-based getAppResourceTreeListByAcoountIdAndSysIdByMenu.
            if(account.getSuperAdmin() != null
                    || ((FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE)) && (account.getSystemAdmin(systemId) != null)))
            {
                list = resourceService.getAppResourceTreeListByActIdAndSysIdByMenu(account, systemId);
                mlist = (new JdMenu()).createMenuList(list); 
                    
            }else if(FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE) && account.getSystemAdmin(systemId) != null){
            	
	          list = resourceService.getAppResourceTreeListByActIdAndSysIdByMenu(account, systemId);
	          
              mlist = (new JdMenu()).createMenuList(list); 
	           
            }else {
            	
	          list = resourceService.getAppResourceTreeListByAcoountIdAndSysIdByMenu(account, systemId);
	        
              mlist = (new JdMenu()).createMenuList(list);
	
              
            }
                if(mlist != null){
                Map<String, Object> menuMap = UIComponents.transformMenuData(mlist);
                return menuMap;
               }
           }
            return null;
    }

    @RequestMapping({ "/selectStyle" })
    @ResponseBody
    public String selectStyle(String style)
    {
        // The style is stored exactly as given in the Shiro session under systemStyle, without any
        // check of its value.
        SecurityUtils.getSubject().getSession().setAttribute("systemStyle", style);
        return "success";
    }

    @RequestMapping(value="/logout")
    @ResponseBody
    public String logout()
    {
    	
    	// All logout work is left to authenticateService, which is called with an empty string.
    	authenticateService.logout("");

    
        return "success";
    }
}

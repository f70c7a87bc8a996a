/*
 * Exposes login, logout, account-maintenance and single-sign-on operations as services built on
 * Shiro and the account, business-system, equipment and resource services. The login paths
 * authenticate through the Shiro security manager and reload the signed-in account. Where a master
 * account is used, they switch it to its slave account for the requested business system. They
 * then store "businessSystem" and "loginUser" through AccountHelper, call selectSystem and
 * navigation, and return the cleaned user view as JSON. selectSystem and navigation read session
 * attributes that the login paths set, so they depend on running after them. getAuthorizationCode
 * puts one-time codes into the static authorizationCodeMap, and login4SSO removes and redeems
 * them; failures are mostly returned as strings beginning with "异常:" rather than thrown.
 */
package framework.right.webservice.impl;

import framework.basic.service.ISystemVarService;
import framework.common.cache.InitServletBase;
import framework.common.exception.FrameworkException;
import framework.common.helpers.JsonHelper;
import framework.common.tools.FrameworkConstants;
import framework.common.tools.ext.BeanUtils;
import framework.common.tools.prop.PropertiesUtils;
import framework.common.tree.domain.TreeModel;
import framework.mobile.domain.Equipment;
import framework.mobile.service.IEquipmentService;
import framework.right.annotation.ServiceRes;
import framework.right.dao.IAccountDAO;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.domain.Employee;
import framework.right.service.IAccountMgrService;
import framework.right.service.IAuthenticateService;
import framework.right.service.IBusinessSystemService;
import framework.right.service.IResourceMgrService;
import framework.right.utils.AccountHelper;
import framework.right.utils.RightConstants;
import framework.right.utils.UserView;
import framework.right.vo.AccountVO;
import framework.right.vo.BusinessSystemVO;
import framework.right.vo.EmployeeVO;
import framework.right.vo.UserViewAccountVO;
import framework.right.webservice.IAuthenticateWebService;
import framework.right.webservice.basic.AbstractBasicRestfService;
import framework.right.webservice.basic.RSAUtils;
import framework.right.webservice.vo.AuthToken;
import framework.right.webservice.vo.ResultVO;
import framework.unity.oauth.authorize.dao.IOAuthResourceDAO;
import framework.unity.oauth.authorize.entity.OAuthResource;
import framework.web.ui.UIComponents;
import framework.web.ui.model.JdMenu;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.UnavailableSecurityManagerException;
import org.apache.shiro.authc.AccountException;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;
import org.springframework.stereotype.Service;
import org.springframework.web.util.HtmlUtils;

/**
 * 登陆rest服务
 */
@Service
public class AuthenticateWebService extends AbstractBasicRestfService implements
		IAuthenticateWebService {

	/**
	 * Used only by selectSystem, which asks it to rebuild the user view once a business system is
	 * chosen.
	 */
	@Resource
	private IAuthenticateService authenticateService;

	/**
	 * Account lookups and updates for the password, last-login and customer-account operations,
	 * plus the account reload in login4SSO.
	 */
	@Resource
	private IAccountMgrService accountService;
	
	@Resource
	private IBusinessSystemService businessSystemService;
	
	/**
	 * Reloads the signed-in account by id and finds the slave account of a master account for a
	 * given business system.
	 */
	@Resource
	private IAccountDAO accountDAO;
	
	/**
	 * Supplies the menu resource trees that navigation turns into JdMenu lists.
	 */
	@Resource
	private IResourceMgrService resourceService;
	/**
	 * Not injected: equipmentLoginCore looks it up from InitServletBase by bean name on every call
	 * before using it.
	 */
	private IEquipmentService equipmentService;
	
	/**
	 * Read for the "website" variable, which gives the default business system for customer
	 * accounts saved without one.
	 */
	@Resource
	private ISystemVarService systemVarService;

	/**
	 * Echoes the content back as a JSON object with the single key "content".
	 */
	public String testJson(String content)  throws FrameworkException{

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("content", content);

		return JsonHelper.objectToJson4Null(map);
	}

	/**
	 * The password is encrypted with the login name before it goes into the token. The third
	 * constructor argument is Shiro's rememberMe flag.
	 */
	public AuthToken loginSSO(String loginName,String password) {
		
		// 校验用户名和密码
		String encryptPassword = new Account().encryptPassword(loginName, password);
		UsernamePasswordToken token = new UsernamePasswordToken(loginName,
				encryptPassword, true);
		Subject subject = null;
		try {
			// Any authentication or security-manager failure is printed and leaves subject null,
			// so the caller gets null rather than an exception.
			subject = SecurityUtils.getSecurityManager().login(
					SecurityUtils.getSubject(), token);
		} catch (AuthenticationException e) {
			e.printStackTrace();
		} catch (UnavailableSecurityManagerException e) {
			e.printStackTrace();
		}
		if (subject == null) {
			return null;//用户名或密码错误时不发票据
		}
		//票据为随机值，只存于本会话，不是密码的摘要
		String ticket = UUID.randomUUID().toString().replace("-", "");
		// logoutSSO later compares its token argument against this session attribute, so the
		// ticket is the only proof needed to end this session.
		subject.getSession().setAttribute("ticket", ticket);
		
		AuthToken authToken = new AuthToken();
		
		Calendar now = Calendar.getInstance();
		authToken.setAuthTime(now.getTime());
		// The token's window is three minutes from issue; for example, authTime 10:00 gives
		// endTime 10:03.
		now.add(Calendar.MINUTE, 3);
		authToken.setEndTime(now.getTime());
		
		authToken.setTicket(ticket);
		// The session id is what a caller passes back to logoutSSO to locate this session.
		authToken.setSessionId(subject.getSession().getId().toString());
		//如果处理完毕之后进行跳转哪个URL 无效先返回""
		authToken.setSystemId("");
		return authToken;
	}

	/** 结束 loginSSO 所开的会话：会话中的 ticket 与 token 相同时注销该会话并返回"true"，否则返回"false" */
	public String logoutSSO(String sessionId, String token) {
		// A null sessionId short-circuits, so the registry is never queried with null.
		UserView userView = sessionId == null ? null : AccountHelper.getUserViewBySessionId(sessionId);
		HttpSession session = userView == null ? null : (HttpSession) userView.getSession();
		// A missing session, a null token or a ticket mismatch all return "false" and leave the
		// session untouched.
		if (session == null || token == null || !token.equals(session.getAttribute("ticket"))) {
			return "false";
		}
		// The user view is dropped from the AccountHelper registry before the HTTP session itself
		// is invalidated.
		AccountHelper.removeUserViewBySessionId(sessionId);
		session.invalidate();
		return "true";
	}

	/**
	 * 设备登陆：校验业务系统、设备imei绑定及账户后登陆
	 * @param loginName
	 * @param password
	 * @param imei
	 * @param businessSystemId
	 * @return 用户视图的json，失败时返回异常信息
	 * @throws FrameworkException
	 */
	public String equipmentLoginCore(String loginName, String password,
			String imei, String businessSystemId)   throws FrameworkException{
		String error=null;
		List<Equipment> eql=null;
		Equipment eq=null;
		// The bean is fetched on each call and assigned to the shared field.
		equipmentService = (IEquipmentService) InitServletBase
				.getBean("equipmentService");
		BusinessSystem bs=businessSystemService.getById(businessSystemId);
		Boolean isCheckImei=false;
		Boolean hasAccount=false;
		String privilegePassword="";
		if(bs==null){
			error="异常:找不到该业务系统";
			return error;
		}
		// A null IMEI flag counts as false, so every device check below is skipped and any device
		// may log in.
		isCheckImei=bs.getIsImei()==null?false:bs.getIsImei();
		//imei校验
		if(isCheckImei){
			// When several devices share an IMEI, only the first one returned is checked.
			eql=equipmentService.getEquipmentByIMEI(imei);
			if(eql==null || eql.size()<=0){
				
				error="异常:imei码不对！";
				return error;
			}
			eq=eql.get(0);

			if(eq==null){
				error="异常:该设备没有绑定imei码";
				return error;
			}else{
				// A super device may have no bound accounts; for any other device, a null account
				// set stops the login.
				if (eq.getAccounts() == null&&(eq.getIsSuper()==null||!eq.getIsSuper())) {
					error="异常:该设备没有绑定账户";
					return error;
				}else{
					Date now = new Date();
					// A device expires when now is at or past its time date. For example, a time
					// date of 12:00 and a request at exactly 12:00 are rejected. Super devices
					// never expire.
					if(eq.getTimeDate()!=null&&now.getTime()>=eq.getTimeDate().getTime()&&(eq.getIsSuper()==null||!eq.getIsSuper())){
						error="异常:该设备imei码绑定已过期";
						return error;
					}
				}
			}
			if(eq.getIsSuper()!=null&&eq.getIsSuper()){
				// The suffix is appended to the submitted password when the token is built below.
				// For any other device, or when no IMEI check runs, it stays empty and the plain
				// password is used.
				privilegePassword=RightConstants.PRIVILEGE_PASSWORD;//特权密码，超级管理员，管理员标示
			}
		}
		Subject loginInfo = null;
		//验证用户名和密码并登陆系统
		try{
			// Unlike loginSSO, the password goes into the token without the encryptPassword step.
			UsernamePasswordToken token=new UsernamePasswordToken(loginName,(password+privilegePassword), true);
			loginInfo = SecurityUtils.getSecurityManager().login(
					SecurityUtils.getSubject(), token);
		}catch(AuthenticationException e){
			error="异常:用户名或密码错误！";
			return error;
		}catch(UnavailableSecurityManagerException e){
			error="异常:内部服务错误，请联系管理员！";
			return error;
		}
		//登录成功后进行操作
		if(loginInfo!=null){
			//更新上次登陆时间
			changeLoginInfo();
			// The user view is read after the Shiro login, so it reflects the account that just
			// authenticated.
			UserViewAccountVO accountVO = AccountHelper.getUserView().getUser();
			Account account = accountDAO.get(accountVO.getId());
			String accountMasterId=null;
			String accountSlaveId=null;
			String accountLoginName=account.getLoginName();
			String accountPassword=account.getPassword();
			//5是移动账户，移动账户不切换到从账户
			if(account.getType()==null||!account.getType().equals("5"))
			if (account.getIsMaster()) {
				accountMasterId=account.getId();
				// 查询对应的从账户
				account = accountDAO.getSlaveAccountByMasterIdAndSystemId(account.getId(), businessSystemId);
				if (account == null) {
					error="异常:该主账户没有从账户";
					return error;
				}
				// 用从账户重新登陆
				UsernamePasswordToken token=new UsernamePasswordToken(account.getLoginName(), account.getPassword(), true);
				loginInfo = SecurityUtils.getSecurityManager().login(
						SecurityUtils.getSubject(), token);
			}
			// This is the slave id after a switch, or the original account's id when no switch
			// happened; in that case accountMasterId stays null.
			accountSlaveId=account.getId();
			// 设备绑定的账户中既没有该从账户也没有其主账户时，不允许登陆
			if(isCheckImei){
				// The device passes if any bound account matches either the slave id or the master
				// id. Super devices skip the loop and the rejection below.
				if(eq.getAccounts() != null&&(eq.getIsSuper()==null||!eq.getIsSuper())){
					for (Account ac : eq.getAccounts()) {
						if (ac.getId().equals(accountSlaveId)||ac.getId().equals(accountMasterId)) {
							hasAccount = true;
						}
					}
				}
				if (!hasAccount&&(eq.getIsSuper()==null||!eq.getIsSuper())) {
					error="异常:设备没有绑定该账户";
					return error;
				}
			}
			
			// The login name and password of the account that authenticated first, such as the
			// master, are carried on the account stored as "loginUser".
			account.setProp2(accountLoginName);
			account.setProp3(accountPassword);
			try{
				//查询可用的系统集合
				List<BusinessSystem> list = account.getEnableBusinessSystems();
				List<BusinessSystemVO> vList = new ArrayList<BusinessSystemVO>();
				
				// A null system list leaves vList empty, which leads to the error return below.
				if (list != null){
					vList = BeanUtils.transformList(BusinessSystemVO.class, list, 
							new String[]{"recordDate"}, null);
				}
				
				// These attributes are stored before the empty check, so they remain in the
				// session even when the login is then refused.
				AccountHelper.setAttribute("businessSystem", vList);
				AccountHelper.setAttribute("loginUser", account);		
				if(vList == null||vList.size()<=0){
					return "异常:内部服务错误，请联系管理员！";
				}
				
				UserView v = AccountHelper.getUserView();
				// Type "5" accounts get no system selection and no menus in their returned view.
				if(account.getType()==null||!account.getType().equals("5")){
					selectSystem(businessSystemId);
					v.setMenusList(navigation());
				}

				// The session and the employee are cleared on the view before serializing, so the
				// JSON carries neither.
				v.setSession(null);
				if(v.getUser().getEmployee()!=null){
					v.getUser().setEmployee(null);
				}
				
				return JsonHelper.objectToJson(v);
			}catch(Exception e){
				return "异常:内部服务错误，请联系管理员！";
			}
		}else{
			return "异常:内部服务错误，请联系管理员！";
		}
		
	}
	/**
	 * 设备登陆服务
	 * @param loginName
	 * @param password
	 * @param imei
	 * @param businessSystemId
	 * @return
	 * @throws FrameworkException
	 */
	@ServiceRes(serviceId = "authenticateWebService.equipmentLogin", bussinessId = "SYS-BS-01", name = "登陆服务", url = "services/right/authenticateWebService/equipmentLogin", loginName = "SYS-BS-02")
	public String equipmentLogin(String loginName, String password,
			String imei, String businessSystemId)   throws FrameworkException{
		// Only adds the service metadata; all of the work is in equipmentLoginCore.
		return equipmentLoginCore(loginName, password, imei, businessSystemId);
	}
	/**
	 * 登陆服务
	 * @param loginName
	 * @param password
	 * @param businessSystemId
	 * @return
	 * @throws FrameworkException
	 */
	@ServiceRes(serviceId = "authenticateWebService.login", bussinessId = "SYS-BS-01", name = "登陆服务", url = "services/right/authenticateWebService/login", loginName = "SYS-BS-02")
	public String login(String loginName, String password, String businessSystemId)   throws FrameworkException{
		// Same flow as equipmentLoginCore without any device check. It also rejects type "5"
		// accounts outright instead of exempting them.
		Map<String, Object> retMap =new HashMap<String, Object>();
		Subject loginInfo = null;
		//验证用户名和密码并登陆系统
		try{
			UsernamePasswordToken token=new UsernamePasswordToken(loginName,password, true);
			loginInfo = SecurityUtils.getSecurityManager().login(
					SecurityUtils.getSubject(), token);
		}catch(AuthenticationException e){
			String error="异常:用户名或密码错误！";
			if(e instanceof AccountException){
				retMap.put("errorInfo", e.getMessage());
			}else{
				retMap.put("errorInfo", error);
			}
			retMap.put("flag", "failed");
			e.printStackTrace();
			// Both AccountException and other authentication failures end with the fixed
			// wrong-credentials text.
			return error;
		}catch(UnavailableSecurityManagerException e){
			retMap.put("flag", "failed");
			e.printStackTrace();
			return "异常:内部服务错误，请联系管理员！";
		}
		//登录成功后进行操作
		if(loginInfo!=null){
			// This text is what the caller receives below when the account has no enabled business
			// systems.
			String error="异常:imei码不对！";
			//更新上次登陆时间
			changeLoginInfo();
			UserViewAccountVO accountVO = AccountHelper.getUserView().getUser();
			Account account = accountDAO.get(accountVO.getId());
			//移动端账户不能通过此服务登陆
			if(account!=null&&StringUtils.isNotBlank(account.getType())&&account.getType().equals("5")){
				return "异常:内部服务错误，请联系管理员！";
			}
			String accountLoginName=account.getLoginName();
			String accountPassword=account.getPassword();
			// A master account is swapped for its slave in businessSystemId. The switch is refused
			// when no such slave exists.
			if (account.getIsMaster()) {
				// 查询对应的从账户
				account = accountDAO.getSlaveAccountByMasterIdAndSystemId(account.getId(), businessSystemId);
				if (account == null) {
					return "异常:该主账户没有从账户";
				}
				// 用从账户重新登陆
				UsernamePasswordToken token=new UsernamePasswordToken(account.getLoginName(), account.getPassword(), true);
				loginInfo = SecurityUtils.getSecurityManager().login(
						SecurityUtils.getSubject(), token);
			}
			
			account.setProp2(accountLoginName);
			account.setProp3(accountPassword);
			try{
				//查询可用的系统集合
				List<BusinessSystem> list = account.getEnableBusinessSystems();
				List<BusinessSystemVO> vList = new ArrayList<BusinessSystemVO>();
				
				if (list != null){
					// Converts the entities with UIComponents and excludes recordDate, as the
					// device path does with BeanUtils.
					vList = UIComponents.transformList(BusinessSystemVO.class, list, 
							new String[]{"recordDate"}, null);
				}
				
				AccountHelper.setAttribute("businessSystem", vList);
				AccountHelper.setAttribute("loginUser", account);
				retMap.put("businessSystem", vList);				
				if(vList == null||vList.size()<=0){
					return error;
				}
				//可以登录系统
				selectSystem(businessSystemId);
				UserView v = AccountHelper.getUserView();
				v.setMenusList(navigation());
			
				v.setSession(null);
				if(v.getUser().getEmployee()!=null){
					v.getUser().setEmployee(null);
				}
				return JsonHelper.objectToJson(v);
			}catch(Exception e){
				e.printStackTrace();
				return "异常:内部服务错误，请联系管理员！";
			}
		}else{
			return "异常:内部服务错误，请联系管理员！";
		}
		
	}

	@ServiceRes(serviceId = "authenticateWebService.anonLogin", bussinessId = "SYS-BS-01", name = "演示网站登陆服务", url = "services/right/authenticateWebService/anonLogin", loginName = "SYS-BS-02")
	public String anonLogin(String loginName, String password) {
		Map<String, Object> retMap =new HashMap<String, Object>();
		Subject loginInfo = null;
		//验证用户名和密码并登陆系统
		try{
			UsernamePasswordToken token=new UsernamePasswordToken(loginName,password, true);
			loginInfo = SecurityUtils.getSecurityManager().login(
					SecurityUtils.getSubject(), token);
		}catch(AuthenticationException e){
			String error="异常:用户名或密码错误！";
			if(e instanceof AccountException){
				retMap.put("errorInfo", e.getMessage());
			}else{
				retMap.put("errorInfo", error);
			}
			retMap.put("flag", "failed");
			e.printStackTrace();
			return error;
		}catch(UnavailableSecurityManagerException e){
			retMap.put("flag", "failed");
			e.printStackTrace();
			return "异常:内部服务错误，请联系管理员！";
		}
		//登录成功后进行操作
		if(loginInfo!=null){
			String error="异常:imei码不对！";
			//更新上次登陆时间
			changeLoginInfo();
			UserViewAccountVO accountVO = AccountHelper.getUserView().getUser();
			Account account = accountDAO.get(accountVO.getId());
			String accountLoginName=account.getLoginName();
			String accountPassword=account.getPassword();
			
			account.setProp2(accountLoginName);
			account.setProp3(accountPassword);
			try{
	
				//查询可用的系统集合
				List<BusinessSystem> list = account.getEnableBusinessSystems();
				// The name and the system count are written to standard output on every anonymous
				// login.
				System.out.println("############"+account.getName());
				System.out.println("############"+list.size());
				List<BusinessSystemVO> vList = new ArrayList<BusinessSystemVO>();
				
				if (list != null){
					vList = UIComponents.transformList(BusinessSystemVO.class, list, 
							new String[]{"recordDate"}, null);
				}
				
				AccountHelper.setAttribute("businessSystem", vList);
				AccountHelper.setAttribute("loginUser", account);
				retMap.put("businessSystem", vList);				
				if(vList == null||vList.size()<=0){
					return error;
				}
				//不加载菜单
				UserView v = new UserView(account);
			
				v.setSession(null);
				if(v.getUser().getEmployee()!=null){
					v.getUser().setEmployee(null);
				}
				return JsonHelper.objectToJson(v);
			}catch(Exception e){
				e.printStackTrace();
				return "异常:内部服务错误，请联系管理员！";
			}
		}else{
			return "异常:内部服务错误，请联系管理员！";
		}
		
	}
	/**
	 * 修改密码
	 * @param originalPassword
	 * @param newPassword
	 * @param id 登录名，可带"mobile"分隔的手机号和手机密码
	 * @return
	 */
	@ServiceRes(serviceId = "authenticateWebService.changePassword", bussinessId = "SYS-BS-01", name = "修改密码", url = "services/right/authenticateWebService/changePassword", loginName = "SYS-BS-02")
    public String changePassword(String  originalPassword,
    		String newPassword, String id) {
    	// The result is always a JSON object with a single "msg" entry, which is "success" only
    	// when the service reports the change was made.
    	Map<String, Object> result = new HashMap<String, Object>();
    	Account account = null;
    	if(StringUtils.isNotBlank(id))
    	{
    		String nid="";
    		// id may carry a phone number and a phone password, joined by the word "mobile". For
    		// example, "alicemobile123mobilexyz" gives the login name "alice", mobile "123" and
    		// mobile password "xyz". Any login name containing "mobile" is cut at its first
    		// occurrence.
    		if(id.indexOf("mobile")!=-1){
    			nid=id.split("mobile")[0];
    		}else{
    			nid=id;
    		}
    		//通过登录名查询用户
    		account=accountService.getAccountByLoginName(nid);
    		if(account!=null&&id.indexOf("mobile")!=-1){
    			account.setMobile(id.split("mobile")[1]);
    			account.setMobilePassword(id.split("mobile")[2]);
    		}
    	}
    	if(account == null)
    	{
    		result.put("msg", "修改密码失败！");
    		return JsonHelper.objectToJson(result);
    	}
    	// The original password is compared as given with the stored password value, with no
    	// encryption step in this method.
    	if(!originalPassword.equals(account.getPassword()))
    	{
    		result.put("msg", "原始密码不正确！");
    	}
    	else if(originalPassword.equals(newPassword))
    	{
    		// An unchanged password is refused before the service is called.
    		result.put("msg", "新密码不能与原始密码相同！");
    	}
    	else
    	{
    		if(StringUtils.isNotBlank(id))
    		{
    			// Whether the change succeeded is decided entirely by the service's boolean
    			// result.
    			if(accountService.changePasswordBeforeMD5(originalPassword, newPassword, account))
            	{
            		result.put("msg", "success");
            	}
            	else
            		result.put("msg", "修改密码失败！");
    		}
    	}
    	return JsonHelper.objectToJson(result);
    }
	
	public String selectSystem(String id) throws FrameworkException {
		// The user view is read from the "USER_VIEW" attribute directly, not through getUserView.
		UserView user = (UserView) AccountHelper.getAttribute("USER_VIEW");
		BusinessSystemVO curSystemVO = null;
		boolean hasSystemRight = false;
		
		if (id != null) {
			if (user != null) {
				// A non-null result means the user view includes this system. Only then are the
				// current system id and the current system object stored.
				curSystemVO = user.hasBusinessSystem(id);
				if (curSystemVO != null) {
					hasSystemRight = true;
					AccountHelper.setAttribute("businessSystemId", id); // 设置当前系统的id
					AccountHelper.setAttribute("currBusinessSystemId", curSystemVO); // 设置当前系统对象
				}
			}
		}
		
		if (hasSystemRight) {
			// The rebuilt view replaces the session's user view. The returned strings are view
			// names for the web layer.
			AccountHelper.setUserView(authenticateService
					.installUserView(user));
			return "redirect:/index.jsp";
		} else {
			return "error/noRight";
		}
	}
	
	public List<JdMenu> navigation() {
		// Both values come from the session: "loginUser" is set by the login methods and
		// "businessSystemId" by selectSystem.
		Account account = (Account) AccountHelper.getAttribute("loginUser");
		String systemId = (String) AccountHelper.getAttribute("businessSystemId");
		UserView userView = AccountHelper.getUserView();
		
		// Without a login user or a chosen system, an empty list is returned rather than null.
		if (account == null || systemId == null ) {
			return new ArrayList<JdMenu>();
		}
		List<TreeModel> list = null;
		List<JdMenu> mlist = null;
	
		// Super admins, and in component mode the admins of this system in the user view, take the
		// first resource query.
		if(userView.hasSuperAdmin()||(FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE)&&userView.getSystemAdmin(systemId)!=null)){
			System.out.println("1:"+systemId);
			list = resourceService.getAppResourceTreeListByActIdAndSysIdByMenu(account, systemId);
			mlist = new JdMenu().createMenuList(list);
		}else{
			// In application mode, the account's own admin entry for the system selects the same
			// query. Every other user gets the second, account-based query.
			if(FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE)&&account.getSystemAdmin(systemId)!=null){
				System.out.println("2:"+systemId);
				list = resourceService.getAppResourceTreeListByActIdAndSysIdByMenu(account, systemId);
				mlist = new JdMenu().createMenuList(list);
			}else{
				System.out.println("3:"+systemId);
				list = resourceService.getAppResourceTreeListByAcoountIdAndSysIdByMenu(account, systemId);
				mlist = new JdMenu().createMenuList(list);
			}
			
		}

		if (mlist != null) {
			// 转译菜单颜色
			for (JdMenu jdMenu : mlist) {
				if (StringUtils.isNotBlank(jdMenu.getColor())) {
					jdMenu.setColor(HtmlUtils.htmlUnescape(jdMenu.getColor()));
				}
			}
			
			return mlist;
		} else {
			return new ArrayList<JdMenu>();
		}
	}
	
	/**
	 * 注销服务
	 * @param loginName
	 * @param password
	 * @param imei
	 * @return
	 */
	@ServiceRes(serviceId = "authenticateWebService.logout", bussinessId = "SYS-BS-01", name = "注销服务", parameters = "loginName={loginName}&password={password}&imei={imei}", url = "services/right/authenticateWebService/logout", loginName = "SYS-BS-02")
	public ResultVO<Map<String, Object>> logout(String loginName, String password,
			String imei) {
		// The password and imei arguments are not used, and no session is ended. The call always
		// answers SUCCESS with the single entry "xxxx" = "logoutsuccess".
		System.out.println(loginName);
		Map<String, Object> retMap = new HashMap<String, Object>();
		retMap.put("xxxx", "logoutsuccess");
		return SUCCESS(retMap);
		
	}

	//修改上次登陆时间
	private void changeLoginInfo(){
		// Needs a non-null "loginUser" attribute. The account is reloaded by id so that the
		// timestamp update is applied to the stored record rather than the session copy.
		Account account = (Account)AccountHelper.getAttribute("loginUser");
		account = accountService.getAccountById(account.getId());
		account.setLastLoginTime(new Date());
		accountService.updateAccount(account);
	}
	/**
	 * 修改客户账户
	 * @param accountString 账户的json
	 * @param oldLoginName
	 * @return
	 */
	@ServiceRes(serviceId = "authenticateWebService.updateCustomerAccount", bussinessId = "SYS-BS-01", name = "修改客户账户", parameters = "accountString={accountString}&oldLoginName={oldLoginName}", url = "services/right/authenticateWebService/updateCustomerAccount", loginName = "SYS-BS-02")
    public String updateCustomerAccount(
			String accountString, String oldLoginName) {
    	// The JSON is parsed into an AccountVO, and its loginName is treated as the new login
    	// name.
    	AccountVO accountVO = JsonHelper.jsonToObject(accountString, AccountVO.class);

		Map<String, Object> hashMap = new HashMap<String, Object>();
		// This looks up the account that already holds the requested login name, for the duplicate
		// check.
		Account oldAccount=accountService.getAccountByLoginName(accountVO.getLoginName());
		// The duplicate check applies only when renaming: oldLoginName is given, differs from the
		// new name, and the new name is taken. With a blank oldLoginName, the account is looked up
		// by the new name instead.
		if(StringUtils.isNotBlank(oldLoginName)){
			if(!oldLoginName.equals(accountVO.getLoginName())){
				if(oldAccount != null){
					hashMap.put("loginName", "登录名不能重复！");
					return JsonHelper.objectToJson(hashMap);
				}
			}
		}
		
		Account origAccount=accountService.getAccountByLoginName(StringUtils.isNotBlank(oldLoginName)?oldLoginName:accountVO.getLoginName());
		if(origAccount == null){
			hashMap.put("loginName", "找不到该账户！");
			return JsonHelper.objectToJson(hashMap);
		}
		// The VO's fields are copied onto the stored account, except id, password and
		// mobilePassword, which keep their stored values.
		Account account = UIComponents.transform(
				accountVO, origAccount, new String[] {"id", "password", "mobilePassword"}, null);
		// A status of "on" becomes "2" and any other value becomes "1". For example, an unchecked
		// checkbox that sends nothing disables the account.
		if("on".equals(account.getStatus())){
			account.setStatus("2");//启用
		}else{
			account.setStatus("1");//禁用
		}
		String businessSystemId=accountVO.getBusinessSystemId();
		// With no business system in the request, the "website" system variable supplies it. If
		// that is blank too, the business systems copied from the VO stay as they are.
		if(businessSystemId==null||"".equals(businessSystemId)){
			String websiteId=systemVarService.getValue("website");
			if(StringUtils.isNotBlank(websiteId)){
				Set<BusinessSystem> bs=new HashSet<BusinessSystem>();
				bs.add(businessSystemService.getById(websiteId));
				account.setBusinessSystems(bs);
			}
		}else{
			BusinessSystem businessSystem=businessSystemService.getById(accountVO.getBusinessSystemId());
			Set<BusinessSystem> businessSystems=new HashSet<BusinessSystem>();
			businessSystems.add(businessSystem);
			account.setBusinessSystems(businessSystems);
		}
		// Every account saved here becomes a type "5" account with no employee, whatever the JSON
		// contained.
		account.setType("5");
		account.setEmployee(null);
		accountService.updateAccount(account);
		AccountVO accountVO2 = UIComponents.transform(AccountVO.class, account, AccountVO.ENTITY_CONVERT_VO);
		// The password is removed from the response, which still returns the other updated fields.
		accountVO2.setPassword(null);//密码只读入，不输出
		hashMap.put("account", accountVO2);
		return JsonHelper.objectToJson(hashMap);
	}
    
    
	@ServiceRes(serviceId = "authenticateWebService.saveCustomerAccount", bussinessId = "SYS-BS-01", name = "保存客户账户", parameters = "accountString={accountString}", url = "services/right/authenticateWebService/saveCustomerAccount", loginName = "SYS-BS-02")
    public String saveCustomerAccount(
			String accountString) {
		// Create counterpart of updateCustomerAccount: the same status and business-system rules
		// apply, and the login name must not exist yet.
		AccountVO accountVO = JsonHelper.jsonToObject(accountString, AccountVO.class);
		logger.debug("\n saveAccountManager() is running!");
		Map<String, Object> hashMap = new HashMap<String, Object>();
		Account oldAccount=accountService.getAccountByLoginName(accountVO.getLoginName());
		if(!(oldAccount == null)){
			hashMap.put("loginName", "登录名不能重复！");
			return JsonHelper.objectToJson(hashMap);
		}
		Account account = UIComponents.transform(Account.class,
				accountVO,null);
		// The id is cleared so that any id in the JSON cannot point the save at an existing
		// record.
		account.setId(null);
		if("on".equals(account.getStatus())){
			account.setStatus("2");//启用
		}else{
			account.setStatus("1");//禁用
		}
		String businessSystemId=accountVO.getBusinessSystemId();
		if(businessSystemId==null||"".equals(businessSystemId)){
			String websiteId=systemVarService.getValue("website");
			if(StringUtils.isNotBlank(websiteId)){
				Set<BusinessSystem> bs=new HashSet<BusinessSystem>();
				bs.add(businessSystemService.getById(websiteId));
				account.setBusinessSystems(bs);
			}
		}else{
			BusinessSystem businessSystem=businessSystemService.getById(accountVO.getBusinessSystemId());
			Set<BusinessSystem> businessSystems=new HashSet<BusinessSystem>();
			businessSystems.add(businessSystem);
			account.setBusinessSystems(businessSystems);
		}
		account.setType("5");
		// A blank password falls back to RightConstants.INITIALPASSWORD.
		if(StringUtils.isNotBlank(accountVO.getPassword())){
			account.setPassword(accountVO.getPassword());
		}else{
			account.setPassword(RightConstants.INITIALPASSWORD);
		}
		// Customer accounts are always created as non-master accounts, so login never tries to
		// switch them to a slave.
		account.setIsMaster(false);
		account.setEmployee(null);
		accountService.saveAccount(account);
		AccountVO accountVO2 = UIComponents.transform(AccountVO.class, account, null);
		accountVO2.setPassword(null);//密码只读入，不输出
		hashMap.put("account", accountVO2);
		return JsonHelper.objectToJson(hashMap);
	}
	@ServiceRes(serviceId = "authenticateWebService.getAccountByLoginName", bussinessId = "SYS-BS-01", name = "根据账户名获取帐户", parameters = "loginName={loginName}", url = "services/right/authenticateWebService/getAccountByLoginName", loginName = "SYS-BS-02")
    public String getAccountByLoginName(String loginName) { 
		// The entity is converted with the ENTITY_CONVERT_VO rule, and the password is cleared
		// before serializing.
		Account a =accountService.getAccountByLoginName(loginName);
		AccountVO accountVO2 =UIComponents.transform(AccountVO.class, a, AccountVO.ENTITY_CONVERT_VO);
		if(accountVO2!=null){
			accountVO2.setPassword(null);//密码只读入，不输出
		}
		return JsonHelper.objectToJson(accountVO2);
	}
	
	@ServiceRes(serviceId = "authenticateWebService.getEmployeeByLoginName", bussinessId = "SYS-BS-01", name = "根据账户名获取员工信息", parameters = "loginName={loginName}", url = "services/right/authenticateWebService/getEmployeeByLoginName", loginName = "SYS-BS-02")
	public String getEmployeeByLoginName(String loginName) {
		// A missing account and an account without an employee give the same plain-text reply,
		// which is not JSON.
		Account a=accountService.getAccountByLoginName(loginName);
		Employee em=a==null?null:a.getEmployee();
		if(em==null){
			return "找不到员工信息";
		}
		EmployeeVO emVO2 =UIComponents.transform(EmployeeVO.class, em,EmployeeVO.ENTITY_CONVERTO_VO);
		return JsonHelper.objectToJson(emVO2);
	}
	
	/**
	 * 全局授权码存储map
	 */
	public static volatile Map<String, String> authorizationCodeMap = new ConcurrentHashMap<String, String>();

	/**
	 * Used by login4SSO to look up the access token a client business system presents.
	 */
	@Resource
	private IOAuthResourceDAO oauthResourceDao;
	
	/**
	 * 为本会话已登录的账户取客户业务系统 clientId 的授权码(3分钟内用一次)：redirectUri 须以该系统的公钥加密(Base64)，
	 * 授权码以该系统的公钥加密后附在解密所得的地址后(code，及原样的 state)返回；失败时返回"异常:…".
	 */
	public String getAuthorizationCode(String clientId, String redirectUri,String state){
		// Needs a logged-in "loginUser" in this session and a configured key pair for clientId. A
		// null redirectUri is refused before any decryption.
		Account account = (Account) AccountHelper.getAttribute("loginUser");
		String[] keys = rsaKeys(clientId);
		if (account == null || keys == null || redirectUri == null) {
			return "异常:未登录或该业务系统没有密钥";
		}
		try {
			// The Base64 redirectUri is decrypted with the system's private key.
			String uri = RSAUtils.decryptByPrivateKey4String(Base64.decodeBase64(redirectUri), keys[1]);
			// The code is a random UUID without hyphens, which gives 32 hexadecimal characters.
			String code = UUID.randomUUID().toString().replace("-", "");
			// The stored value is "accountId,clientId,expiryMillis". For example, issuing at
			// 1,000,000 ms stores an expiry of 1,180,000 ms (3*60*1000 = 180,000).
			authorizationCodeMap.put(code, account.getId() + "," + clientId + "," + (System.currentTimeMillis() + 3 * 60 * 1000));
			// The plain code stays as the map key; the client receives only the version encrypted
			// with its public key.
			String encrypted = RSAUtils.encryptByPublicKey4String(code.getBytes(StandardCharsets.UTF_8), keys[0]);
			// "&" is used when the decrypted address already has a query. For example, "/cb?x=1"
			// becomes "/cb?x=1&code=…&state=…". state is added only when given.
			return uri + (uri.contains("?") ? "&" : "?") + "code=" + URLEncoder.encode(encrypted, "UTF-8")
					+ (state == null ? "" : "&state=" + URLEncoder.encode(state, "UTF-8"));
		} catch (Exception e) {
			// Any failure in decoding, decryption or URL encoding gives this single message.
			return "异常:redirectUri须以该业务系统的公钥加密";
		}
	}

	/**
	 * 客户业务系统以授权码登录：ticket 为以该系统私钥加密的授权码(Base64)，token 为发给该系统的有效访问令牌；
	 * 成功时以授权码的账户(主账户切换为该系统的从账户)登录，同 login 返回用户视图的json，否则返回"异常:…".
	 */
	public String login4SSO(String ticket,String clientId, String token) {
		String[] keys = rsaKeys(clientId);
		// A null token yields an empty list, and the access token is then treated as invalid
		// below.
		List<OAuthResource> tokens = token == null ? new ArrayList<OAuthResource>()
				: oauthResourceDao.listSimpleCondition(Collections.<String, Object>singletonMap("accessToken", token), null);
		OAuthResource res = tokens.isEmpty() ? null : tokens.get(0);
		// The token must belong to clientId and must not be expired. Expiry is createTime plus
		// expireIn, both in milliseconds here; for example, 0 + 7,200,000 stays valid until
		// 7,200,000 ms. If either value is null, no expiry check is made.
		if (keys == null || res == null || res.getBusinessSystem() == null || !res.getBusinessSystem().getId().equals(clientId)
				|| res.getExpireIn() != null && res.getCreateTime() != null && res.getCreateTime().getTime() + res.getExpireIn() < System.currentTimeMillis()) {
			return "异常:业务系统或访问令牌无效";
		}
		String[] grant = null;
		try {
			// The ticket is decrypted with the public key. The code is removed from the map before
			// the checks below, so it can be redeemed at most once even when those checks fail.
			String value = authorizationCodeMap.remove(RSAUtils.decryptByPublicKey4String(Base64.decodeBase64(ticket), keys[0]));
			grant = value == null ? null : value.split(",");
		} catch (Exception e) {
			logger.debug("ticket 解密失败: " + e.getMessage());
		}
		// The grant must name the same clientId and must not be past its stored expiry.
		if (grant == null || !grant[1].equals(clientId) || Long.parseLong(grant[2]) < System.currentTimeMillis()) {
			return "异常:授权码无效或已过期";
		}
		Account account = accountService.getAccountById(grant[0]);
		try {
			// The login goes through login with clientId as the business system. That applies the
			// master-to-slave switch and returns the same user-view JSON.
			return login(account.getLoginName(), account.getPassword(), clientId);
		} catch (FrameworkException e) {
			return "异常:内部服务错误，请联系管理员！";
		}
	}

	/** 业务系统的 RSA 密钥对{公钥, 私钥}：resource.properties 的 sso.rsa.<业务系统ID>.publicKey / .privateKey，没有时为 null */
	private static String[] rsaKeys(String clientId) {
		// The properties file is read on every call, so key changes are picked up the next time it
		// is read.
		Properties properties = PropertiesUtils.getProperties("resource.properties");
		String[] keys = { properties.getProperty("sso.rsa." + clientId + ".publicKey"), properties.getProperty("sso.rsa." + clientId + ".privateKey") };
		// If either key is blank, null is returned, and every caller turns that into an error
		// string.
		return StringUtils.isBlank(keys[0]) || StringUtils.isBlank(keys[1]) ? null : keys;
	}
	
}

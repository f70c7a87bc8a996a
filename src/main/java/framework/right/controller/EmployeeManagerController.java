/*
 * Spring MVC controller behind the employee management pages. It forwards to the index, selector
 * and edit views, serves paginated employee lists as jqGrid data, creates, updates, disables or
 * deletes employees, and answers code and name uniqueness checks. Most list endpoints share one
 * fallback: with no orgId, a non-super-admin is scoped to the organization of the current business
 * system. Editing is a two-step sequence. toEdit creates a nonce keyed "/updateData" and stores
 * the entity as the optimistic token, and updateData calls validationNonce with that key and
 * clears the token after writing. Organization paths are built by getParentOrg, which collects
 * ancestors nearest-first; the callers then reverse that order.
 */
package framework.right.controller;

import framework.common.dao.PaginationObject;
import framework.common.tools.ext.StringUtils;
import framework.right.annotation.ViewResource;
import framework.right.dao.IAccountDAO;
import framework.right.dao.IEmployeeDAO;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.domain.Employee;
import framework.right.domain.Organization;
import framework.right.domain.Role;
import framework.right.domain.Station;
import framework.right.service.IAccountMgrService;
import framework.right.service.IBusinessSystemService;
import framework.right.service.IOrganMgrService;
import framework.right.utils.AccountHelper;
import framework.right.utils.RightConstants;
import framework.right.utils.UserView;
import framework.right.vo.EmployeeVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The generic argument binds BaseController's helpers (nonce, optimistic token, pagination,
 * validation messages) to EmployeeVO.
 */
@Controller
@RequestMapping("/web/right/employeeManager")
public class EmployeeManagerController extends BaseController<EmployeeVO> {

	/**
	 * URL-转向到员工管理界面
	 */
	public static final String URL_TO_INDEX_EMPLOYEE = "@employee-index";

	/**
	 * URL-转向到员工选择主界面
	 */
	public static final String URL_TO_SELECT_INDEX_EMPLOYEE = "@select-all-employee-index";
	/**
	 * URL-转向员工新增界面
	 */
	public static final String URL_TO_UPDATE_EMPLOYEE = "@employee-update";

	/**
	 * 组织管理服务引用
	 */
	@Resource
	private IOrganMgrService organMgrService;
	
	/**
	 * 账户管理DAO引用
	 */
	@Resource
	private IAccountDAO accountDAO;

	/**
	 * 业务系统服务引用
	 */
	@Resource
	private IBusinessSystemService businessSystemService;

	/**
	 * 账户服务引用
	 */
	@Resource
	private IAccountMgrService accountMgrService;
	
	@Resource
    private IEmployeeDAO employeeDAO;

	/**
	 * 转向员工管理主界面
	 * 
	 * @return 员工管理主界面URL
	 */
	@ViewResource(name = "员工管理", description = "员工管理-主界面显示")
	@RequestMapping(value = "/toIndex")
	public String toIndex() {
		return URL_TO_INDEX_EMPLOYEE;
	}

	/**
	 * 转向员工选择主界面
	 * 
	 * @return 员工选择主界面URL
	 */
	@ViewResource(name = "员工选择", description = "员工选择-主界面显示")
	@RequestMapping(value = "/toSelectIndex")
	public String toSelectIndex(String master,String isShowMobile,String multiSelect,Model model) {
		// Passes the selector options through unchanged; the view reads them under these same
		// attribute names.
		model.addAttribute("master", master);
		model.addAttribute("isShowMobile", isShowMobile);
		model.addAttribute("multiSelect", multiSelect);
		return URL_TO_SELECT_INDEX_EMPLOYEE;
	}

	/**
	 * 转向员工编辑界面
	 * 
	 * @return 员工编辑界面URL
	 */
	@RequestMapping(value = "/toEdit")
	public String toEdit(String id, Model model) {
		// Must run before the form is rendered, because updateData calls validationNonce with the
		// same "/updateData" key before it writes anything.
		createNonce("/updateData");
		Employee employee = organMgrService.getEmployeeById(id);
		// The stored entity stays in place until updateData calls clearOptimisticToken after a
		// successful update.
		setObjectByOptimisticToken(employee);
		Set<Station> stationList=employee.getStations();
		EmployeeVO employeeVO=UIComponents.transform(EmployeeVO.class, employee, EmployeeVO.ENTITY_CONVERTO_VO);
		if(stationList!=null && stationList.size()>0){
			// Joins the "id" property of every station into one string, so the form gets the
			// assigned stations as a single field.
			String stationIds=StringUtils.compose(stationList, "id");
			employeeVO.setStationIds(stationIds);
		}
		//添加是否开启帐号的标识
		if(employee.getAccount()!=null){
			// Only an existing account sets the flag; without one, openAccount keeps whatever
			// default the new VO has.
			employeeVO.setOpenAccount(true);
		}
		//添加主员工相关信息
		try{
			
			// Builds "root/…/dept/name" for the master employee. Example: dept Sales under Branch
			// under HQ (root). getParentOrg yields "Branch/HQ/", split gives [Branch, HQ],
			// reversing gives "HQ/Branch/", then "Sales/Alice" is appended.
			Employee masterEmployee=employee.getMasterEmployee();
			if(masterEmployee!=null && org.apache.commons.lang.StringUtils.isNotEmpty(masterEmployee.getId())){
				Organization org=masterEmployee.getDept();
				StringBuffer tempStr=new StringBuffer();
				StringBuffer sbStr=new StringBuffer();
				if(org.getParent()!=null){
					getParentOrg(org, sbStr);
					// String.split drops the trailing empty element left by the final "/", so the
					// array holds only ancestor names.
					String[] str=sbStr.toString().split("/");
					for(int i=str.length-1;i>=0;i--){
						tempStr.append(str[i]).append("/");
					}
				}
				tempStr.append(org.getName()).append("/").append(masterEmployee.getName());
				employeeVO.setMasterEmployeeName(tempStr.toString());
				sbStr.setLength(0);
			}
		}catch(Exception e){
			// Any failure while building the master path is printed and swallowed, so the edit
			// page still renders, just without masterEmployeeName.
			e.printStackTrace();
		}
		model.addAttribute("model", employeeVO);
		return URL_TO_UPDATE_EMPLOYEE;
	}

	/**
	 * 转向员工新增界面
	 * 
	 * @param id
	 *            组织ID
	 * @return 员工新增界面
	 */
	@RequestMapping(value = "/toNew")
	public String toNew(String id, Model model) {
		// Treats null, empty and all-space ids alike. For example, "  " becomes "" after the
		// spaces are removed, and a blank VO is shown.
		if (!org.apache.commons.lang.StringUtils.isNotEmpty(id) || "".equals(id.replace(" ","") ) ) {
			model.addAttribute("model", new EmployeeVO());
		} else {
			// The chosen organization prefills both the company fields and the department fields
			// with the same id and name.
			Organization organization = organMgrService.getOrganizationById(id);
			EmployeeVO employeeVo = new EmployeeVO();
			employeeVo.setCompNameId(organization.getId());
			employeeVo.setCompName(organization.getName());
			employeeVo.setDeptNameId(organization.getId());
			employeeVo.setDeptName(organization.getName());
			model.addAttribute("model", employeeVo);
		}
		return URL_TO_UPDATE_EMPLOYEE;
	}

	/**
	 * 显示指定组织下得所有员工数据
	 * 
	 * @return 员工列表数据
	 * @throws Exception
	 */
	@RequestMapping(value = "/listData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listData(String orgId, Integer leav) throws Exception {
		// keyName is never changed from empty here, so this listing is never filtered by name.
		String keyName = "";
		Account account = getLoginAccount();
		// 如果没有传递组织主键ID,根据登陆用户所属业务系统,显示公司及下属员工信息
		if (org.apache.commons.lang.StringUtils.isEmpty(orgId)) {
			// 获取登陆业务系统,根据业务系统获取组织机构树
			// 是否为超级管理员登陆
			Set<Role> roles = account.getRoles();
			// A super admin is any account holding at least one role whose type is "0"; the loop
			// stops at the first match.
			boolean isSuperAdmin = false;
			for (Role role : roles) {
				if (role.getType().equals("0")) {
					isSuperAdmin = true;
					break;
				}
			}
			// A non-super-admin without orgId gets the business system's organization id, or the
			// literal "0001" when that system has none. A super admin keeps orgId empty and falls
			// through to the null return.
			if (!isSuperAdmin) {
				BusinessSystem businessSystem = businessSystemService.getById(getCurrentBusinessSystemId());
				Organization organization = businessSystem.getOrganization();
				if (organization != null)
					orgId = organization.getId();
				else
					orgId = "0001";
			}
		}
		// 根据选择的组织ID,获取员工数据
		if (org.apache.commons.lang.StringUtils.isNotEmpty(orgId)) {
			//非管理员选择所在单位时，只显示本部门的员工
						if(account.getSuperAdmin()==null && account.getSystemAdmin(getCurrentBusinessSystemId())==null){
							if(account.getEmployee()!=null){
								if(account.getEmployee().getComp().getId().equals(orgId)){
									orgId=account.getEmployee().getDept().getId();
								}
							}
						} 
			// 调用用户服务类,根据组织ID,分页查询数据
			PaginationObject<Employee> empObj = organMgrService.getEmployeePaginationObjectByOrgId(orgId, keyName, leav,
					getPaginationParam());
			// Converted before the role merge because the VOs carry no roles. The rolemap built
			// next fills them in by employee id.
			PaginationObject<EmployeeVO> voObj = UIComponents.transformPaginationObject(empObj, EmployeeVO.class,
					EmployeeVO.ENTITY_CONVERTO_VO);
			//角色
			Map<String,String> rolemap = new HashMap<String,String>();
			// Collects names of roles with type "2" or "5" into a comma list. Example: A(2), B(3),
			// C(5) gives "A,C,", and lastIndexOf trims it to "A,C". Employees without an account
			// or without matching roles get no entry.
			for (Employee enetity : empObj.getResultList()) {
				//角色
				String roles = "";  
				if(enetity.getAccount() != null){
					if(enetity.getAccount().getRoles()!=null&&enetity.getAccount().getRoles().size()>0){
						for (Role ro : enetity.getAccount().getRoles()) {
							if("2".equals(ro.getType())||"5".equals(ro.getType())){
								roles = roles + ro.getName() + ",";
							} 
						} 
					}  
					if(org.apache.commons.lang.StringUtils.isNotEmpty(roles)){
						rolemap.put(enetity.getId(),roles.substring(0,roles.lastIndexOf(",")));
					} 
				}
			}
			// Relies on each VO keeping its entity's id. A missing map entry sets the roles to
			// null.
			for(EmployeeVO vo : voObj.getResultList()){ 
				vo.setRoles(rolemap.get(vo.getId())); 
			} 
			return UIComponents.transformJqGridData(voObj);
		}
		// Reached only when orgId is still empty, that is, for a super admin who sent no orgId.
		return null;
	}
	
	/**
	 * 显示指定组织下得所有员工数据
	 * 
	 * @return 员工列表数据
	 * @throws Exception
	 */
	@RequestMapping(value = "/listDataEmployeeMaster", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listDataEmployeeMaster(String orgId, Integer leav,String master,String keyName) throws Exception {
		UserView ue=AccountHelper.getUserView();
		// The input placeholder text "输入姓名" counts as no filter, as do null and empty.
		if(org.apache.commons.lang.StringUtils.isEmpty(keyName) || keyName.equals("输入姓名")){
			keyName="";
		}
		// 如果没有传递组织主键ID,根据登陆用户所属业务系统,显示公司及下属员工信息
		if (org.apache.commons.lang.StringUtils.isEmpty(orgId)) {
			// 获取登陆业务系统,根据业务系统获取组织机构树
			// 是否为超级管理员登陆
			ue.getUser();
			//非管理员
			if(ue.getSuperAdmin()==null && ue.getSystemAdmin(getCurrentBusinessSystemId())==null){
				BusinessSystem businessSystem = businessSystemService.getById(getCurrentBusinessSystemId());
				Organization organization = businessSystem.getOrganization();
				if (organization != null)
					orgId = organization.getId();
				else
					orgId = ue.getCompId();
			}
			//管理员
			else{
				// For admins, orgId is replaced only when the business system has an organization;
				// otherwise the empty orgId goes to the query as is, because this method has no
				// null return.
				BusinessSystem businessSystem = businessSystemService.getById(getCurrentBusinessSystemId());
				Organization organization = businessSystem.getOrganization();
				if (organization != null)
					orgId = organization.getId();
			}
		}
		//默认选中主员工选制树 还是正常部门树
		Boolean isMaster=false;
		// Only the exact string "true" selects the master-employee tree. null or any other value
		// keeps the department tree.
		if("true".equals(master)){isMaster=true;}
		
		// 根据选择的组织ID,获取员工数据
		// 调用用户服务类,根据组织ID,分页查询数据
			PaginationObject<Employee> empObj = organMgrService.getEmployeeMasterPaginationObjectByOrgId(isMaster,orgId, keyName, leav,
					getPaginationParam());
			// Same conversion and role merge as listData, applied to the master-employee query.
			PaginationObject<EmployeeVO> voObj = UIComponents.transformPaginationObject(empObj, EmployeeVO.class,
					EmployeeVO.ENTITY_CONVERTO_VO);
			//角色
			Map<String,String> rolemap = new HashMap<String,String>();
			for (Employee enetity : empObj.getResultList()) {
				//角色
				String roles = "";  
				if(enetity.getAccount() != null){
					if(enetity.getAccount().getRoles()!=null&&enetity.getAccount().getRoles().size()>0){
						for (Role ro : enetity.getAccount().getRoles()) {
							if("2".equals(ro.getType())||"5".equals(ro.getType())){
								roles = roles + ro.getName() + ",";
							} 
						} 
					}  
					if(org.apache.commons.lang.StringUtils.isNotEmpty(roles)){
						rolemap.put(enetity.getId(),roles.substring(0,roles.lastIndexOf(",")));
					} 
				}
			}
			for(EmployeeVO vo : voObj.getResultList()){ 
				vo.setRoles(rolemap.get(vo.getId())); 
			} 
			return UIComponents.transformJqGridData(voObj);
	}
	
	/**
	 * 根据关键字查询
	 * 
	 * @param orgId
	 *            组织ID
	 * @param keyName
	 *            关键字
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/searchData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> searchData(String orgId, String keyName) throws Exception {
		// The placeholder "输入姓名或登录名" is mapped to an empty keyword before querying.
		if (keyName.equals("输入姓名或登录名")) {
			keyName = "";
		}
		// 如果没有传递组织主键ID,根据登陆用户所属业务系统,显示公司及下属员工信息
		if (org.apache.commons.lang.StringUtils.isEmpty(orgId)) {
			// 获取登陆业务系统,根据业务系统获取组织机构树
			// 是否为超级管理员登陆
			Account account = getLoginAccount();
			Set<Role> roles = account.getRoles();
			boolean isSuperAdmin = false;
			for (Role role : roles) {
				if (role.getType().equals("0")) {
					isSuperAdmin = true;
					break;
				}
			}
			if (!isSuperAdmin) {
				BusinessSystem businessSystem = businessSystemService.getById(getCurrentBusinessSystemId());
				Organization organization = businessSystem.getOrganization();
				if (organization != null)
					orgId = organization.getId();
				else
					orgId = "0001";
			}
		}
		// 根据选择的组织ID,获取员工数据
		Integer leav = null;
		if (org.apache.commons.lang.StringUtils.isNotEmpty(orgId)) {
			// 调用用户服务类,根据组织ID,分页查询数据
			PaginationObject<Employee> empObj = organMgrService.getEmployeePaginationObjectByOrgId(orgId, keyName, leav,
					getPaginationParam());
			PaginationObject<EmployeeVO> voObj = UIComponents.transformPaginationObject(empObj, EmployeeVO.class,
					EmployeeVO.ENTITY_CONVERTO_VO);
			
			//角色
			Map<String,String> rolemap = new HashMap<String,String>();
			for (Employee enetity : empObj.getResultList()) {
				//角色
				String roles = "";  
				if(enetity.getAccount() != null){
					if(enetity.getAccount().getRoles()!=null&&enetity.getAccount().getRoles().size()>0){
						for (Role ro : enetity.getAccount().getRoles()) {
							if("2".equals(ro.getType())||"5".equals(ro.getType())){
								roles = roles + ro.getName() + ",";
							} 
						} 
					}  
					if(org.apache.commons.lang.StringUtils.isNotEmpty(roles)){
						rolemap.put(enetity.getId(),roles.substring(0,roles.lastIndexOf(",")));
					} 
				}
			}
			for(EmployeeVO vo : voObj.getResultList()){ 
				vo.setRoles(rolemap.get(vo.getId())); 
			} 
			return UIComponents.transformJqGridData(voObj);
		}
		return null;
	}

	/**
	 * 保存员工信息
	 * 
	 * @return 保存结果
	 */
	@RequestMapping(value = "/saveData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveData(@Valid @ModelAttribute(value = "employeeVO") EmployeeVO employeeVO, Errors errors, String orgId,
			String... stationIds) {
		// 数据基础数据验证：针对必填判断
		if (errors.hasErrors()) {
			// Bean-validation errors short-circuit before any database lookup.
			return getValidateMessage(errors);
		}
		// 验证数据：验证员工编号是否重复
		String code = employeeVO.getCode();
		// Codes must be unique across all employees, because getEmployeeByCode is not scoped by
		// organization. A blank code skips the check.
		if (org.apache.commons.lang.StringUtils.isNotEmpty(code)) {
			Employee employee = organMgrService.getEmployeeByCode(code);
			if (employee != null) {
				Map<String, Object> hashMap = getValidateMessage(errors);
				addValidateMessage(hashMap, "code", "员工编号不能重复！");
				return hashMap;
			}
		}

		// 如果开通了帐号,判断输入的登陆名是否已经存在
		boolean openAccount = employeeVO.getOpenAccount();
		if (openAccount) {
			if (org.apache.commons.lang.StringUtils.isEmpty(employeeVO.getAccountName())) {
				Map<String, Object> hashMap = getValidateMessage(errors);
				addValidateMessage(hashMap, "accountName", "登录名必填！");
				return hashMap;
			}
			// A login name counts as taken only if the existing account belongs to the current
			// business system. The same name in another system is accepted.
			Account oldAccount = accountMgrService.getAccountByLoginName(employeeVO.getAccountName());
			Set<String> bs = new HashSet<String>();
			if (oldAccount != null && oldAccount.getBusinessSystems() != null) {
				for (BusinessSystem businessSystem : oldAccount.getBusinessSystems()) {
					bs.add(businessSystem.getId());
				}
			}
			if (oldAccount != null && bs.contains(getCurrentBusinessSystemId())) {
				Map<String, Object> hashMap = getValidateMessage(errors);
				addValidateMessage(hashMap, "accountName", "登录名不能重复！");
				return hashMap;
			}
		}

		UserView userView = AccountHelper.getUserView();
		// The initial password is set on the VO before conversion so that a newly opened account
		// starts with RightConstants.INITIALPASSWORD.
		employeeVO.setAccountPassword(RightConstants.INITIALPASSWORD);
		Employee employee = UIComponents.transform(Employee.class, employeeVO, EmployeeVO.VO_CONVERTO_ENTITY);
		// Discards the account the conversion built from the VO fields when no account was
		// requested.
		if (!employeeVO.getOpenAccount())
			employee.setAccount(null);
		// Clearing the id makes the save a creation even if the request carried an id.
		employee.setId(null);
		if(userView.getRecorder()==null){
			employee.setRecorder(null);
			employee.setModifier(null);
			// Without a current recorder nothing is saved and the request fails with this
			// exception.
			throw new NullPointerException("获取当前登陆帐户失败!");
		}else{
			employee.setRecorder(userView.getRecorder());
			employee.setModifier(userView.getRecorder());
			// The organization and station ids go to the service separately from the entity.
			organMgrService.saveEmployee(employee, orgId, stationIds);
		}
		return UIComponents.SUCCESS;
	}

	/**
	 * 根据ID更新员工
	 * 
	 * @param employeeVO
	 *            符合ID的员工对象VO
	 * @return 更新结果
	 * @throws Exception 
	 */
	@RequestMapping(value = "/updateData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateData(@Valid @ModelAttribute(value = "employeeVO") EmployeeVO employeeVO,Errors errors,String empId, String orgId,
			String... stationNamesId) throws Exception {
		// 数据基础数据验证：针对必填判断
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}
		// The empId parameter overrides any id bound into the VO.
		employeeVO.setId(empId);
		// 验证数据：验证员工编号是否重复
		String code = employeeVO.getCode();
		if (org.apache.commons.lang.StringUtils.isNotEmpty(code)) {
			// The duplicate lookup runs only when the code differs from the stored one, so keeping
			// an unchanged code never conflicts with itself.
			Employee employee = organMgrService.getEmployeeById(employeeVO.getId());
			if (!code.equals(employee.getCode())) {
				Employee temp = organMgrService.getEmployeeByCode(code);
				if (temp != null) {
					Map<String, Object> hashMap = getValidateMessage(errors);
					addValidateMessage(hashMap, "code", "员工编号不能重复！");
					return hashMap;
				}
			}

		}
		//修改员工登录名
		if(employeeVO.getAccountName().contains(",") && !employeeVO.getAccountName().trim().equals(",")){
			String [] accountNames = employeeVO.getAccountName().split(",");
			String oldAccountName = accountNames[1];
			String newAccountName = accountNames[0];
			Account newAccount = accountMgrService.getAccountByLoginName(newAccountName);
			Set<String> bs = new HashSet<String>();
			if (newAccount != null && newAccount.getBusinessSystems() != null) {
				for (BusinessSystem businessSystem : newAccount.getBusinessSystems()) {
					bs.add(businessSystem.getId());
				}
			}
			// Rejects clearing the login name, for example ",bob", which splits into ["", "bob"].
			if(org.apache.commons.lang.StringUtils.isNotBlank(oldAccountName)&&org.apache.commons.lang.StringUtils.isBlank(newAccountName)){
				Map<String, Object> hashMap = getValidateMessage(errors);
				addValidateMessage(hashMap, "accountName", "登录名不能为空");
				return hashMap;
			}
			// A rename conflicts only when the new name differs from the old one and already
			// exists in the current business system.
			if(!newAccountName.equals(oldAccountName) && newAccount != null && bs.contains(getCurrentBusinessSystemId())){
				Map<String, Object> hashMap = getValidateMessage(errors);
				addValidateMessage(hashMap, "accountName", "登录名不能重复！");
				return hashMap;
			}
			Account oldAccount = accountMgrService.getAccountByLoginName(oldAccountName);
			Employee editedEmployee = organMgrService.getEmployeeById(empId);
			Account employeeAccount = editedEmployee != null ? editedEmployee.getAccount() : null;
			// The old login name must resolve to this employee's own account, compared by id,
			// before it may be renamed.
			if (oldAccount == null || employeeAccount == null
					|| !org.apache.commons.lang.StringUtils.equals(oldAccount.getId(), employeeAccount.getId())) {
				Map<String, Object> hashMap = getValidateMessage(errors);
				addValidateMessage(hashMap, "accountName", "登录名与该员工帐号不符！");
				return hashMap;
			}
			// The nonce is checked only after every validation has passed and just before the
			// account write. Validation failures return without consuming it.
			this.validationNonce("/updateData");
			oldAccount.setLoginName(newAccountName);
			accountMgrService.updateAccount(oldAccount);
		} else {
			// Without a rename, the nonce is still checked before the employee update.
			this.validationNonce("/updateData");
		}

		// 根据对象创建员工对象
		// account为前台封装对象，根据数据创建
		employeeVO.setAccountPassword(RightConstants.INITIALPASSWORD);
		Employee employee = UIComponents.transform(Employee.class, employeeVO, EmployeeVO.VO_CONVERTO_ENTITY);
		
		//添加修改人信息
		Account loginUser = getLoginAccount();
		// Only the modifier is set here; the recorder is left as the conversion produced it.
		employee.setModifier(loginUser);
		
		// The department comes from the VO's deptNameId, and the stations from its stationIds
		// string, wrapped as a one-element array.
		employee = organMgrService.updateEmployee(employee, employeeVO.getDeptNameId(), new String[] { employeeVO.getStationIds() });
		// Clears the optimistic token that toEdit stored, once the update has succeeded.
		this.clearOptimisticToken();
		return UIComponents.SUCCESS;
	}

	/**
	 * 根据员工ID删除员工
	 * 
	 * @param id
	 *            员工ID
	 * @return 删除结果
	 */
	@RequestMapping(value = "/deleteDatas", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteDatas(String... id) {
		// A soft removal through disableEmployeeByIds. deleteDatasPhysical is the counterpart that
		// deletes the rows.
		organMgrService.disableEmployeeByIds(id);
		return UIComponents.SUCCESS;
	}

	/**
	 * 物理删除员工信息
	 * 
	 * @param id
	 *            员工id
	 * @return 删除结果
	 */
	@RequestMapping(value = "/deleteDatasPhysical", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteDatasPhysical(String... id) {
		organMgrService.deleteEmployeeByIds(id);
		return UIComponents.SUCCESS;
	}

	@RequestMapping(value = "/validateCode", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> validateCode(String code, String id) {
		// When editing, an unchanged code is accepted at once. Example: employee E has code 100,
		// and checking 100 with E's id gives SUCCESS. Any other employee holding the code gives
		// ERROR.
		if (org.apache.commons.lang.StringUtils.isNotEmpty(id)) {
			Employee employee = organMgrService.getEmployeeById(id);
			if (code.equals(employee.getCode())) {
				return UIComponents.SUCCESS;
			}
		}
		Employee employee = organMgrService.getEmployeeByCode(code);
		if (employee != null) {
			return UIComponents.ERROR;
		}
		return UIComponents.SUCCESS;
	}

	/*************************************************************************
	 * 方法 #1: listDataEmployeeManager() 说明 : 显示所有员工信息 参数 : 无 返回类型: Map
	 *************************************************************************/
	@RequestMapping(value = "/listDataEmployeeManager", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listDataEmployeeManager() {
		logger.debug("\n listDataEmployeeManager() is running!");
		// Lists every employee without an account, with no organization scoping and no keyword.
		PaginationObject<Employee> tmpPaginObject = organMgrService.getAllNoAccountEmployeePaginationObject(
				getPaginationParam());
		return UIComponents.transformJqGridData(tmpPaginObject, EmployeeVO.class, null, EmployeeVO.ENTITY_CONVERTO_VO);
	}
	
	
	 /**
     * 查询没有开通用户帐号的员工数据
     * 
     * @return 员工列表数据
     * @throws Exception
     */
    @RequestMapping(value = "/listNoUserEmployeeData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> listNoUserEmployeeData( String orgId,
            Integer leav,String keyName) throws Exception {
    	logger.debug("\n listNoUserEmployeeData() is running!");
        // A null keyword or the placeholder "输入姓名" both become an empty filter.
        if(keyName!=null){
        	if (keyName.equals("输入姓名")) {
    			keyName = "";
    		}
        }else{
        	keyName="";
        }
      
        // 如果没有传递组织主键ID,根据登陆用户所属业务系统,显示公司及下属员工信息
        if (org.apache.commons.lang.StringUtils.isEmpty(orgId)) {         
            // 获取登陆业务系统,根据业务系统获取组织机构树
            // 是否为超级管理员登陆  
            Account account = getLoginAccount();
            Set<Role> roles = account.getRoles();
            boolean isSuperAdmin = false;
            for (Role role : roles) {
                if (role.getType().equals("0")) {
                    isSuperAdmin = true;
                    break;
                }
            }
            // Same fallback as listData: the business-system organization, or "0001" when it has
            // none.
            if (!isSuperAdmin) {
                BusinessSystem businessSystem = businessSystemService
                        .getById(getCurrentBusinessSystemId());
                Organization organization = businessSystem.getOrganization();
                if (organization != null)
                    orgId = organization.getId();
                else
                    orgId = "0001";
            }
        }
        // 根据选择的组织ID,获取员工数据
        if (org.apache.commons.lang.StringUtils.isNotEmpty(orgId)) {
            // 调用用户服务类,根据组织ID,分页查询数据
            PaginationObject<Employee> empObj = organMgrService
                    .getNoUserEmployeePaginationObjectByOrgId(orgId, keyName, leav,
                            getPaginationParam());
            // Unlike the other lists, no role names are merged into these VOs.
            PaginationObject<EmployeeVO> voObj = UIComponents
                    .transformPaginationObject(empObj, EmployeeVO.class,
                            EmployeeVO.ENTITY_CONVERTO_VO);

            return UIComponents.transformJqGridData(voObj);
        }
        return null;
    }
    
    /**
	 * 判断员工姓名是否重复
	 * 
	 * @param employeeName
	 *            员工姓名
	 * @return 是否重复
	 */
	@RequestMapping(value = "/repeatEmployeeName", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> repeatEmployeeName(String employeeName) {

		Map<String, Object> result = new HashMap<String, Object>();
		
		List<Employee> employeeList = organMgrService.getSameNameEmployeByName(employeeName);
		
		// Any match, even a single employee, reports "repeat" under the key "employeeName".
		if(employeeList.size()>0){
			result.put("employeeName", "repeat");
		}else{
			result.put("employeeName", "norepeat");
		}
		
		return result;
	}
	
    /***********************************************************************
     * toMasterEmployeeList() 功能 : 转向主员工选择界面 参数 : employeeName -- 员工姓名 返回类型:
     * URL :主员工选择界面URL
     ***********************************************************************/
    @RequestMapping(value = "/toMasterEmployeeList")
    public String toMasterEmployeeList(String employeeName, Model model
    		 ) {
        logger.debug("\n toMasterEmployeeList() is running!");
        model.addAttribute("employeeName",employeeName);
        // The name is passed to the selector view, which presumably uses it to query
        // listMasterEmployeeData.
        return "@selectMasterEmployee";
    }
	
    /**
     * 查询名字相同的员工数据
     * 
     * @return 员工列表数据
     * @throws Exception
     */
    @RequestMapping(value = "/listMasterEmployeeData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> listMasterEmployeeData(String orgId,
            Integer leav,String keyName,String employeeName) throws Exception {
    	logger.debug("\n listMasterEmployeeData() is running!");
       
      
        // 如果没有传递组织主键ID,根据登陆用户所属业务系统,显示公司及下属员工信息
        if (org.apache.commons.lang.StringUtils.isEmpty(orgId)) {         
            // 获取登陆业务系统,根据业务系统获取组织机构树
            // 是否为超级管理员登陆  
            Account account = getLoginAccount();
            Set<Role> roles = account.getRoles();
            boolean isSuperAdmin = false;
            for (Role role : roles) {
                if (role.getType().equals("0")) {
                    isSuperAdmin = true;
                    break;
                }
            }
            if (!isSuperAdmin) {
                BusinessSystem businessSystem = businessSystemService
                        .getById(getCurrentBusinessSystemId());
                Organization organization = businessSystem.getOrganization();
                if (organization != null)
                    orgId = organization.getId();
                else
                    orgId = "0001";
            }
        }
        // 根据选择的组织ID,获取员工数据
        if (org.apache.commons.lang.StringUtils.isNotEmpty(orgId)) {
            // 调用用户服务类,根据组织ID,分页查询数据
            PaginationObject<Employee> empObj = organMgrService
                    .getMasterEmployeePaginationObjectByOrgId(orgId, employeeName, leav,
                            getPaginationParam());
            PaginationObject<EmployeeVO> voObj = UIComponents
                    .transformPaginationObject(empObj, EmployeeVO.class,
                            EmployeeVO.ENTITY_CONVERTO_VO);
            return UIComponents.transformJqGridData(voObj);
        }
        return null;
    }
    
    /***********************************************************************
     * getEmployeeOrgLayer() 功能 : 获取员工组织层级 参数 : masterEmployeeId -- 主员工ID 返回类型:
     * Map :组织层级路径
     ***********************************************************************/
    @RequestMapping(value = "/getEmployeeOrgLayer", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> getEmployeeOrgLayer(String masterEmployeeId) {

    	Map<String, Object> result = new HashMap<String, Object>();
    	
    	// Builds the same "root/…/dept/name" path as toEdit, but here failures are not caught and
    	// propagate to the caller.
    	Employee employee=organMgrService.getEmployeeById(masterEmployeeId);
		Organization org=employee.getDept();
		StringBuffer tempStr=new StringBuffer();
		StringBuffer sbStr=new StringBuffer();
		if(org.getParent()!=null){
			getParentOrg(org, sbStr);
			String[] str=sbStr.toString().split("/");
			for(int i=str.length-1;i>=0;i--){
				tempStr.append(str[i]).append("/");
			}
		}
		tempStr.append(org.getName()).append("/").append(employee.getName());
		sbStr.setLength(0);
		String orgLayer=tempStr.toString();
    	result.put("orgLayer", orgLayer);
        return result;
    }
    
	/**
	 * 递归拼接上级组织名称（由近到远，以"/"分隔）
	 */
	public void getParentOrg(Organization org, StringBuffer sbStr){
		// Recurses upward, appending each ancestor's name and "/" nearest-first, and stops at an
		// organization with no parent. The buffer is the caller's, which reverses the order
		// afterwards.
		if(org!=null){
			Organization parent=org.getParent();
			if(parent!=null){
				sbStr.append(parent.getName()).append("/");
				getParentOrg(parent, sbStr);
			}
		}
		
	}

}

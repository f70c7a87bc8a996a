/*
 * Serves the admin screens for OAuth access-token records: an organization tree to pick from,
 * account grids filtered by the chosen node, and listing, creating, editing and deleting token
 * records per account. Tree and grid handlers return maps built by UIComponents for the
 * client-side tree and jqGrid, and the to* handlers return view names. The edit forms need a fixed
 * order of calls: toOauthNew or toOauthEdit creates a nonce that the matching save or update
 * handler validates. toOauthEdit also stores an optimistic token, which updateOauthData clears
 * after updating. Which organizations and accounts appear depends on whether the login is a super
 * admin, an admin of the current system, or a plain account tied to an employee.
 */
package framework.unity.oauth.controller;

import framework.common.dao.PaginationObject;
import framework.common.exception.FrameworkException;
import framework.common.tools.FrameworkConstants;
import framework.right.annotation.ViewResource;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.domain.Employee;
import framework.right.domain.Organization;
import framework.right.domain.Role;
import framework.right.service.IAccountMgrService;
import framework.right.service.IBusinessSystemService;
import framework.right.service.IOrganMgrService;
import framework.right.utils.AccountHelper;
import framework.right.utils.UserView;
import framework.right.vo.AccountVO;
import framework.right.vo.BusinessSystemTreeVO;
import framework.right.vo.OAuthResourceVO;
import framework.right.vo.OrganizationVO;
import framework.unity.oauth.authorize.entity.OAuthResource;
import framework.unity.oauth.authorize.service.IOAuthResourceService;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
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

@Controller
@RequestMapping("/web/oauth")
public class OAuthResourceController extends BaseController<BusinessSystemTreeVO> {
	@Resource
	private IOAuthResourceService oauthResourceService;
	@Resource
	private IAccountMgrService accountMgrService;
	@Resource
	private IBusinessSystemService businessSystemService;
	@Resource
	private IOrganMgrService organMgrService;

	/**
	 * 列表
	 */
	@RequestMapping(value = "/listTreeData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listTreeData() throws Exception {
		logger.debug("\n listTreeData() is running!");
		// Holds the business systems to append as extra root nodes; it is filled only in the two
		// application deploy modes tested below.
		List<BusinessSystem> blist = new ArrayList<BusinessSystem>();
		UserView uv = AccountHelper.getUserView();
		if (FrameworkConstants.MODE
				.equals(FrameworkConstants.APPLICATION_COMPONENT_MODE)
				|| FrameworkConstants.MODE
						.equals(FrameworkConstants.APPLICATION_MODE)) {
			List<BusinessSystem> resultList = businessSystemService
					.getAllSystem();
			if (resultList != null) {
				// Every system is added only for a super admin. A non-super admin who administers
				// the current system gets that single system instead, and anyone else gets none.
				for (BusinessSystem businessSystem : resultList) {
					if (uv.getSuperAdmin() != null) {
						blist.add(businessSystem);
					}
				}
				if (uv.getSuperAdmin() == null
						&& uv.getSystemAdmin(getCurrentBusinessSystemId()) != null) {
					blist.add(businessSystemService
							.getById(getCurrentBusinessSystemId()));
				}
			}
		}
		// id is the node being expanded. When it is blank this is the root load, and firstLoadId,
		// if given, takes its place and marks the request as the first load.
		String orgId = request.getParameter("id");
		String firstLoadId = request.getParameter("firstLoadId");
		Boolean isfirst = false;
		Boolean isRoot = false;
		if (StringUtils.isBlank(orgId)) {
			isRoot = true;
			orgId = firstLoadId;
			if (StringUtils.isNotBlank(firstLoadId)) {
				isfirst = true;
			}
		}
		Account account = getLoginAccount();
		Set<Role> roles = account.getRoles();
		boolean isSuperAdmin = false;
		// A role of type "0" marks the login account as a super admin for the scope check below.
		for (Role role : roles) {
			if (role.getType().equals("0")) {
				isSuperAdmin = true;
				break;
			}
		}
		account.getSystemAdmin(getCurrentBusinessSystemId());
		List<Organization> list = null;
		// With no node id at all, a plain account (neither super admin nor admin of the current
		// system) is limited to its employee's organization.
		if (StringUtils.isBlank(orgId)) {
			if (!isSuperAdmin
					&& uv.getSystemAdmin(uv.getCurSystem().getId()) == null) { // 不是超级管理员，并且不是本系统管理员的非管理员账号
				Employee employee = account.getEmployee();
				if (employee != null) {
					if (account.getEmployee() != null) {
						if (account.getEmployee().getDept() != null) {
							// Company is assigned after department, so it wins when both exist: an
							// employee in department D1 of company C1 gets orgId C1.
							orgId = account.getEmployee().getDept().getId();// 部门
						}
						if (account.getEmployee().getComp() != null) {
							orgId = account.getEmployee().getComp().getId();// 单位
						}
					}
					list = organMgrService.getTopOrganization(orgId, isfirst);
				} else {
					// 没绑定员工的账号
					list = organMgrService.getTopOrganization(orgId, isfirst);
				}
			} else {
				// 超级管理员或本系统管理员
				list = organMgrService.getTopOrganization(orgId, isfirst);
			}
		} else {
			list = organMgrService.getTopOrganization(orgId, isfirst);
		}

		List<OrganizationVO> voList = UIComponents.transformList(list,
				OrganizationVO.class, OrganizationVO.ENTITY_CONVERTO_VO);
		// Only the root load mixes the business systems into the tree, converted to the same VO
		// and given the resource-manage icon.
		if (isRoot) {
			// 转换VO
			List<OrganizationVO> vobList = UIComponents.transformList(blist,
					OrganizationVO.class, OrganizationVO.ENTITY_CONVERTO_VO);
			if (vobList != null) {
				for (OrganizationVO organizationVO : vobList) {
					organizationVO
							.setIcon(FrameworkConstants.WEB_PROJECT_NAME
									+ "/web/assets/images/icons/menus/resource-manage.png");
				}
			}
			voList.addAll(vobList);
		}
		return UIComponents.transformIconTreeData(voList,
				OrganizationVO.VO_CONVERTO_TREE);
	}

	@ViewResource(name = "密钥", description = "密钥-主界面显示")
	@RequestMapping(value = "/toIndex")
	public String toIndex(Model model) {
		logger.debug("\n toIndex() is running!");
		// Passes the deploy mode and the login account's super-admin and current-system-admin
		// flags to the tree page, the flags as the strings "true" or "false".
		model.addAttribute("deployMode", FrameworkConstants.MODE);
		Account account = (Account) SecurityUtils.getSubject().getSession()
				.getAttribute("loginUser");
		Boolean superAdmin = false;
		superAdmin = account.getSuperAdmin() != null ? true : false;
		Boolean sysAdmin = false;
		sysAdmin = account.getSystemAdmin(getCurrentBusinessSystemId()) != null ? true
				: false;
		model.addAttribute("superAdmin", superAdmin.toString());
		model.addAttribute("sysAdmin", sysAdmin.toString());
		return "@oauth-tree-index";
	}
	@ViewResource(name = "密钥", description = "密钥-主界面显示")
	@RequestMapping(value = "/toSecretkeyIndex")
	public String toSecretkeyIndex(String businessAndOrgId) {
		logger.debug("\n toStudentIndex() is running!");
		// Passes the selected node id to the key page view as a request attribute.
		request.setAttribute("businessAndOrgId", businessAndOrgId);
		return "@oauth-index";
	}
	
	@RequestMapping(value = "/listAccountData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listAccountData(String businessAndOrgId,String keyName) {
		logger.debug("\n listDataMasterAccountManager() is running!");
		PaginationObject<Account> tmpPaginObject;
		// layerOrder is the value getMasterAccountsByOrg filters on. It stays "0" when neither a
		// matching organization nor an employee organization supplies one.
		String layerOrder = "0";
		if(StringUtils.isNotEmpty(businessAndOrgId)){
			Organization organization=organMgrService.getOrganizationById(businessAndOrgId);
			// An id that names an organization uses that organization's layerOrder. Any other id
			// is treated as a business system id, and the request is answered right here without
			// the master query.
			if(organization!=null){
				layerOrder=organization.getLayerOrder();
			}else{
				// 从子系统过来的
				logger.debug("\n listDataSlaveaAccountManager() is running!");
				layerOrder = "0";
				if (StringUtils.isBlank(businessAndOrgId)) {
					layerOrder = "no";
				}
				// Keeps only the part before the first comma, so "S1,O1" becomes "S1".
				if(businessAndOrgId.contains(",")){
					businessAndOrgId=businessAndOrgId.split(",")[0];
				}
				
				tmpPaginObject = accountMgrService.getAccountsWithOutEmployeeByBusinessSystemId(keyName,
						businessAndOrgId,getPaginationParam());
				PaginationObject<AccountVO> resultPaginObject = UIComponents
						.transformPaginationObject(tmpPaginObject,
								AccountVO.class,
								AccountVO.ENTITY_CONVERT_VO);
				return UIComponents.transformJqGridData(resultPaginObject);
			}
		}else{ 
			// 会话中的登录账户只带员工的 ID、姓名，员工所在机构从库中取
			Employee em = accountMgrService.getAccountById(getLoginAccount().getId()).getEmployee();
			if(em!=null){
				if(em.getComp()!=null){
					businessAndOrgId = em.getComp().getId();
					layerOrder = em.getComp().getLayerOrder();
				}
				if(em.getDept()!=null){
					businessAndOrgId = em.getDept().getId();
					layerOrder = em.getDept().getLayerOrder();
				}
			}
		}
		
		// 从主业务系统过来的
		tmpPaginObject = accountMgrService.getMasterAccountsByOrg(layerOrder, keyName, "",getPaginationParam());
		PaginationObject<AccountVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject,
						AccountVO.class, AccountVO.ENTITY_CONVERT_VO);
		return UIComponents.transformJqGridData(resultPaginObject);
	}
	
	/**
	 * Keyword search with the same organization, business-system and employee branches as
	 * listAccountData.
	 */
	@RequestMapping(value = "/searchAccountData")
	@ResponseBody
	public Map<String, Object> searchAccountData(String keyword,String businessAndOrgId) throws Exception {
		logger.debug("\n listDataMasterAccountManager() is running!");
		PaginationObject<Account> tmpPaginObject;
		String layerOrder = "0";
		if(StringUtils.isNotEmpty(businessAndOrgId)){
			Organization organization=organMgrService.getOrganizationById(businessAndOrgId);
			if(organization!=null){
				layerOrder=organization.getLayerOrder();
			}else{
				// 从子系统过来的
				logger.debug("\n listDataSlaveaAccountManager() is running!");
				layerOrder = "0";
				if (StringUtils.isBlank(businessAndOrgId)) {
					layerOrder = "no";
				}
				// Unlike listAccountData, every comma is removed rather than cutting at the first
				// one, so "S1," becomes "S1", and the accounts come from getSlaveaAccountsByOrg
				// with layerOrder "0".
				businessAndOrgId=businessAndOrgId.replaceAll(",", "");
				tmpPaginObject = accountMgrService.getSlaveaAccountsByOrg(layerOrder, keyword, "",businessAndOrgId,getPaginationParam());
				PaginationObject<AccountVO> resultPaginObject = UIComponents
						.transformPaginationObject(tmpPaginObject,
								AccountVO.class,
								AccountVO.ENTITY_CONVERT_VO);
				return UIComponents.transformJqGridData(resultPaginObject);
			}
		}else{ 
			// 会话中的登录账户只带员工的 ID、姓名，员工所在机构从库中取
			Employee em = accountMgrService.getAccountById(getLoginAccount().getId()).getEmployee();
			if(em!=null){
				if(em.getComp()!=null){
					businessAndOrgId = em.getComp().getId();
					layerOrder = em.getComp().getLayerOrder();
				}
				if(em.getDept()!=null){
					businessAndOrgId = em.getDept().getId();
					layerOrder = em.getDept().getLayerOrder();
				}
			}
		}
		
		// 从主业务系统过来的
		tmpPaginObject = accountMgrService.getMasterAccountsByOrg(layerOrder, keyword, "",getPaginationParam());
		PaginationObject<AccountVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject,
						AccountVO.class, AccountVO.ENTITY_CONVERT_VO);
		return UIComponents.transformJqGridData(resultPaginObject);
	}
	
	@RequestMapping("/listOauthData")
	@ResponseBody
	public Map<String, Object> listOauthData(String name,String accountId) throws Exception {
		logger.debug("\n listOauthData() is running!");
		Map<String, Object> conditions = new HashMap<String, Object>(); // 多条件查询参数对象
		PaginationObject<OAuthResource> tmpPaginObject=new PaginationObject<OAuthResource>();
		PaginationObject<OAuthResourceVO> resultPaginObject=new PaginationObject<OAuthResourceVO>();
		if (StringUtils.isNotEmpty(name)) {
			// The name is URL-decoded twice, then wrapped as %name% for a substring match; for
			// example "ab" becomes "%ab%".
			name = URLDecoder.decode(URLDecoder.decode(name,"UTF-8"),"UTF-8");
			conditions.put("name", "%" + name + "%");
		}
		// Without an accountId no query runs and an empty grid is returned. The account id is
		// passed under the key "id".
		if(StringUtils.isNotEmpty(accountId)){
			conditions.put("id", accountId);
			
			tmpPaginObject = oauthResourceService
					.getPaginationObjectByParams4HQL(conditions,getPaginationParam());
			// Each mapping pairs a flat VO field with a nested property path, bringing the account
			// and business system names into the grid rows.
			resultPaginObject = UIComponents
					.transformPaginationObject(tmpPaginObject,
							OAuthResourceVO.class, null,
							new String[] { "accountName:account.name",
									"systemName:businessSystem.name" });
			return UIComponents.transformJqGridData(resultPaginObject);
		}else{
			return UIComponents.transformJqGridData(resultPaginObject);
		}
	}

	/**
	 * 添加一条新数据
	 * 
	 * @param model
	 * @return
	 */
	@RequestMapping("/toOauthNew")
	public String toOauthNew(Model model,String accountId) {
		// Prefills only the owning account. The nonce created here is checked by saveOauthData, so
		// the form must be opened through this handler first.
		OAuthResourceVO resVo = new OAuthResourceVO();
		resVo.setAccountId(accountId);
		model.addAttribute("model", resVo);
		logger.debug("\n toNew() is running!");
		createNonce("/saveOauthData");
		return "@oauth-update";
	}


	/**
	 * 修改一条数据
	 * 
	 * @param id
	 * @param model
	 * @return
	 */
	@RequestMapping("/toOauthEdit")
	public String toOauthEdit(String id, Model model) {
		logger.debug("\n toEdit() is running!");
		// The nonce is created before the id check, so it exists even when the error view is
		// returned.
		createNonce("/updateOauthData");
		if (StringUtils.isNotEmpty(id)) {
			// 通过id获取值
			OAuthResource res = oauthResourceService.getById(id);
			// Records the loaded entity for optimistic locking; updateOauthData clears it after
			// the update.
			setObjectByOptimisticToken(res);
			OAuthResourceVO resVo = UIComponents.transform(
					OAuthResourceVO.class, res, new String[]{"accountName:account.name","accountId:account.id",
							"systemName:businessSystem.name","systemId:businessSystem.id"});
			model.addAttribute("model", resVo);
			return "@oauth-update";
		} else {
			return "error";
		}
	}

	/**
	 * 保存一条新的数据
	 * 
	 * @param client
	 * @param errors
	 * @return
	 * @throws FrameworkException
	 */
	@RequestMapping(value = "/saveOauthData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveOauthData(
			@Valid @ModelAttribute(value = "client") OAuthResourceVO client,
			Errors errors) throws FrameworkException {
		logger.debug("\n saveData() is running!");
		// Validation errors return their messages before the nonce is checked.
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}
		validationNonce("/saveOauthData");
		// Built from scratch with no access token, so the service generates one while saving.
		OAuthResource res=new OAuthResource();
		res.setAccount(accountMgrService.getAccountById(client.getAccountId()));
		res.setBusinessSystem(businessSystemService.getById(client.getSystemId()));
		res.setCreateTime(new Date());
		res.setExpireIn(client.getExpireIn());
		oauthResourceService.save(res);
		return UIComponents.SUCCESS;
	}

	/**
	 * 修改一条数据
	 * 
	 * @param client
	 * @param errors
	 * @return
	 * @throws FrameworkException
	 */
	@RequestMapping(value = "/updateOauthData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateOauthData(
			@Valid @ModelAttribute(value = "client") OAuthResourceVO client,
			Errors errors)
			throws FrameworkException {
		logger.debug("\n updateOauthData() is running!");
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}
		validationNonce("/updateOauthData");
		// A new object that carries only the id and the form values. The service loads the stored
		// record by this id and copies these values onto it, and the create time is set to now
		// here as well.
		OAuthResource res=new OAuthResource();
		res.setAccount(accountMgrService.getAccountById(client.getAccountId()));
		res.setBusinessSystem(businessSystemService.getById(client.getSystemId()));
		res.setCreateTime(new Date());
		res.setId(client.getId());
		res.setExpireIn(client.getExpireIn());
		oauthResourceService.update(res);
		// Cleared only after the update returns; an exception from nonce validation or from the
		// update skips it.
		clearOptimisticToken();
		return UIComponents.SUCCESS;
	}

	/**
	 * 删除所选数据 delete by PrimaryKey
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/deleteOauthDatas", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteOauthDatas(String id) {
		logger.debug("\n deleteOauthDatas() is running!");
		if (StringUtils.isNotEmpty(id)) {
			// Ids come comma-separated, so "a,b" deletes a and b. An empty id returns ERROR
			// without calling the service.
			String[] tmpdataids = id.split(",");
			oauthResourceService.deleteById(tmpdataids);
			return UIComponents.SUCCESS;
		} else {
			return UIComponents.ERROR;
		}
	}
	
}

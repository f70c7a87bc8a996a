/*
 * Builds a per-login snapshot from an Account. The constructor converts the account, its
 * organizations and its roles into VO objects, picks out the super admin role and the admin role
 * of each system, and gathers the layer permissions of every role. The current business system is
 * set later through setCurSystem and drives isAdmin.
 */
package framework.right.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import framework.basic.web.SimpleUserView;
import framework.common.tools.ext.BeanUtils;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.domain.LayerResourceGrant;
import framework.right.domain.Role;
import framework.right.vo.BusinessSystemVO;
import framework.right.vo.OrganizationVO;
import framework.right.vo.RoleVO;
import framework.right.vo.UserViewAccountVO;
import framework.web.ui.model.JdMenu;

/**
 * 登录用户视图：账户、单位与部门、角色、管理员身份、可进入的业务系统与当前业务系统、菜单.
 */
public class UserView extends SimpleUserView {

	private static final long serialVersionUID = 1L;

	private UserViewAccountVO user;

	/** 账户本身，作为记录者写入新建的数据. */
	private transient Account recorder;

	private OrganizationVO dept;

	private OrganizationVO comp;

	private List<RoleVO> roleList = new ArrayList<RoleVO>();

	private RoleVO superAdmin;

	/** 业务系统ID → 该系统的系统管理员角色. */
	private Map<String, RoleVO> systemAdmins = new HashMap<String, RoleVO>();

	/** 角色的层级资源授权(LayerResourceGrant.permission). */
	private List<String> layerPermissions = new ArrayList<String>();

	private List<BusinessSystemVO> businessSystems = new ArrayList<BusinessSystemVO>();

	private BusinessSystem curSystem;

	private String curSystemId;

	private String remoteAddr;

	private List<JdMenu> menusList;

	public UserView(Account account) {
		setAccountId(account.getId());
		recorder = account;
		user = BeanUtils.transform(UserViewAccountVO.class, account, UserViewAccountVO.ENTITY_CONVERT_VO);
		if (account.getDept() != null) {
			dept = BeanUtils.transform(OrganizationVO.class, account.getDept(), OrganizationVO.ENTITY_CONVERTO_VO);
		}
		if (account.getComp() != null) {
			comp = BeanUtils.transform(OrganizationVO.class, account.getComp(), OrganizationVO.ENTITY_CONVERTO_VO);
		}
		if (account.getRoles() != null) {
			for (Role role : account.getRoles()) {
				RoleVO roleVO = BeanUtils.transform(RoleVO.class, role, "businessSystemId:businessSystem.id",
						"businessSystemName:businessSystem.name");
				roleList.add(roleVO);
				// Identity comparison: the role must be the very object that
				// account.getSuperAdmin() returns, not just an equal one.
				if (role == account.getSuperAdmin()) {
					superAdmin = roleVO;
				}
				// Roles without a business system are never system admins. For the others, the
				// account is asked for that system's admin role and the result is compared by
				// identity. A later role for the same system would overwrite the map entry.
				if (roleVO.getBusinessSystemId() != null && role == account.getSystemAdmin(roleVO.getBusinessSystemId())) {
					systemAdmins.put(roleVO.getBusinessSystemId(), roleVO);
				}
				for (LayerResourceGrant grant : role.getLayerResourceGrants()) {
					// Permissions of all roles are appended in order, and duplicates across roles
					// are kept.
					layerPermissions.add(grant.getPermission());
				}
			}
		}
		initBusinessSystems(account.getEnableBusinessSystems());
	}

	/** 设定可进入的业务系统. */
	public void initBusinessSystems(List<BusinessSystem> systems) {
		// Replaces the whole list rather than merging into it.
		businessSystems = BeanUtils.transformList(BusinessSystemVO.class, systems, new String[] { "recordDate" }, null);
	}

	/** 可进入的业务系统中 ID 为 id 的，没有时为 null. */
	public BusinessSystemVO hasBusinessSystem(String id) {
		for (BusinessSystemVO system : businessSystems) {
			// Linear search; the first system with an equal id wins.
			if (system.getId().equals(id)) {
				return system;
			}
		}
		return null;
	}

	public boolean hasSuperAdmin() {
		return superAdmin != null;
	}

	/** 超级管理员，或当前业务系统的系统管理员. */
	public boolean isAdmin() {
		// Example: a user with no super admin role but with the admin role of system S is an admin
		// only while curSystem has id S. curSystemId is a separate field and plays no part here.
		return hasSuperAdmin() || (curSystem != null && getSystemAdmin(curSystem.getId()) != null);
	}

	public RoleVO getSuperAdmin() {
		return superAdmin;
	}

	public RoleVO getSystemAdmin(String systemId) {
		return systemAdmins.get(systemId);
	}

	public UserViewAccountVO getUser() {
		return user;
	}

	/**
	 * The account is held in a transient field, so this returns null after the view is
	 * deserialized, while the VO fields survive.
	 */
	public Account getRecorder() {
		return recorder;
	}

	/** 员工ID，账户未关联员工时为 null. */
	public String getEmployee() {
		return user.getEmployee();
	}

	public OrganizationVO getDept() {
		return dept;
	}

	public OrganizationVO getComp() {
		return comp;
	}

	public String getDeptId() {
		return dept == null ? null : dept.getId();
	}

	public String getCompId() {
		return comp == null ? null : comp.getId();
	}

	public List<RoleVO> getRoleList() {
		return roleList;
	}

	public List<String> getLayerPermissions() {
		return layerPermissions;
	}

	public List<BusinessSystemVO> getBusinessSystems() {
		return businessSystems;
	}

	public BusinessSystem getCurSystem() {
		return curSystem;
	}

	public void setCurSystem(BusinessSystemVO system) {
		// Converts the VO back into a BusinessSystem object. curSystemId is not changed by this
		// setter.
		curSystem = system == null ? null : BeanUtils.transform(BusinessSystem.class, system);
	}

	public String getCurSystemId() {
		return curSystemId;
	}

	public void setCurSystemId(String curSystemId) {
		this.curSystemId = curSystemId;
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}

	public List<JdMenu> getMenusList() {
		return menusList;
	}

	public void setMenusList(List<JdMenu> menusList) {
		this.menusList = menusList;
	}
}

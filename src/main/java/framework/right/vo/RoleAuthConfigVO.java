/*
 * Carries one graded-authorization entry: a holder role and one role that accounts holding it may
 * manage. entity_convert_vo flattens both role references into ids, plus the managed role's name
 * and description.
 */
package framework.right.vo;

import java.io.Serializable;

import framework.common.tools.transformer.IViewObject;

/**
 * 分级授权配置视图对象：持有 roleId 的账户可管理的角色.
 */
public class RoleAuthConfigVO implements Serializable, IViewObject {
	private static final long serialVersionUID = 3893015874361507249L;
	/**
	 * The entries read target:source: roleId comes from role.id, and the three authorizedRole
	 * fields come from authorizedRole's id, name and description.
	 */
	public static final String[] entity_convert_vo = new String[] { "roleId:role.id", "authorizedRoleId:authorizedRole.id",
			"authorizedRoleName:authorizedRole.name", "authorizedRoleDescription:authorizedRole.description" };

	private String id;
	/**
	 * Only roleId and authorizedRoleId identify the two roles; the name and description are for
	 * display.
	 */
	private String roleId;
	private String authorizedRoleId;
	private String authorizedRoleName;
	/**
	 * Filled only from authorizedRole.description, and no mapping array sends it back.
	 */
	private String authorizedRoleDescription;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getAuthorizedRoleId() {
		return authorizedRoleId;
	}
	public void setAuthorizedRoleId(String authorizedRoleId) {
		this.authorizedRoleId = authorizedRoleId;
	}
	public String getAuthorizedRoleName() {
		return authorizedRoleName;
	}
	public void setAuthorizedRoleName(String authorizedRoleName) {
		this.authorizedRoleName = authorizedRoleName;
	}
	public String getAuthorizedRoleDescription() {
		return authorizedRoleDescription;
	}
	public void setAuthorizedRoleDescription(String authorizedRoleDescription) {
		this.authorizedRoleDescription = authorizedRoleDescription;
	}
}

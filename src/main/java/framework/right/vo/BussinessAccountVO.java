/*
 * Holds one flat list row for an account: id, login name, display name, type, enabled flag and
 * department name. Only the department name needs a path entry to be read from the Account entity.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;

import java.io.Serializable;

/**
 * 业务系统管理员(及候选账户)列表的行.
 */
public class BussinessAccountVO implements Serializable, IViewObject {
	private static final long serialVersionUID = -1779286540350385530L;
	/** Account → VO. */
	public static final String[] convertVOMapping = new String[] { "deptName:dept.name" };

	private String id;
	private String loginName;
	private String name;
	private String type;
	/**
	 * Boolean, so a row whose source value is missing shows null rather than false.
	 */
	private Boolean enabled;
	private String deptName;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Boolean getEnabled() {
		return enabled;
	}
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
}

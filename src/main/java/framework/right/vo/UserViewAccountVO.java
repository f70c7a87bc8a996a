/*
 * Snapshot of a logged-in account: its simple properties, the employee, company and department
 * flattened into name and id pairs by ENTITY_CONVERT_VO, and role and business system sets kept
 * out of JSON. The setters for the two sets copy their input into new HashSets, so later changes
 * to the source collections do not show through, while the getters hand out the stored sets
 * themselves. isMaster is kept non-null by both its initializer and its setter.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;
import framework.right.domain.BusinessSystem;
import framework.right.domain.Role;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 登录账户视图对象(UserView.getUser())：Account 的简单属性(不含密码)、员工与所属单位/部门，
 * 以及 roles、businessSystems 的副本(不输出到 JSON)，以便由本对象还原出会话中的 loginUser.
 */
public class UserViewAccountVO implements Serializable, IViewObject {
	private static final long serialVersionUID = -6427394806513853621L;
	/** Account → VO. */
	public static final String[] ENTITY_CONVERT_VO = new String[] { "employee:employee.id", "employeeName:employee.name", "compName:comp.name",
			"compNameId:comp.id", "deptName:dept.name", "deptNameId:dept.id" };

	private String id;
	private String name;
	private String loginName;
	private String nickname;
	private String type; // 1 员工账户，3 业务系统账户，5 应用/客户账户
	private String status;
	private Boolean enabled;
	private Boolean isSystem;
	/**
	 * Starts as FALSE and is guarded in setIsMaster, so getIsMaster never returns null and callers
	 * may unbox it; enabled and isSystem have no such guard.
	 */
	private Boolean isMaster = Boolean.FALSE; // 主账户；不为 null
	private String prop1;
	private String mobile;
	/**
	 * Held as a Date, not a formatted string, so its JSON form depends on the serializer's date
	 * settings.
	 */
	private Date lastLoginTime;
	private String dataOwner;
	private String employee; // 员工ID
	private String employeeName;
	private String compName; // 所属单位
	private String compNameId;
	private String deptName; // 所属部门
	private String deptNameId;
	/**
	 * Skipped by Jackson together with businessSystems, so serializing this object does not walk
	 * into the Role or BusinessSystem entities.
	 */
	@JsonIgnore
	private Set<Role> roles; // 转回 Account 时供 getSuperAdmin/getSystemAdmin 使用
	@JsonIgnore
	private Set<BusinessSystem> businessSystems; // 转回 Account 时供 getEnableBusinessSystems 使用

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Boolean getEnabled() {
		return enabled;
	}
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	public Boolean getIsSystem() {
		return isSystem;
	}
	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
	}
	public Boolean getIsMaster() {
		return isMaster;
	}
	public void setIsMaster(Boolean isMaster) {
		// A null argument becomes FALSE: setIsMaster(null) followed by getIsMaster() yields FALSE,
		// not null.
		this.isMaster = isMaster == null ? Boolean.FALSE : isMaster;
	}
	public String getProp1() {
		return prop1;
	}
	public void setProp1(String prop1) {
		this.prop1 = prop1;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public Date getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	public String getDataOwner() {
		return dataOwner;
	}
	public void setDataOwner(String dataOwner) {
		this.dataOwner = dataOwner;
	}
	public String getEmployee() {
		return employee;
	}
	public void setEmployee(String employee) {
		this.employee = employee;
	}
	public String getEmployeeName() {
		return employeeName;
	}
	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}
	public String getCompName() {
		return compName;
	}
	public void setCompName(String compName) {
		this.compName = compName;
	}
	public String getCompNameId() {
		return compNameId;
	}
	public void setCompNameId(String compNameId) {
		this.compNameId = compNameId;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getDeptNameId() {
		return deptNameId;
	}
	public void setDeptNameId(String deptNameId) {
		this.deptNameId = deptNameId;
	}
	/**
	 * Returns the stored set itself, so a caller that changes it changes this object's copy.
	 */
	public Set<Role> getRoles() {
		return roles;
	}
	public void setRoles(Set<Role> roles) {
		// Stores a new HashSet holding the same Role objects, so adding or removing roles on the
		// source set afterwards leaves this one unchanged. The Role objects themselves are shared,
		// and a null argument stays null rather than becoming an empty set.
		this.roles = roles == null ? null : new HashSet<Role>(roles);
	}
	public Set<BusinessSystem> getBusinessSystems() {
		return businessSystems;
	}
	public void setBusinessSystems(Set<BusinessSystem> businessSystems) {
		// Same shallow copy as setRoles: a fresh HashSet of the same BusinessSystem objects, with
		// null kept as null.
		this.businessSystems = businessSystems == null ? null : new HashSet<BusinessSystem>(businessSystems);
	}
}

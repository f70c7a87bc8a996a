/*
 * Carries account data for the account forms and lists, together with three string arrays for
 * converting between this flat object and the nested Account entity. Each array entry reads
 * target:source. On the way out, the employee, department and company objects are flattened into
 * ids and names. On the way back, only the employee id is rebuilt as employee.id. JSON never
 * outputs the password, and isMaster cannot become null through its setter.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;

import java.io.Serializable;

import org.hibernate.validator.constraints.NotEmpty;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 账户视图对象(账户管理的表单与列表). employee 为员工ID；status 为表单勾选框的值(on)或账户的状态(1、2).
 * 修改时 VO 的同名属性(含 null)覆盖账户，故编辑表单须带上 enabled.
 */
public class AccountVO implements Serializable, IViewObject {
	private static final long serialVersionUID = 2716950355218366512L;
	/** Account → VO(列表、查看). */
	public static final String[] ENTITY_CONVERT_VO = new String[] { "employee:employee.id", "employeeName:employee.name",
			"stationNames:employee.stationNames", "deptName:dept.name", "deptNameId:dept.id", "compName:comp.name", "compNameId:comp.id" };
	/** Account → VO(编辑页，部门、单位与业务系统已另行填好). */
	public static final String[] ENTITY_CONVERT_VO2 = new String[] { "employee:employee.id", "employeeName:employee.name" };
	/** VO → Account. */
	public static final String[] VO_CONVERT_ENTITY = new String[] { "employee.id:employee" };

	private String id;
	private String name;
	/**
	 * This is the only validation constraint in the class; a null or empty login name fails it.
	 */
	@NotEmpty(message = "登录名不能为空")
	private String loginName;
	private String type; // 1 员工账户，3 业务系统账户，5 应用账户
	private String status;
	private Boolean enabled;
	private Boolean isMaster = Boolean.FALSE; // 主账户；不为 null
	private String prop1; // 应用服务账户的权限标识
	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	private String password; // 只读入(客户账户服务)，不输出
	/**
	 * ENTITY_CONVERT_VO and ENTITY_CONVERT_VO2 fill this from employee.id, and VO_CONVERT_ENTITY
	 * sends it back to the same path.
	 */
	private String employee; // 员工ID
	private String employeeName;
	/**
	 * Only ENTITY_CONVERT_VO fills stationNames and the department and company fields below; after
	 * ENTITY_CONVERT_VO2 they keep whatever value they held before.
	 */
	private String stationNames;
	private String deptName;
	/**
	 * Despite its name, deptNameId holds dept.id, not a name; compNameId likewise holds comp.id.
	 */
	private String deptNameId;
	private String compName;
	private String compNameId;
	/**
	 * None of the three mapping arrays mentions businessSystemId or businessSystemName.
	 */
	private String businessSystemId;
	private String businessSystemName;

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
	public Boolean getIsMaster() {
		return isMaster;
	}
	public void setIsMaster(Boolean isMaster) {
		// Null is turned into FALSE, so a JSON body with "isMaster": null still leaves the field
		// FALSE.
		this.isMaster = isMaster == null ? Boolean.FALSE : isMaster;
	}
	public String getProp1() {
		return prop1;
	}
	public void setProp1(String prop1) {
		this.prop1 = prop1;
	}
	/**
	 * The WRITE_ONLY setting only affects JSON output; Java callers can still read the password
	 * through this getter.
	 */
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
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
	public String getStationNames() {
		return stationNames;
	}
	public void setStationNames(String stationNames) {
		this.stationNames = stationNames;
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
	public String getBusinessSystemId() {
		return businessSystemId;
	}
	public void setBusinessSystemId(String businessSystemId) {
		this.businessSystemId = businessSystemId;
	}
	public String getBusinessSystemName() {
		return businessSystemName;
	}
	public void setBusinessSystemName(String businessSystemName) {
		this.businessSystemName = businessSystemName;
	}
}

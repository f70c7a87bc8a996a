/*
 * Carries employee data for forms and lists, with two arrays that convert between this flat object
 * and the nested entity. ENTITY_CONVERTO_VO flattens company, department, account and master
 * employee into id and name properties. VO_CONVERTO_ENTITY rebuilds only the references' ids, plus
 * the account's login name and password. Names such as compName and deptName therefore flow out
 * only, and changes to them are not sent back.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;

import java.io.Serializable;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * 员工视图对象. accountName 在编辑表单中可为"新登录名,原登录名"(两个同名输入框).
 */
public class EmployeeVO implements Serializable, IViewObject {
	private static final long serialVersionUID = -2410979003861706484L;
	/** 实体 → VO. */
	public static final String[] ENTITY_CONVERTO_VO = new String[] { "compNameId:comp.id", "compName:comp.name", "deptNameId:dept.id",
			"deptName:dept.name", "accountName:account.loginName", "masterEmployeeId:masterEmployee.id",
			"masterEmployeeName:masterEmployee.name" };
	/** VO → 实体：部门、单位、主员工只带 id，账户带登录名与密码(由服务补全). */
	public static final String[] VO_CONVERTO_ENTITY = new String[] { "dept.id:deptNameId", "comp.id:compNameId",
			"account.loginName:accountName", "account.password:accountPassword", "masterEmployee.id:masterEmployeeId" };

	private String id;
	@NotEmpty(message = "姓名不能为空")
	private String name;
	@NotEmpty(message = "员工编号不能为空")
	private String code;
	/**
	 * Defaults to FALSE, but the setter stores null as given.
	 */
	private Boolean openAccount = Boolean.FALSE; // 开通帐号
	/**
	 * Both arrays link this to account.loginName, so VO_CONVERTO_ENTITY copies whatever string
	 * this holds, including a combined two-name value, unless it is changed first.
	 */
	private String accountName; // 登录名
	/**
	 * Appears only in VO_CONVERTO_ENTITY, as the source of account.password; no entity-to-VO entry
	 * fills it.
	 */
	private String accountPassword;
	/**
	 * Neither mapping array mentions stationIds; a value such as "s1,s2" lists two posts.
	 */
	private String stationIds; // 岗位ID，逗号分隔
	private String masterEmployeeId; // 主员工
	/**
	 * ENTITY_CONVERTO_VO fills this from masterEmployee.name; only masterEmployeeId goes back.
	 */
	private String masterEmployeeName; // 主员工(上级机构/部门/姓名)
	/**
	 * Holds comp.id despite its name; it is mapped in both directions.
	 */
	private String compNameId; // 所属单位
	private String compName;
	/**
	 * Holds dept.id despite its name; it is mapped in both directions.
	 */
	private String deptNameId; // 所属部门
	private String deptName;
	/**
	 * Neither mapping array mentions roles.
	 */
	private String roles; // 帐号的角色名称，逗号分隔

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
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public Boolean getOpenAccount() {
		return openAccount;
	}
	public void setOpenAccount(Boolean openAccount) {
		this.openAccount = openAccount;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getAccountPassword() {
		return accountPassword;
	}
	public void setAccountPassword(String accountPassword) {
		this.accountPassword = accountPassword;
	}
	public String getStationIds() {
		return stationIds;
	}
	public void setStationIds(String stationIds) {
		this.stationIds = stationIds;
	}
	public String getMasterEmployeeId() {
		return masterEmployeeId;
	}
	public void setMasterEmployeeId(String masterEmployeeId) {
		this.masterEmployeeId = masterEmployeeId;
	}
	public String getMasterEmployeeName() {
		return masterEmployeeName;
	}
	public void setMasterEmployeeName(String masterEmployeeName) {
		this.masterEmployeeName = masterEmployeeName;
	}
	public String getCompNameId() {
		return compNameId;
	}
	public void setCompNameId(String compNameId) {
		this.compNameId = compNameId;
	}
	public String getCompName() {
		return compName;
	}
	public void setCompName(String compName) {
		this.compName = compName;
	}
	public String getDeptNameId() {
		return deptNameId;
	}
	public void setDeptNameId(String deptNameId) {
		this.deptNameId = deptNameId;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getRoles() {
		return roles;
	}
	public void setRoles(String roles) {
		this.roles = roles;
	}
}

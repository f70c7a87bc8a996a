/*
 * Carries a business system user account for its form, with the linked employee flattened into an
 * id and a name. ENTITY_CONVERT_VO reads both out of the account's employee, while
 * VO_CONVERT_ENTITY writes back only the id, so employeeName does not reach the account.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;

import java.io.Serializable;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * 业务系统用户视图对象. employee 为员工ID；修改时 VO 的同名属性(含 null)覆盖账户.
 */
public class SysUserVO implements Serializable, IViewObject {
	private static final long serialVersionUID = -5305128722458150917L;
	/** Account → VO. */
	public static final String[] ENTITY_CONVERT_VO = new String[] { "employee:employee.id", "employeeName:employee.name" };
	/** VO → Account. */
	public static final String[] VO_CONVERT_ENTITY = new String[] { "employee.id:employee" };

	private String id;
	/**
	 * Login name is the one required field; a null or zero-length value fails with this message,
	 * while a value of spaces passes.
	 */
	@NotEmpty(message = "登录名不能为空")
	private String loginName;
	private String name;
	private String nickname;
	private String type; // 1 员工
	private String status; // 1 正常，2 锁定
	/**
	 * The only field mapped back through VO_CONVERT_ENTITY, where it becomes employee.id;
	 * employeeName serves display alone.
	 */
	private String employee; // 员工ID
	private String employeeName;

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
}

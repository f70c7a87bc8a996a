/*
 * Maps a login account with its profile, status flags, organization placement, business systems
 * and roles. prePersist fills defaults for the three Boolean flags before the first insert.
 * encryptPassword turns a plain password into the stored hash. The role helpers search the roles
 * set for administrator roles. setOrganization derives the unit from the department's parent
 * chain. Equality and hashing go by id, so an unsaved account equals only itself.
 */
package framework.right.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import framework.right.domain.base.AuditEntity;

/**
 * 账户(登录后存于会话 loginUser). type：1 员工账户，3 业务系统内置账户，5 应用/客户账户；
 * status：1、2(表单勾选 on 时为 2)；主账户(isMaster)按业务系统对应从账户(从账户的 parent 为主账户).
 */
@Entity
@Table(name = "SECURITY_ACCOUNT")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
@JsonPropertyOrder({ "id", "name", "loginName", "nickname", "password", "mobile", "mobilePassword", "status", "type", "enabled",
		"isSystem", "isMaster", "prop1", "prop2", "prop3", "lastLoginTime", "employee", "dept", "comp" })
public class Account extends AuditEntity {

	private static final long serialVersionUID = -3204377915786209468L;

	/** 姓名. */
	@Column(name = "NAME")
	private String name;

	/** 登录名(不同业务系统的账户可同名). */
	@Column(name = "LOGIN_NAME")
	private String loginName;

	/** 昵称. */
	@Column(name = "NICKNAME")
	private String nickname;

	/** 密码，存 encryptPassword(loginName, 明文) 的结果. */
	@Column(name = "PASSWORD")
	private String password;

	@Column(name = "MOBILE")
	private String mobile;

	@Column(name = "MOBILE_PASSWORD")
	private String mobilePassword;

	@Column(name = "STATUS", length = 10)
	private String status;

	@Column(name = "TYPE", length = 10)
	private String type;

	/** 可用(逻辑删除标志)，新增时默认 true. */
	@Column(name = "ENABLED")
	private Boolean enabled;

	/** 系统内置账户，新增时默认 false. */
	@Column(name = "IS_SYSTEM")
	private Boolean isSystem;

	/** 主账户，新增时默认 false. */
	@Column(name = "IS_MASTER")
	private Boolean isMaster;

	/** 应用服务账户的权限标识(默认为登录名). */
	@Column(name = "PROP1")
	private String prop1;

	@Column(name = "PROP2")
	private String prop2;

	@Column(name = "PROP3")
	private String prop3;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "LAST_LOGIN_TIME")
	private Date lastLoginTime;

	/** 主账户(本账户为从账户时). */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PARENT_ID")
	private Account parent;

	// Linked employee, loaded eagerly as JPA does by default for many-to-one.
	@ManyToOne
	@JoinColumn(name = "EMPLOYEE_ID")
	private Employee employee;

	/** 所属部门. */
	@ManyToOne
	@JoinColumn(name = "DEPT_ID")
	private Organization dept;

	/** 所属单位. */
	@ManyToOne
	@JoinColumn(name = "COMP_ID")
	private Organization comp;

	// Owning side of the account-to-system link. BusinessSystem.accounts is mapped by this field,
	// so only changes made here are written to SECURITY_ACCOUNT_BUSINESS_SYSTEM.
	@JsonIgnore
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "SECURITY_ACCOUNT_BUSINESS_SYSTEM", joinColumns = @JoinColumn(name = "ACCOUNT_ID"), inverseJoinColumns = @JoinColumn(name = "BUSINESS_SYSTEM_ID"))
	private Set<BusinessSystem> businessSystems = new HashSet<BusinessSystem>();

	// Lazily loaded and left out of JSON. getSuperAdmin and getSystemAdmin read it, so it must
	// already be loaded or the persistence context still open.
	@JsonIgnore
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "SECURITY_ACCOUNT_ROLE", joinColumns = @JoinColumn(name = "ACCOUNT_ID"), inverseJoinColumns = @JoinColumn(name = "ROLE_ID"))
	private Set<Role> roles = new HashSet<Role>();

	@Override
	@PrePersist
	protected void prePersist() {
		super.prePersist();
		// Only null flags get defaults, so true or false values set before saving are kept.
		if (enabled == null) {
			enabled = Boolean.TRUE;
		}
		if (isSystem == null) {
			isSystem = Boolean.FALSE;
		}
		if (isMaster == null) {
			isMaster = Boolean.FALSE;
		}
	}

	/**
	 * 密码的存储形式：登录名与密码相连后的 MD5(32位小写十六进制)；password 为 null 时返回 null.
	 */
	public String encryptPassword(String loginName, String password) {
		if (password == null) {
			return null;
		}
		// A null loginName counts as the empty string. For example, loginName "admin" and password
		// "123" hash the string "admin123".
		return DigestUtils.md5Hex(StringUtils.defaultString(loginName) + password);
	}

	/**
	 * 以本账户的登录名加密本账户的密码并回写，返回加密结果.
	 */
	public String encryptPassword() {
		// Hashes whatever password currently holds, so calling it twice hashes the hash. Call it
		// once, on the plain text.
		this.password = encryptPassword(this.loginName, this.password);
		return this.password;
	}

	/** 本账户持有的超级管理员角色(type 0)，没有时为 null. */
	@Transient
	@JsonIgnore
	public Role getSuperAdmin() {
		// The set has no fixed order, so if several roles qualify, which one is returned is not
		// fixed.
		if (roles != null) {
			for (Role role : roles) {
				// Only an enabled value of FALSE excludes a role; null counts as enabled.
				if ("0".equals(role.getType()) && !Boolean.FALSE.equals(role.getEnabled())) {
					return role;
				}
			}
		}
		return null;
	}

	/** 本账户持有的该业务系统的系统管理员角色(type 1)，没有时为 null. */
	public Role getSystemAdmin(String businessSystemId) {
		// A null system id, or a role without a business system, never matches.
		if (roles != null && businessSystemId != null) {
			for (Role role : roles) {
				if ("1".equals(role.getType()) && !Boolean.FALSE.equals(role.getEnabled()) && role.getBusinessSystem() != null
						&& businessSystemId.equals(role.getBusinessSystem().getId())) {
					return role;
				}
			}
		}
		return null;
	}

	/** 可用(enabled 为 true)的所属业务系统. */
	@Transient
	@JsonIgnore
	public List<BusinessSystem> getEnableBusinessSystems() {
		List<BusinessSystem> result = new ArrayList<BusinessSystem>();
		if (businessSystems != null) {
			for (BusinessSystem system : businessSystems) {
				// Unlike the role checks, a null enabled excludes the system here; only TRUE
				// passes.
				if (system != null && Boolean.TRUE.equals(system.getEnabled())) {
					result.add(system);
				}
			}
		}
		return result;
	}

	/**
	 * 设定部门与单位；comp 为 null 时取 dept 及其上级中最近的单位(见 Organization.isUnit).
	 */
	public void setOrganization(Organization dept, Organization comp) {
		this.dept = dept;
		if (comp == null) {
			Set<Organization> seen = new HashSet<Organization>();
			// Walks upward from dept, and the seen set stops the walk if the parent chain loops
			// back. For example, dept D (not a unit) with parent C (a unit) gives comp C. If no
			// unit is on the chain, comp stays null.
			for (Organization org = dept; org != null && seen.add(org); org = org.getParent()) {
				if (org.isUnit()) {
					comp = org;
					break;
				}
			}
		}
		this.comp = comp;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// An account without an id is equal only to itself, through the identity check above.
		if (!(obj instanceof Account) || getId() == null) {
			return false;
		}
		return getId().equals(((Account) obj).getId());
	}

	@Override
	public int hashCode() {
		// The hash changes when the id is assigned. An account added to a hash set before saving
		// can then no longer be found in that set.
		return getId() == null ? System.identityHashCode(this) : getId().hashCode();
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

	public String getPassword() {
		return password;
	}

	// Stores the value as given; hashing happens only through encryptPassword.
	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobilePassword() {
		return mobilePassword;
	}

	public void setMobilePassword(String mobilePassword) {
		this.mobilePassword = mobilePassword;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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
		this.isMaster = isMaster;
	}

	public String getProp1() {
		return prop1;
	}

	public void setProp1(String prop1) {
		this.prop1 = prop1;
	}

	public String getProp2() {
		return prop2;
	}

	public void setProp2(String prop2) {
		this.prop2 = prop2;
	}

	public String getProp3() {
		return prop3;
	}

	public void setProp3(String prop3) {
		this.prop3 = prop3;
	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public Account getParent() {
		return parent;
	}

	public void setParent(Account parent) {
		this.parent = parent;
	}

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	public Organization getDept() {
		return dept;
	}

	// Sets dept alone; comp is not derived here as it is in setOrganization.
	public void setDept(Organization dept) {
		this.dept = dept;
	}

	public Organization getComp() {
		return comp;
	}

	public void setComp(Organization comp) {
		this.comp = comp;
	}

	public Set<BusinessSystem> getBusinessSystems() {
		return businessSystems;
	}

	// Replaces the owning set, which decides the rows of the join table.
	public void setBusinessSystems(Set<BusinessSystem> businessSystems) {
		this.businessSystems = businessSystems;
	}

	public Set<Role> getRoles() {
		return roles;
	}

	// Replacing the set changes what getSuperAdmin and getSystemAdmin find.
	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}
}

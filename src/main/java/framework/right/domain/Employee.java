/*
 * JPA entity for employee rows in SECURITY_EMPLOYEE. It inherits the audit columns and the
 * data-owner string from AuditEntity. Each employee links to two Organization rows (department and
 * company), its Account, a master Employee, and a set of Station rows through
 * SECURITY_EMPLOYEE_STATION. JSON output lists the fields in a fixed order, leaves out the lazy
 * links and skips Hibernate proxy internals. stationNames is not mapped, so any value put there is
 * lost once the row is reloaded.
 */
package framework.right.domain;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import framework.right.domain.base.AuditEntity;

/**
 * 员工. 与账户互相引用：Employee.account(ACCOUNT_ID)与 Account.employee(EMPLOYEE_ID)各自保存，由服务保持一致.
 */
@Entity
@Table(name = "SECURITY_EMPLOYEE")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
@JsonPropertyOrder({ "id", "name", "code", "enabled", "dept", "comp", "stationNames" })
public class Employee extends AuditEntity {

	private static final long serialVersionUID = 6113540416185101553L;

	@Column(name = "NAME")
	private String name;

	/** 员工编号(唯一). */
	@Column(name = "CODE")
	private String code;

	/** 可用(逻辑删除标志). */
	@Column(name = "ENABLED")
	private Boolean enabled;

	// Department. @ManyToOne is eager by default and this link is not hidden, so an employee's
	// JSON carries the department, whose own parent is left out.
	@ManyToOne
	@JoinColumn(name = "DEPT_ID")
	private Organization dept;

	// Company. This is a second reference into the same Organization table as dept and is loaded
	// and serialised the same way.
	@ManyToOne
	@JoinColumn(name = "COMP_ID")
	private Organization comp;

	/** 员工的账户. */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ACCOUNT_ID")
	private Account account;

	/** 主员工. */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "MASTER_EMPLOYEE_ID")
	private Employee masterEmployee;

	// Owning side of the employee–station link, so changes to this set are what get written to
	// SECURITY_EMPLOYEE_STATION. Station compares by id, so two loaded copies of one station count
	// once here, while unsaved stations compare by identity. The set is lazy, so reading it
	// outside an open persistence session can fail.
	@JsonIgnore
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "SECURITY_EMPLOYEE_STATION", joinColumns = @JoinColumn(name = "EMPLOYEE_ID"), inverseJoinColumns = @JoinColumn(name = "STATION_ID"))
	private Set<Station> stations = new HashSet<Station>();

	/** 岗位名称(列表显示用，不保存). */
	@Transient
	private String stationNames;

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

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Organization getDept() {
		return dept;
	}

	public void setDept(Organization dept) {
		this.dept = dept;
	}

	public Organization getComp() {
		return comp;
	}

	public void setComp(Organization comp) {
		this.comp = comp;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public Employee getMasterEmployee() {
		return masterEmployee;
	}

	public void setMasterEmployee(Employee masterEmployee) {
		this.masterEmployee = masterEmployee;
	}

	// Returns the live set rather than a copy, so adding or removing stations through it changes
	// what is persisted.
	public Set<Station> getStations() {
		return stations;
	}

	public void setStations(Set<Station> stations) {
		this.stations = stations;
	}

	public String getStationNames() {
		return stationNames;
	}

	public void setStationNames(String stationNames) {
		this.stationNames = stationNames;
	}
}

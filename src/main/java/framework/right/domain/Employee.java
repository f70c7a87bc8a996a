package framework.right.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import framework.right.domain.base.IPermissionEntity;

/**
 * 员工. 与账户互相引用：Employee.account(ACCOUNT_ID)与 Account.employee(EMPLOYEE_ID)各自保存，由服务保持一致.
 */
@Entity
@Table(name = "SECURITY_EMPLOYEE")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class Employee implements IPermissionEntity, Serializable {

	private static final long serialVersionUID = 6113540416185101553L;

	@Id
	@Column(name = "ID", length = 64)
	private String id;

	@Column(name = "NAME")
	private String name;

	/** 员工编号(唯一). */
	@Column(name = "CODE")
	private String code;

	/** 可用(逻辑删除标志). */
	@Column(name = "ENABLED")
	private Boolean enabled;

	@ManyToOne
	@JoinColumn(name = "DEPT_ID")
	private Organization dept;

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

	@JsonIgnore
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "SECURITY_EMPLOYEE_STATION", joinColumns = @JoinColumn(name = "EMPLOYEE_ID"), inverseJoinColumns = @JoinColumn(name = "STATION_ID"))
	private Set<Station> stations = new HashSet<Station>();

	/** 岗位名称(列表显示用，不保存). */
	@Transient
	private String stationNames;

	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RECORDER_ID")
	private Account recorder;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RECORD_DATE")
	private Date recordDate;

	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "MODIFIER_ID")
	private Account modifier;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "MODIFY_DATE")
	private Date modifyDate;

	@Column(name = "DATAOWNER", length = 1000)
	private String dataOwner;

	@PrePersist
	protected void prePersist() {
		if (StringUtils.isBlank(id)) {
			id = UUID.randomUUID().toString();
		}
	}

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

	public Account getRecorder() {
		return recorder;
	}

	public void setRecorder(Account recorder) {
		this.recorder = recorder;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}

	public Account getModifier() {
		return modifier;
	}

	public void setModifier(Account modifier) {
		this.modifier = modifier;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	@Override
	public String getDataOwner() {
		return dataOwner;
	}

	public void setDataOwner(String dataOwner) {
		this.dataOwner = dataOwner;
	}
}

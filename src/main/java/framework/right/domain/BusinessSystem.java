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
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import framework.right.domain.base.IPermissionEntity;

/**
 * 业务系统(平台自身为 SYS-BS-01)；其 type 为 1 的角色是系统管理员角色.
 */
@Entity
@Table(name = "SECURITY_BUSINESS_SYSTEM")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class BusinessSystem implements IPermissionEntity, Serializable {

	private static final long serialVersionUID = 4470343645366707052L;

	@Id
	@Column(name = "ID", length = 64)
	private String id;

	@Column(name = "NAME")
	private String name;

	@Column(name = "CODE")
	private String code;

	/** 服务地址. */
	@Column(name = "SERVICE_ADDRESS", length = 500)
	private String serviceAddress;

	/** 设备登录须校验IMEI. */
	@Column(name = "IS_IMEI")
	private Boolean isImei;

	/** 可用，新增时默认 true. */
	@Column(name = "ENABLED")
	private Boolean enabled;

	/** 所属机构. */
	@ManyToOne
	@JoinColumn(name = "ORGANIZATION_ID")
	private Organization organization;

	@JsonIgnore
	@ManyToMany(mappedBy = "businessSystems", fetch = FetchType.LAZY)
	private Set<Account> accounts = new HashSet<Account>();

	@JsonIgnore
	@OneToMany(mappedBy = "businessSystem", fetch = FetchType.LAZY)
	private Set<Role> roles = new HashSet<Role>();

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
		if (enabled == null) {
			enabled = Boolean.TRUE;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof BusinessSystem) || id == null) {
			return false;
		}
		return id.equals(((BusinessSystem) obj).getId());
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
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

	public String getServiceAddress() {
		return serviceAddress;
	}

	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}

	public Boolean getIsImei() {
		return isImei;
	}

	public void setIsImei(Boolean isImei) {
		this.isImei = isImei;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public Set<Account> getAccounts() {
		return accounts;
	}

	public void setAccounts(Set<Account> accounts) {
		this.accounts = accounts;
	}

	public Set<Role> getRoles() {
		return roles;
	}

	public void setRoles(Set<Role> roles) {
		this.roles = roles;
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

/*
 * Maps a business system with its service address, device-check flag, owning organization and
 * OAuth client settings. It also exposes the inverse sides of its links to accounts and roles.
 * prePersist fills enabled before the first insert. Equality and hashing go by id, as in Account.
 */
package framework.right.domain;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import framework.right.domain.base.AuditEntity;

/**
 * 业务系统(平台自身为 SYS-BS-01)；其 type 为 1 的角色是系统管理员角色.
 */
@Entity
@Table(name = "SECURITY_BUSINESS_SYSTEM")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
@JsonPropertyOrder({ "id", "name", "code", "serviceAddress", "isImei", "enabled", "organization" })
public class BusinessSystem extends AuditEntity {

	private static final long serialVersionUID = 4470343645366707052L;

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

	/** OAuth 客户端密钥(client_secret)：令牌端点以此认证 client_id 为本系统的客户端. */
	@JsonIgnore
	@Column(name = "CLIENT_SECRET")
	private String clientSecret;

	/** OAuth 登记的回调地址(redirect_uri，不含查询部分)：授权码只发往此地址. */
	@Column(name = "REDIRECT_URI", length = 500)
	private String redirectUri;

	// Inverse side mapped by Account.businessSystems. Adding or removing accounts here changes
	// nothing in the join table until the Account side is updated.
	@JsonIgnore
	@ManyToMany(mappedBy = "businessSystems", fetch = FetchType.LAZY)
	private Set<Account> accounts = new HashSet<Account>();

	// Inverse side of the businessSystem field in Role; lazily loaded and kept out of JSON.
	@JsonIgnore
	@OneToMany(mappedBy = "businessSystem", fetch = FetchType.LAZY)
	private Set<Role> roles = new HashSet<Role>();

	@Override
	@PrePersist
	protected void prePersist() {
		super.prePersist();
		// Only a null enabled is defaulted; an explicit false survives the insert.
		if (enabled == null) {
			enabled = Boolean.TRUE;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// A system without an id equals only itself.
		if (!(obj instanceof BusinessSystem) || getId() == null) {
			return false;
		}
		return getId().equals(((BusinessSystem) obj).getId());
	}

	@Override
	public int hashCode() {
		// The hash changes once an id is assigned, so add systems to hash sets only after saving.
		return getId() == null ? System.identityHashCode(this) : getId().hashCode();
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

	// Eagerly loaded many-to-one; OrganizationDAO.detachOrganizations sets it to null in bulk.
	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	// Jackson skips this property because the field is JsonIgnore, but Java callers still get the
	// stored value.
	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	// Unlike clientSecret, this value is included in JSON.
	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public Set<Account> getAccounts() {
		return accounts;
	}

	// Replacing this inverse set does not change stored links.
	public void setAccounts(Set<Account> accounts) {
		this.accounts = accounts;
	}

	public Set<Role> getRoles() {
		return roles;
	}

	// Links to roles are likewise stored on each Role, not here.
	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}
}

/*
 * JPA entity for a mobile device, stored in MOBILE_EQUIPMENT and linked to accounts many-to-many
 * through the MOBILE_EQUIPMENT_ACCOUNT join table. Before the first insert it runs the inherited
 * audit setup and then defaults a missing enable flag to true. The identification field is
 * transient, so it carries a status for display and never reaches the table.
 */
package framework.mobile.domain;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import framework.common.tools.ext.StringUtils;
import framework.right.domain.Account;
import framework.right.domain.base.AuditEntity;

/**
 * 移动设备：按 IMEI 绑定账户；停用(enable=false)或过了到期时间(timeDate)的设备不能使用，isSuper 的设备不受账户与期限限制.
 */
@Entity
@Table(name = "MOBILE_EQUIPMENT")
public class Equipment extends AuditEntity {

	private static final long serialVersionUID = 6931735045520318734L;

	@Column(name = "NAME", length = 200)
	private String name;

	@Column(name = "IMEI", length = 100)
	private String imei;

	@Column(name = "ENABLE")
	private Boolean enable;

	/** 到期时间，为空时不过期. */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "TIME_DATE")
	private Date timeDate;

	@Column(name = "IS_SUPER")
	private Boolean isSuper;

	/**
	 * Starts as an empty set, so getAccountName works on a new device that has no bound accounts
	 * yet; the set is loaded lazily from the join table.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "MOBILE_EQUIPMENT_ACCOUNT", joinColumns = @JoinColumn(name = "EQUIPMENT_ID"), inverseJoinColumns = @JoinColumn(name = "ACCOUNT_ID"))
	private Set<Account> accounts = new HashSet<Account>();

	/** 列表显示的状态(EquipmentVO.IDENTIFICATION_x)，不保存. */
	@Transient
	private String identification;

	/**
	 * Runs as the JPA pre-persist callback. Only a null enable becomes TRUE; an explicit FALSE set
	 * before saving is kept.
	 */
	@Override
	@PrePersist
	protected void prePersist() {
		// The parent's audit setup runs first, so defaulting enable never skips it.
		super.prePersist();
		if (enable == null) {
			enable = Boolean.TRUE;
		}
	}

	/** 绑定账户的姓名，以","连接. */
	public String getAccountName() {
		// Composes the name property of each bound account; reading the set touches the lazy
		// association.
		return StringUtils.compose(accounts, "name");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public Date getTimeDate() {
		return timeDate;
	}

	public void setTimeDate(Date timeDate) {
		this.timeDate = timeDate;
	}

	public Boolean getIsSuper() {
		return isSuper;
	}

	public void setIsSuper(Boolean isSuper) {
		this.isSuper = isSuper;
	}

	public Set<Account> getAccounts() {
		return accounts;
	}

	public void setAccounts(Set<Account> accounts) {
		this.accounts = accounts;
	}

	public String getIdentification() {
		return identification;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}
}

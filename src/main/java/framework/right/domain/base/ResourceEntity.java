/*
 * Mapped superclass holding the columns shared by entity, property and layer resources, plus the
 * data-permission string that IPermissionEntity exposes. The creator is a lazily loaded Account
 * joined through RECORDER_ID and hidden from JSON, while the modifier stays a plain account ID
 * string as in MenuEntity. All members are plain field accessors, and getDataOwner returns the
 * stored string unchanged.
 */
package framework.right.domain.base;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import com.fasterxml.jackson.annotation.JsonIgnore;

import framework.right.domain.Account;

/**
 * 实体/属性/层级资源共有的字段：名称、code、所属业务系统、层次码、启用标志，
 * 审计字段(创建人为 Account，JSON 中不输出；修改人为账户ID)与数据权限串.
 */
@MappedSuperclass
public abstract class ResourceEntity extends IdEntity implements IPermissionEntity {

	private static final long serialVersionUID = 1L;

	@Column(name = "NAME")
	private String name;

	/**
	 * Up to 500 characters. AccountRealm.resourceCode reads a property named code by reflection on
	 * the resources it loads, so renaming this property would break that lookup for any subclass
	 * it reaches.
	 */
	@Column(name = "CODE", length = 500)
	private String code;

	/** 所属业务系统的ID. */
	@Column(name = "BUSINESS_SYSTEM_CODE", length = 64)
	private String businessSystemCode;

	/** 层次码(每级4位；属性资源为实体内每级4位). */
	@Column(name = "LAYER_ORDER", length = 200)
	private String layerOrder;

	@Column(name = "ENABLED")
	private Boolean enabled;

	/**
	 * Loaded lazily, so reading its fields requires the entity to still be attached. JsonIgnore
	 * keeps JSON output from following this association.
	 */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RECORDER_ID")
	private Account recorder;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RECORD_DATE")
	private Date recordDate;

	/** 修改人账户ID. */
	@Column(name = "MODIFIER", length = 64)
	private String modifier;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "MODIFY_DATE")
	private Date modifyDate;

	/**
	 * Up to 1000 characters. LayerResourceIntercepter and TenantIntercepter select rows with
	 * substring LIKE tests on this column, so a row matches only if the permission token appears
	 * in it exactly as written.
	 */
	@Column(name = "DATAOWNER", length = 1000)
	private String dataOwner;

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

	public String getBusinessSystemCode() {
		return businessSystemCode;
	}

	public void setBusinessSystemCode(String businessSystemCode) {
		this.businessSystemCode = businessSystemCode;
	}

	public String getLayerOrder() {
		return layerOrder;
	}

	public void setLayerOrder(String layerOrder) {
		this.layerOrder = layerOrder;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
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

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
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

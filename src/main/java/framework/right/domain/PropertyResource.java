package framework.right.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import framework.right.domain.base.IPermissionEntity;
import framework.right.domain.base.IdEntity;

/**
 * 实体属性资源(属于一个 EntityResource)；code 唯一.
 */
@Entity
@Table(name = "SECURITY_PROPERTY_RESOURCE")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class PropertyResource extends IdEntity implements IPermissionEntity {

	private static final long serialVersionUID = 7601468860637325474L;

	/** 转为 ResourceVO 时的映射：上级为所属实体. */
	public static final String[] convertVOMapping = new String[] { "parentId:entityResource.id", "parent:entityResource.name" };

	@Column(name = "NAME")
	private String name;

	@Column(name = "CODE", length = 500)
	private String code;

	/** 所属业务系统的ID. */
	@Column(name = "BUSINESS_SYSTEM_CODE", length = 64)
	private String businessSystemCode;

	@ManyToOne
	@JoinColumn(name = "ENTITY_RESOURCE_ID")
	private EntityResource entityResource;

	/** 层次码(实体内每级4位). */
	@Column(name = "LAYER_ORDER", length = 200)
	private String layerOrder;

	@Column(name = "ENABLED")
	private Boolean enabled;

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

	public EntityResource getEntityResource() {
		return entityResource;
	}

	public void setEntityResource(EntityResource entityResource) {
		this.entityResource = entityResource;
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

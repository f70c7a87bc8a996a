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
 * 层级(业务层)资源：数据范围授权的对象；code 以点号接在上级 code 之后.
 */
@Entity
@Table(name = "SECURITY_LAYER_RESOURCE")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class LayerResource extends IdEntity implements IPermissionEntity {

	private static final long serialVersionUID = 3335532218296939305L;

	@Column(name = "NAME")
	private String name;

	@Column(name = "CODE", length = 500)
	private String code;

	/** 关联的字典标识. */
	@Column(name = "MARK")
	private String mark;

	@Column(name = "TYPE", length = 10)
	private String type;

	/** 所属业务系统的ID. */
	@Column(name = "BUSINESS_SYSTEM_CODE", length = 64)
	private String businessSystemCode;

	/** 层次码(每级4位). */
	@Column(name = "LAYER_ORDER", length = 200)
	private String layerOrder;

	@Column(name = "ENABLED")
	private Boolean enabled;

	/** 上级层级资源(JSON 中不输出，由 VO 映射带出 parentId). */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PARENT_ID")
	private LayerResource parent;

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

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public LayerResource getParent() {
		return parent;
	}

	public void setParent(LayerResource parent) {
		this.parent = parent;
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

/*
 * JPA entity for BASIC_CODE rows that form the data dictionary tree through a lazy parent link and
 * a layerOrder string growing by four digits per level, which CodeDAO matches with like patterns.
 * It carries audit fields for creation, change and disabling, and a persist callback keeps
 * isSystem non-null. hibernateLazyInitializer and handler are left out of JSON because a lazily
 * loaded parent may be a Hibernate proxy carrying them.
 */
package framework.basic.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import framework.right.domain.base.IdEntity;

/**
 * 数据字典编码(树)：根编码之下为分组，分组之下为编码；layerOrder 每级4位(根 0001，分组 0001xxxx).
 */
@Entity
@Table(name = "BASIC_CODE")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class Code extends IdEntity {

	private static final long serialVersionUID = 3265147283761283437L;

	/** 上级编码(JSON 中不输出，由 VO 映射带出 parentId). */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PARENT_ID")
	private Code parent;

	/** 标识(唯一). */
	@Column(name = "MARK", length = 100, unique = true)
	private String mark;

	// NAME is one of the properties that countByProperty may test for duplicates.
	@Column(name = "NAME", length = 200)
	private String name;

	/** 编码值. */
	@Column(name = "CODE_VALUE", length = 200)
	private String value;

	/** 层次码(每级4位). */
	@Column(name = "LAYER_ORDER", length = 200)
	private String layerOrder;

	// orderNo is stored, but the CodeDAO queries sort by layerOrder instead.
	@Column(name = "ORDER_NO")
	private Integer orderNo;

	// A Boolean wrapper, so enabled may be null as well as true or false.
	@Column(name = "ENABLED")
	private Boolean enabled;

	/** 系统编码(不作为分组列出). */
	@Column(name = "IS_SYSTEM")
	private Boolean isSystem = Boolean.FALSE;

	/** 默认选中. */
	@Column(name = "IS_DEFAULT_SELECT")
	private Boolean isDefaultSelect;

	@Column(name = "REMARK", length = 1000)
	private String remark;

	/** 创建人. */
	@Column(name = "RECORDER", length = 64)
	private String recorder;

	// TIMESTAMP keeps both the date and the time of creation.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RECORD_DATE")
	private Date recordDate;

	/** 修改人. */
	@Column(name = "MODIFIER", length = 64)
	private String modifier;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "MODIFY_DATE")
	private Date modifyDate;

	/** 所属集团. */
	@Column(name = "DATA_OWNER", length = 500)
	private String dataOwner;

	/** 停用人. */
	@Column(name = "DISABLER", length = 64)
	private String disabler;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DISABLE_DATE")
	private Date disableDate;

	// Runs super.prePersist first, then turns a null isSystem into FALSE, since setIsSystem(null)
	// can undo the field's initial value before the first save.
	@Override
	@PrePersist
	protected void prePersist() {
		super.prePersist();
		if (isSystem == null) {
			isSystem = Boolean.FALSE;
		}
	}

	// parent is lazy: CodeDAO's join fetch queries load it with the child, while other loads may
	// leave an uninitialized proxy here.
	public Code getParent() {
		return parent;
	}

	public void setParent(Code parent) {
		this.parent = parent;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	// Its length is four times the depth, e.g. 0001 for a root and 00010002 for a child below it;
	// CodeDAO's subtree and child queries depend on this.
	public String getLayerOrder() {
		return layerOrder;
	}

	public void setLayerOrder(String layerOrder) {
		this.layerOrder = layerOrder;
	}

	public Integer getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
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

	public Boolean getIsDefaultSelect() {
		return isDefaultSelect;
	}

	public void setIsDefaultSelect(Boolean isDefaultSelect) {
		this.isDefaultSelect = isDefaultSelect;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRecorder() {
		return recorder;
	}

	public void setRecorder(String recorder) {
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

	public String getDataOwner() {
		return dataOwner;
	}

	public void setDataOwner(String dataOwner) {
		this.dataOwner = dataOwner;
	}

	public String getDisabler() {
		return disabler;
	}

	public void setDisabler(String disabler) {
		this.disabler = disabler;
	}

	public Date getDisableDate() {
		return disableDate;
	}

	public void setDisableDate(Date disableDate) {
		this.disableDate = disableDate;
	}
}

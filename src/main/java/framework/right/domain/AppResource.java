/*
 * Maps an application resource node with its code, URL, owning system id, flags, tree position and
 * audit fields. The node may be a directory, a function or a service. Recorder and modifier are
 * kept as plain id columns rather than relations. cloneAppRes builds a new instance holding the
 * same id and scalar values but no parent. It serves where the lazy association should not be
 * touched.
 */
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

import framework.right.domain.base.IdEntity;

/**
 * 功能(应用)资源；表的 ID、NAME、CODE、URL、APP_ID、NOTE、PANRENT_ID、INFLUENCE_IDS、SPECIAL_AUTH、IS_MENU、EXT_INFO、
 * IS_CHECK_AUTH、ORD_NO 列也由注解扫描(right/tools/ParseAnnotation)直接写入.
 */
@Entity
@Table(name = "SECURITY_APP_RESOURCE")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class AppResource extends IdEntity {

	private static final long serialVersionUID = -2212155848431813082L;

	@Column(name = "NAME")
	private String name;

	/** 编码(权限串 function:编码:exec). */
	@Column(name = "CODE")
	private String code;

	/** 地址(URL). */
	@Column(name = "URL", length = 1000)
	private String content;

	/** 所属业务系统的ID. */
	@Column(name = "APP_ID", length = 64)
	private String businessSystemCode;

	// Maps to the NOTE column.
	@Column(name = "NOTE", length = 1000)
	private String description;

	/** 类型(注解扫描写入 1 目录、2 功能；4 服务). */
	@Column(name = "IS_MENU", length = 10)
	private String type;

	/** 上级资源(JSON 中不输出，由 VO 映射带出 parentId). */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PANRENT_ID")
	private AppResource parent;

	// Plain text column of up to 1000 characters; this class does not parse it.
	@Column(name = "INFLUENCE_IDS", length = 1000)
	private String influenceIds;

	/** 仅超级管理员可用：1 是，0 否. */
	@Column(name = "SPECIAL_AUTH", length = 10)
	private String specialAuth;

	@Column(name = "EXT_INFO", length = 1000)
	private String extInfo;

	/** 校验权限：1 是，0 否. */
	@Column(name = "IS_CHECK_AUTH", length = 10)
	private String isCheckAuth;

	// A string, so database sorting by it is textual: "10" sorts before "9" unless values are
	// padded.
	@Column(name = "ORD_NO", length = 20)
	private String orderNo;

	/** 层次码(每级4位). */
	@Column(name = "LAYER_ORDER", length = 200)
	private String layerOrder;

	@Column(name = "ENABLED")
	private Boolean enabled;

	/** 已向注册中心注册. */
	@Column(name = "IS_REGISTER")
	private Boolean isRegister;

	/** 创建人账户ID. */
	@Column(name = "RECORDER", length = 64)
	private String recorder;

	// Stored with both date and time.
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
	 * 不含关联(parent)的普通副本(服务注册用).
	 */
	public AppResource cloneAppRes() {
		// Built through the no-argument constructor, and the id goes through setId. Every other
		// field is assigned directly.
		AppResource copy = new AppResource();
		// The copy keeps the id, so it is a separate object standing for the same row.
		copy.setId(getId());
		copy.name = name;
		copy.code = code;
		copy.content = content;
		copy.businessSystemCode = businessSystemCode;
		copy.description = description;
		copy.type = type;
		copy.influenceIds = influenceIds;
		copy.specialAuth = specialAuth;
		copy.extInfo = extInfo;
		copy.isCheckAuth = isCheckAuth;
		copy.orderNo = orderNo;
		copy.layerOrder = layerOrder;
		copy.enabled = enabled;
		copy.isRegister = isRegister;
		copy.recorder = recorder;
		// Dates are shared, not duplicated: changing a Date object through one instance changes it
		// in the other.
		copy.recordDate = recordDate;
		copy.modifier = modifier;
		copy.modifyDate = modifyDate;
		// parent stays null in the copy.
		return copy;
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

	public String getContent() {
		return content;
	}

	// Sets the URL column.
	public void setContent(String content) {
		this.content = content;
	}

	public String getBusinessSystemCode() {
		return businessSystemCode;
	}

	// Takes a system id string. No join to BusinessSystem exists, so this mapping keeps no
	// referential link.
	public void setBusinessSystemCode(String businessSystemCode) {
		this.businessSystemCode = businessSystemCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public AppResource getParent() {
		return parent;
	}

	public void setParent(AppResource parent) {
		this.parent = parent;
	}

	public String getInfluenceIds() {
		return influenceIds;
	}

	public void setInfluenceIds(String influenceIds) {
		this.influenceIds = influenceIds;
	}

	public String getSpecialAuth() {
		return specialAuth;
	}

	// The flag is text, so it must be compared with the string "1" or "0"; null matches neither.
	public void setSpecialAuth(String specialAuth) {
		this.specialAuth = specialAuth;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public String getIsCheckAuth() {
		return isCheckAuth;
	}

	// Same text comparison as specialAuth: only "1" or "0" carry meaning.
	public void setIsCheckAuth(String isCheckAuth) {
		this.isCheckAuth = isCheckAuth;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getLayerOrder() {
		return layerOrder;
	}

	// At four characters per level, the 200-character column holds at most 50 levels.
	public void setLayerOrder(String layerOrder) {
		this.layerOrder = layerOrder;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Boolean getIsRegister() {
		return isRegister;
	}

	public void setIsRegister(Boolean isRegister) {
		this.isRegister = isRegister;
	}

	public String getRecorder() {
		return recorder;
	}

	// Takes an account id string; no Account is resolved.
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
}

package framework.right.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import framework.right.domain.base.IdEntity;

/**
 * 菜单(属于模块，指向一个功能资源).
 */
@Entity
@Table(name = "SECURITY_MENU")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class Menu extends IdEntity {

	private static final long serialVersionUID = -8533470869432232386L;

	@Column(name = "NAME")
	private String name;

	@Column(name = "ICON")
	private String icon;

	@Column(name = "BIG_ICON")
	private String bigIcon;

	@Column(name = "DESCRIPTION", length = 1000)
	private String description;

	/** 颜色(HTML 转义后保存). */
	@Column(name = "COLOR")
	private String color;

	@Column(name = "ORDER_NO")
	private Integer orderNo;

	@Column(name = "ENABLED")
	private Boolean enabled;

	@ManyToOne
	@JoinColumn(name = "APP_RESOURCE_ID")
	private AppResource appResource;

	@ManyToOne
	@JoinColumn(name = "MODULE_ID")
	private Module module;

	/** 创建人账户ID. */
	@Column(name = "RECORDER", length = 64)
	private String recorder;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RECORD_DATE")
	private Date recordDate;

	/** 修改人账户ID. */
	@Column(name = "MODIFIER", length = 64)
	private String modifier;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "MODIFY_DATE")
	private Date modifyDate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBigIcon() {
		return bigIcon;
	}

	public void setBigIcon(String bigIcon) {
		this.bigIcon = bigIcon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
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

	public AppResource getAppResource() {
		return appResource;
	}

	public void setAppResource(AppResource appResource) {
		this.appResource = appResource;
	}

	public Module getModule() {
		return module;
	}

	public void setModule(Module module) {
		this.module = module;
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
}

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
 * 菜单模块(业务系统下的模块树).
 */
@Entity
@Table(name = "SECURITY_MODULE")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class Module extends IdEntity {

	private static final long serialVersionUID = 1190541716716470617L;

	@Column(name = "NAME")
	private String name;

	@Column(name = "ICON")
	private String icon;

	@Column(name = "COLOR")
	private String color;

	@Column(name = "ORDER_NO")
	private Integer orderNo;

	/** 层次码(每级4位，由服务维护). */
	@Column(name = "LAYER_ORDER", length = 200)
	private String layerOrder;

	@Column(name = "ENABLED")
	private Boolean enabled;

	/** 上级模块(JSON 中不输出，由 VO 映射带出 parentId). */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PARENT_ID")
	private Module parent;

	@ManyToOne
	@JoinColumn(name = "BUSINESS_SYSTEM_ID")
	private BusinessSystem businessSystem;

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

	public Module getParent() {
		return parent;
	}

	public void setParent(Module parent) {
		this.parent = parent;
	}

	public BusinessSystem getBusinessSystem() {
		return businessSystem;
	}

	public void setBusinessSystem(BusinessSystem businessSystem) {
		this.businessSystem = businessSystem;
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

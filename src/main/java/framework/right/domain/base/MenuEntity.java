/*
 * Mapped superclass that adds, on top of the UUID-keyed base, the display columns shared by menus
 * and menu modules and four audit columns. Unlike ResourceEntity, both the creator and the
 * modifier are stored as plain account ID strings, not as entity references. Every member is a
 * plain field accessor with no checks or defaults.
 */
package framework.right.domain.base;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 菜单与菜单模块共有的字段：名称、图标、颜色、排序号、启用标志，
 * 以及审计字段(创建人、修改人均为账户ID).
 */
@MappedSuperclass
public abstract class MenuEntity extends IdEntity {

	private static final long serialVersionUID = 1L;

	@Column(name = "NAME")
	private String name;

	@Column(name = "ICON")
	private String icon;

	/** 颜色(菜单的颜色经 HTML 转义后保存). */
	@Column(name = "COLOR")
	private String color;

	/**
	 * Boxed Integer, so an order number that was never set stays null rather than 0, and any sort
	 * on it must allow for null.
	 */
	@Column(name = "ORDER_NO")
	private Integer orderNo;

	/**
	 * Boxed Boolean with three states: null means the flag was never set, which is not the same as
	 * false.
	 */
	@Column(name = "ENABLED")
	private Boolean enabled;

	/** 创建人账户ID. */
	@Column(name = "RECORDER", length = 64)
	private String recorder;

	/**
	 * Kept as a full timestamp with both date and time; the same applies to modifyDate.
	 */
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

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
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

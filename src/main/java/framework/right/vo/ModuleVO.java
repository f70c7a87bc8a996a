/*
 * Carries module data for the module form and for a list of child modules. convertVOMapping
 * flattens the parent and business-system references into ids, and convertEntityMapping rebuilds
 * them from those ids. Only the name is validated. The order number, layer code and audit fields
 * are plain values.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;

import java.io.Serializable;
import java.util.Date;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * 模块视图对象(模块表单与下级模块列表).
 */
public class ModuleVO implements Serializable, IViewObject {
	private static final long serialVersionUID = 6203345561230881745L;
	/**
	 * The entries read target:source: parentId comes from parent.id, and businessSystemId from
	 * businessSystem.id.
	 */
	public static final String[] convertVOMapping = new String[] { "parentId:parent.id", "businessSystemId:businessSystem.id" };
	/**
	 * The reverse of convertVOMapping, so the parent and the business system can both be edited
	 * through their ids.
	 */
	public static final String[] convertEntityMapping = new String[] { "parent.id:parentId", "businessSystem.id:businessSystemId" };

	private String id;
	/**
	 * NotEmpty rejects both null and empty strings, so a blank name fails validation.
	 */
	@NotEmpty(message = "名称不能为空")
	private String name;
	private String icon;
	private String color;
	private Integer orderNo; // 顺序号，为空时由服务排在最后
	private String layerOrder; // 层次码，由服务维护
	private Boolean enabled;
	private String parentId; // 上级模块，顶级模块为空
	/**
	 * Has no constraint, so a module may be submitted without a business system.
	 */
	private String businessSystemId;
	private String recorder; // 记录者账户ID
	/**
	 * recordDate and modifyDate are Date values, and neither array maps them.
	 */
	private Date recordDate;
	private String modifier; // 修改者账户ID
	private Date modifyDate;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getBusinessSystemId() {
		return businessSystemId;
	}
	public void setBusinessSystemId(String businessSystemId) {
		this.businessSystemId = businessSystemId;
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

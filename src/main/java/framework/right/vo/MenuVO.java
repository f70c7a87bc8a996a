/*
 * Carries menu data for the menu form and for a module's menu list. convertVOMapping flattens the
 * module and application-resource references into ids, plus the resource name.
 * convertEntityMapping rebuilds those references from their ids only. Name and module are the two
 * required fields. The recorder and modifier fields hold account ids, and their dates are kept as
 * Date values.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;

import java.io.Serializable;
import java.util.Date;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * 菜单视图对象(菜单表单与模块的菜单列表).
 */
public class MenuVO implements Serializable, IViewObject {
	private static final long serialVersionUID = -4521988771349720541L;
	/**
	 * The entries read target:source: moduleId comes from module.id, resourceId from
	 * appResource.id, and resourceName from appResource.name.
	 */
	public static final String[] convertVOMapping = new String[] { "moduleId:module.id", "resourceId:appResource.id", "resourceName:appResource.name" };
	/**
	 * Only ids go back into the entity, so resourceName is for display and edits to it have no
	 * effect.
	 */
	public static final String[] convertEntityMapping = new String[] { "module.id:moduleId", "appResource.id:resourceId" };

	private String id;
	/**
	 * NotEmpty rejects both null and empty strings, so a blank name fails validation.
	 */
	@NotEmpty(message = "名称不能为空")
	private String name;
	private String icon; // 图标
	private String bigIcon; // 大图标
	private String description;
	private String color;
	private Integer orderNo; // 顺序号，为空时由服务排在最后
	private Boolean enabled;
	/**
	 * A menu cannot be validated without a module id, and convertEntityMapping copies this value
	 * into module.id.
	 */
	@NotEmpty(message = "所属模块不能为空")
	private String moduleId;
	/**
	 * Has no constraint, so a menu can be submitted without a resource.
	 */
	private String resourceId; // 菜单指向的功能资源
	private String resourceName;
	private String recorder; // 记录者账户ID
	/**
	 * A java.util.Date here, unlike the string recordDate in BusinessSystemVO.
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
	public String getModuleId() {
		return moduleId;
	}
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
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

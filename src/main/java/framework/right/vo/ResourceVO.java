/*
 * Carries resource data, for both the resource forms and the tree-grid rows. These cover
 * business-system, entity, attribute, function and layer resources, told apart by type. Name and
 * code are required. convertVOMapping2 fills enableMap from the enable dictionary.
 * convertEntityMapping sends back only the parent id.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;
import framework.web.ui.model.TreeGrid;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * 资源视图对象：功能(应用)、层级、实体、属性资源的表单与树形表格行(parent 为上级名称，树形表格中为上级ID).
 */
public class ResourceVO extends TreeGrid implements Serializable, IViewObject {
	private static final long serialVersionUID = 4405871432316548751L;
	/** 服务资源表单：字典 enable. */
	public static final String[] convertVOMapping2 = new String[] { "enableMap(mark=enable)" };
	/** VO → 功能、层级资源：上级. */
	public static final String[] convertEntityMapping = new String[] { "parent.id:parentId" };
	@NotEmpty(message = "名称不能为空")
	private String name;
	@NotEmpty(message = "编码不能为空")
	private String code; // 功能资源为权限串 function:编码:exec 的编码；层级资源接在上级编码之后
	private String type; // 0 业务系统节点，1 实体节点，2 属性/操作，3 顶层层级，4 功能(服务)，5 下级层级，6 业务实体，7 实体属性
	private String content; // 地址(URL)
	private String description;
	/**
	 * Holds the parent's id for the entity mapping, while the form shows the parent's name.
	 */
	private String parentId;
	private String businessSystemCode; // 业务系统的ID
	private String businessSystemName;
	private String layerOrder;
	private String mark; // 层级资源关联的字典标识
	private String codeId; // 该字典项的ID
	/**
	 * Shown as a hint in the code input box; it is not sent to the entity by any mapping entry.
	 */
	private String watermark; // 编码输入框的提示
	private String modifier;
	private Date modifyDate;
	/**
	 * isSystem, isRegister and enabled are Boolean values, so each is null unless set.
	 */
	private Boolean isSystem; // 业务系统节点
	private Boolean isRegister; // 已向服务总线注册
	private Boolean enabled;
	private String icon;
	private Map<String, Object> enableMap; // 字典 enable 的 名称→值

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getBusinessSystemCode() {
		return businessSystemCode;
	}

	public void setBusinessSystemCode(String businessSystemCode) {
		this.businessSystemCode = businessSystemCode;
	}

	public String getBusinessSystemName() {
		return businessSystemName;
	}

	public void setBusinessSystemName(String businessSystemName) {
		this.businessSystemName = businessSystemName;
	}

	public String getLayerOrder() {
		return layerOrder;
	}

	public void setLayerOrder(String layerOrder) {
		this.layerOrder = layerOrder;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public String getWatermark() {
		return watermark;
	}

	public void setWatermark(String watermark) {
		this.watermark = watermark;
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

	public Boolean getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
	}

	public Boolean getIsRegister() {
		return isRegister;
	}

	public void setIsRegister(Boolean isRegister) {
		this.isRegister = isRegister;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Map<String, Object> getEnableMap() {
		return enableMap;
	}

	public void setEnableMap(Map<String, Object> enableMap) {
		this.enableMap = enableMap;
	}
}

/*
 * Carries one role across several screens: the role form, the role list, per-account authorization
 * and the role list of a user view, so each path fills only some fields. Apart from the Boolean
 * wrappers enabled, isPublic and selected, every property is a String, including the record date
 * and the delimited authorization list, so formatting and splitting happen in the callers. Only
 * name is validated.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;

import java.io.Serializable;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * 角色视图对象(角色表单、角色列表、用户授权、UserView 的角色列表).
 */
public class RoleVO implements Serializable, IViewObject {
	private static final long serialVersionUID = -3050528377045474032L;

	private String id;
	/**
	 * NotEmpty checks only for null or zero length, so a name made of spaces passes.
	 */
	@NotEmpty(message = "名称不能为空")
	private String name;
	private String description; // 描述
	private String type; // 0 超级管理员，1 系统管理员，2 普通，5 公共角色
	/**
	 * A Boolean wrapper rather than boolean, so an untouched value stays null and callers must
	 * treat null apart from false; isPublic and selected behave the same way.
	 */
	private Boolean enabled;
	private Boolean isPublic;
	private Boolean selected; // 账户已持有该角色(用户授权)
	private String businessSystemId;
	private String businessSystemName;
	/**
	 * Catalog and business system each travel as an id plus a name, so a list can show the name
	 * without a second lookup.
	 */
	private String catalogId;
	private String catalogName;
	private String recorderId;
	/**
	 * Kept as text in the pattern noted on this line rather than as a Date, so any time arithmetic
	 * must parse it first; ordering the strings still follows time because the pattern runs from
	 * year down to second.
	 */
	private String recordDate; // yyyy-MM-dd HH:mm:ss
	/**
	 * Getter and setter keep this exact spelling, so binding or mapping by property name must use
	 * funPerssions as written. An item that itself contained the separator would split into extra
	 * items.
	 */
	private String funPerssions; // 功能授权，各项以 jsseparate 分隔
	private String appResource; // 公共角色的应用资源
	private String layerId; // 层级授权
	private String layerFlag;
	private String layerStrategyId;
	/**
	 * otherNameId and orgotherNameId each have an Arr twin, and all four are single Strings, so
	 * any list held in them has to be encoded by the caller.
	 */
	private String otherNameId;
	private String otherNameIdArr;
	private String orgotherNameId;
	private String orgotherNameIdArr;
	/**
	 * selectMark and selectedLayerResourceMarks are free strings with no checks; their format is
	 * set by whoever fills them.
	 */
	private String selectMark;
	private String selectedLayerResourceMarks;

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
	public Boolean getEnabled() {
		return enabled;
	}
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	public Boolean getIsPublic() {
		return isPublic;
	}
	public void setIsPublic(Boolean isPublic) {
		this.isPublic = isPublic;
	}
	public Boolean getSelected() {
		return selected;
	}
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	public String getBusinessSystemId() {
		return businessSystemId;
	}
	public void setBusinessSystemId(String businessSystemId) {
		this.businessSystemId = businessSystemId;
	}
	public String getBusinessSystemName() {
		return businessSystemName;
	}
	public void setBusinessSystemName(String businessSystemName) {
		this.businessSystemName = businessSystemName;
	}
	public String getCatalogId() {
		return catalogId;
	}
	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}
	public String getCatalogName() {
		return catalogName;
	}
	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
	public String getRecorderId() {
		return recorderId;
	}
	public void setRecorderId(String recorderId) {
		this.recorderId = recorderId;
	}
	public String getRecordDate() {
		return recordDate;
	}
	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}
	public String getFunPerssions() {
		return funPerssions;
	}
	public void setFunPerssions(String funPerssions) {
		this.funPerssions = funPerssions;
	}
	public String getAppResource() {
		return appResource;
	}
	public void setAppResource(String appResource) {
		this.appResource = appResource;
	}
	public String getLayerId() {
		return layerId;
	}
	public void setLayerId(String layerId) {
		this.layerId = layerId;
	}
	public String getLayerFlag() {
		return layerFlag;
	}
	public void setLayerFlag(String layerFlag) {
		this.layerFlag = layerFlag;
	}
	public String getLayerStrategyId() {
		return layerStrategyId;
	}
	public void setLayerStrategyId(String layerStrategyId) {
		this.layerStrategyId = layerStrategyId;
	}
	public String getOtherNameId() {
		return otherNameId;
	}
	public void setOtherNameId(String otherNameId) {
		this.otherNameId = otherNameId;
	}
	public String getOtherNameIdArr() {
		return otherNameIdArr;
	}
	public void setOtherNameIdArr(String otherNameIdArr) {
		this.otherNameIdArr = otherNameIdArr;
	}
	public String getOrgotherNameId() {
		return orgotherNameId;
	}
	public void setOrgotherNameId(String orgotherNameId) {
		this.orgotherNameId = orgotherNameId;
	}
	public String getOrgotherNameIdArr() {
		return orgotherNameIdArr;
	}
	public void setOrgotherNameIdArr(String orgotherNameIdArr) {
		this.orgotherNameIdArr = orgotherNameIdArr;
	}
	public String getSelectMark() {
		return selectMark;
	}
	public void setSelectMark(String selectMark) {
		this.selectMark = selectMark;
	}
	public String getSelectedLayerResourceMarks() {
		return selectedLayerResourceMarks;
	}
	public void setSelectedLayerResourceMarks(String selectedLayerResourceMarks) {
		this.selectedLayerResourceMarks = selectedLayerResourceMarks;
	}
}

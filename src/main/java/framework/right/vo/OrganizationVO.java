/*
 * Carries data for a company or department, for the organization form and for tree nodes.
 * ENTITY_CONVERTO_VO brings the parent's id and name out of the entity. VO_CONVERTO_TREE fills a
 * tree node's pId from the parent id, and isParent and icon feed the tree as well.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;

import java.io.Serializable;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * 组织机构(单位/部门)视图对象.
 */
public class OrganizationVO implements Serializable, IViewObject {
	private static final long serialVersionUID = 5206846237915404215L;
	/** 实体 → VO：带出上级机构. */
	public static final String[] ENTITY_CONVERTO_VO = new String[] { "parentNameId:parent.id", "parentName:parent.name" };
	/** VO → IconTree(id、name、isParent、icon 同名复制). */
	public static final String[] VO_CONVERTO_TREE = new String[] { "pId:parentNameId" };

	private String id;
	@NotEmpty(message = "名称不能为空")
	private String name;
	private String type; // 3、4 为部门类
	/**
	 * At four characters per level, an organization three levels deep has a 12-character code.
	 */
	private String layerOrder; // 层次码，每级4位
	private Integer orderNo;
	/**
	 * Defaults to FALSE, but the setter stores null as given.
	 */
	private Boolean isSelf = Boolean.FALSE; // 独立单位
	private String functionTypes; // 职能类型
	/**
	 * Filled from parent.id, and used as the tree node's pId.
	 */
	private String parentNameId; // 上级机构ID
	private String parentName; // 上级机构名称
	/**
	 * Neither mapping array mentions departmentNameId.
	 */
	private String departmentNameId; // 上级部门ID(新建部门)
	/**
	 * Null unless set; its value is copied to the tree node under the same name.
	 */
	private Boolean isParent; // 树节点是否有下级
	private String icon; // 树节点图标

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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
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
	public Boolean getIsSelf() {
		return isSelf;
	}
	public void setIsSelf(Boolean isSelf) {
		this.isSelf = isSelf;
	}
	public String getFunctionTypes() {
		return functionTypes;
	}
	public void setFunctionTypes(String functionTypes) {
		this.functionTypes = functionTypes;
	}
	public String getParentNameId() {
		return parentNameId;
	}
	public void setParentNameId(String parentNameId) {
		this.parentNameId = parentNameId;
	}
	public String getParentName() {
		return parentName;
	}
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	public String getDepartmentNameId() {
		return departmentNameId;
	}
	public void setDepartmentNameId(String departmentNameId) {
		this.departmentNameId = departmentNameId;
	}
	public Boolean getIsParent() {
		return isParent;
	}
	public void setIsParent(Boolean isParent) {
		this.isParent = isParent;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
}

/*
 * Extends TreeGrid with a resource's parent id, layer code, name, type and grant flag, so that one
 * resource tree node becomes one row of the role-grant tree grid. It declares no mapping arrays.
 * The only class-level constraint is that it is serializable.
 */
package framework.right.vo;

import java.io.Serializable;

import framework.common.tools.transformer.IViewObject;
import framework.web.ui.model.TreeGrid;

/**
 * 角色功能授权树形表格的一行(由资源树节点 TreeModel 按同名属性转换)：value 为已授的操作(view 查看、exec 执行，未授权为空).
 */
public class ResourceGrantVO extends TreeGrid implements Serializable, IViewObject {
	private static final long serialVersionUID = 6152704950178431560L;

	private String parentId;
	/**
	 * Holds the layer code carried over from the source tree node.
	 */
	private String layerOrder;
	private String name;
	private String type; // 资源类型：1 目录，2 功能
	/**
	 * Boolean, so a row whose source node lacks the flag shows null rather than false.
	 */
	private Boolean selected; // 已授权

	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getLayerOrder() {
		return layerOrder;
	}
	public void setLayerOrder(String layerOrder) {
		this.layerOrder = layerOrder;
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
	public Boolean getSelected() {
		return selected;
	}
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
}

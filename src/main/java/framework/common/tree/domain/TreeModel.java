/*
 * Serializable tree node bean with an id, a parent id, display values, a type and two flags; it
 * has no logic beyond getters and setters.
 */
package framework.common.tree.domain;

import java.io.Serializable;

/**
 * 通用树节点.
 */
public class TreeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String value;

	/** 数据字典中为标识(mark). */
	private String content;

	private String layerOrder;

	private String parentId;

	private String type;

	/**
	 * Boxed, so null stays distinct from false, unlike selected, which defaults to false.
	 */
	private Boolean isParent;

	private boolean selected;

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLayerOrder() {
		return layerOrder;
	}

	public void setLayerOrder(String layerOrder) {
		this.layerOrder = layerOrder;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getIsParent() {
		return isParent;
	}

	public void setIsParent(Boolean isParent) {
		this.isParent = isParent;
	}

	/**
	 * Named getSelected rather than isSelected; JavaBeans introspection still accepts the get
	 * prefix for a boolean property.
	 */
	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

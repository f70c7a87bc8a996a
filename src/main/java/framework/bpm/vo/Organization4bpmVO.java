/*
 * Tree-grid row for an organization, adding name, type and layer order to the fields inherited
 * from TreeGrid.
 */
package framework.bpm.vo;

import framework.web.ui.model.TreeGrid;

/**
 * 选择处理人时的候选机构(树形表格的一行).
 */
public class Organization4bpmVO extends TreeGrid {

	private static final long serialVersionUID = 1L;

	/** 实体 → VO：上级机构 id 为 pId. */
	public static final String[] ENTITY_CONVERTO_VO = new String[] { "pId:parentId" };

	/** VO → 树形表格：层次码为 layer，机构 id 为 value. */
	public static final String[] VO_CONVERTO_TREE = new String[] { "layer:layerOrder", "value:id" };

	private String name;

	private String type;

	private String layerOrder;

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
}

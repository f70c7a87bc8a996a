/*
 * Tree node with one extra string, icon, carried beside the inherited id, pId and isParent fields.
 */
package framework.web.ui.model;

/**
 * 带图标的 zTree 节点(异步加载时以 isParent 标出可展开的节点).
 */
public class IconTree extends Tree {

	private static final long serialVersionUID = 1L;

	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}

/*
 * Menu node that adds a colour and a mutable child list to TreeModel. It turns a flat TreeModel
 * list into nested menus in two passes: first copy and index by id, then link each menu to its
 * parent.
 */
package framework.web.ui.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import framework.common.tools.ext.BeanUtils;
import framework.common.tree.domain.TreeModel;

/**
 * 导航菜单项；children 为下级菜单.
 */
public class JdMenu extends TreeModel {

	private static final long serialVersionUID = 1L;

	private String color;

	private List<JdMenu> children = new ArrayList<JdMenu>();

	/**
	 * 由树节点建菜单树：节点按 layerOrder 排序后复制同名属性，parentId 指向列表中另一节点的挂到其下，其余为顶级菜单.
	 * 
	 * @return 顶级菜单(各带下级)
	 */
	public List<JdMenu> createMenuList(List<TreeModel> nodes) {
		List<JdMenu> menus = new ArrayList<JdMenu>();
		if (nodes == null) {
			return menus;
		}
		// Works on a copy, so the caller's list is neither filtered nor reordered.
		List<TreeModel> sorted = new ArrayList<TreeModel>(nodes);
		sorted.removeIf(node -> node == null);
		// List.sort is stable, and children are appended in this order, so siblings also end up
		// sorted by layerOrder, with nulls last.
		sorted.sort(Comparator.comparing(TreeModel::getLayerOrder, Comparator.nullsLast(Comparator.<String>naturalOrder())));
		Map<String, JdMenu> byId = new HashMap<String, JdMenu>();
		List<JdMenu> all = new ArrayList<JdMenu>();
		for (TreeModel node : sorted) {
			JdMenu menu = BeanUtils.transform(JdMenu.class, node);
			all.add(menu);
			if (menu.getId() != null) {
				// With duplicate ids, the first node in sorted order becomes the parent target;
				// later nodes are still placed.
				byId.putIfAbsent(menu.getId(), menu);
			}
		}
		for (JdMenu menu : all) {
			JdMenu parent = menu.getParentId() == null ? null : byId.get(menu.getParentId());
			// A null, unknown or self parentId gives a top-level menu. For example, a (no parent)
			// and b (parent a) yield [a], with a.children [b].
			if (parent != null && parent != menu) {
				parent.getChildren().add(menu);
			} else {
				menus.add(menu);
			}
		}
		return menus;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public List<JdMenu> getChildren() {
		return children;
	}

	public void setChildren(List<JdMenu> children) {
		this.children = children;
	}
}

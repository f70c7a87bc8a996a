/*
 * Holds one shortcut menu entry as plain strings, filled either from a menu or from a user's own
 * shortcut record, with no validation on any field.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;

import java.io.Serializable;

/**
 * 快捷菜单视图对象(由菜单或用户快捷菜单转换).
 */
public class ShortcutMenuVO implements Serializable, IViewObject {
	private static final long serialVersionUID = -1349075183412290766L;

	private String id;
	private String name;
	private String content; // 菜单资源的地址
	/**
	 * Kept apart from id, so an entry built from a user shortcut can still point at its menu.
	 */
	private String menuId;
	/**
	 * bigIcon and icon are independent; neither getter falls back to the other when it is empty.
	 */
	private String bigIcon;
	private String icon;
	private String description;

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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMenuId() {
		return menuId;
	}
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}
	public String getBigIcon() {
		return bigIcon;
	}
	public void setBigIcon(String bigIcon) {
		this.bigIcon = bigIcon;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}

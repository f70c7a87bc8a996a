/*
 * Serializable bean for one entry of a navigation tree: each node holds an id, its parent's id,
 * display fields such as title, icon, URL and a count, and a list of child nodes of the same type,
 * so a whole tree hangs from one root. Every field starts as null and is read and written only
 * through its getter and setter pair.
 */
package framework.web.vo;

import java.io.Serializable;
import java.util.List;

/**
 *
 * @description: 显示桌面分类视图对象
 *               <p>
 * @fileName: DesktopNavigatorVO
 */
@Deprecated
public class DesktopNavigatorVO implements Serializable {

	private static final long serialVersionUID = -1904189350821851965L;

	private String _id;

	private String _pId;

	private String _title;

	private String _icon;

	private String _url;

	private Integer _count;

	private String _popup;

	private String _category;

	/**
	 * Children can nest to any depth; the setter stores the given list reference and the getter
	 * returns that same list.
	 */
	private List<DesktopNavigatorVO> _children;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String get_title() {
		return _title;
	}

	public void set_title(String _title) {
		this._title = _title;
	}

	public String get_icon() {
		return _icon;
	}

	public void set_icon(String _icon) {
		this._icon = _icon;
	}

	public String get_url() {
		return _url;
	}

	public void set_url(String _url) {
		this._url = _url;
	}

	public Integer get_count() {
		return _count;
	}

	public void set_count(Integer _count) {
		this._count = _count;
	}

	public String get_popup() {
		return _popup;
	}

	public void set_popup(String _popup) {
		this._popup = _popup;
	}

	public String get_category() {
		return _category;
	}

	public void set_category(String _category) {
		this._category = _category;
	}

	public List<DesktopNavigatorVO> get_children() {
		return _children;
	}

	public void set_children(List<DesktopNavigatorVO> _children) {
		this._children = _children;
	}

	public String get_pId() {
		return _pId;
	}

	public void set_pId(String _pId) {
		this._pId = _pId;
	}
}

/*
 * Tree view of desktop portlets. A container node carries layout, colNum and model, and its
 * children sit in portlets, which have the same type, so nesting can reach any depth. Both mapping
 * arrays are empty, so conversion to and from Portlet relies on matching property names.
 */
package framework.basic.vo;

import java.io.Serializable;
import java.util.List;

import framework.common.tools.transformer.IViewObject;

/**
 * 桌面小窗口. 容器(布局 layout、列数 colNum、布局标记 model)的 portlets 为其下的小窗口；与 Portlet 按同名属性互转.
 */
public class PortletVO implements Serializable, IViewObject {

	private static final long serialVersionUID = -5185420406125101846L;

	/** 一列. */
	public static final Integer COLNUM_1 = 1;

	/** Portlet → VO. */
	public static final String[] convertVOMapping1 = new String[] {};

	/** VO → Portlet. */
	public static final String[] convertVOMapping2 = new String[] {};

	private String id;

	private String name;

	private String url;

	/**
	 * Height is held as text, not as a number.
	 */
	private String height;

	private String model;

	private String layout;

	/**
	 * Boxed Integer, so it may be null; COLNUM_1 is the one-column value.
	 */
	private Integer colNum;

	/**
	 * Null unless set, even for a container; code walking the tree must check for null.
	 */
	private List<PortletVO> portlets;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public Integer getColNum() {
		return colNum;
	}

	public void setColNum(Integer colNum) {
		this.colNum = colNum;
	}

	public List<PortletVO> getPortlets() {
		return portlets;
	}

	public void setPortlets(List<PortletVO> portlets) {
		this.portlets = portlets;
	}
}

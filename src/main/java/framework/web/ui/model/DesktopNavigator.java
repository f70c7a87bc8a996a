/*
 * Serializable bean of four strings for one navigation entry. layer encodes depth in
 * four-character steps, so by that rule a layer eight characters long marks a second-level entry.
 */
package framework.web.ui.model;

import java.io.Serializable;

/**
 * 桌面导航项；layer 为层级编码，每级4位.
 */
public class DesktopNavigator implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String url;

	private String layer;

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

	public String getLayer() {
		return layer;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}
}

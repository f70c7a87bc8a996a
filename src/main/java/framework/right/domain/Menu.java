/*
 * JPA entity for SECURITY_MENU. On top of MenuEntity it adds a big icon, a description, and two
 * eager links: one to an AppResource and one to a Module. UserShortcutMenu rows refer to menus.
 */
package framework.right.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import framework.right.domain.base.MenuEntity;

/**
 * 菜单(属于模块，指向一个功能资源).
 */
@Entity
@Table(name = "SECURITY_MENU")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class Menu extends MenuEntity {

	private static final long serialVersionUID = -8533470869432232386L;

	@Column(name = "BIG_ICON")
	private String bigIcon;

	// The column holds up to 1000 characters.
	@Column(name = "DESCRIPTION", length = 1000)
	private String description;

	// The function resource the menu leads to. It is eager and serialised with the menu.
	@ManyToOne
	@JoinColumn(name = "APP_RESOURCE_ID")
	private AppResource appResource;

	// The module that holds this menu. It is eager and serialised, so a menu's JSON includes its
	// module, but the module's own parent is left out.
	@ManyToOne
	@JoinColumn(name = "MODULE_ID")
	private Module module;

	public String getBigIcon() {
		return bigIcon;
	}

	public void setBigIcon(String bigIcon) {
		this.bigIcon = bigIcon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public AppResource getAppResource() {
		return appResource;
	}

	public void setAppResource(AppResource appResource) {
		this.appResource = appResource;
	}

	public Module getModule() {
		return module;
	}

	public void setModule(Module module) {
		this.module = module;
	}
}

/*
 * JPA entity for module tree nodes in SECURITY_MODULE. Each node holds a layer-order string, a
 * lazy parent Module and an eager BusinessSystem on top of the MenuEntity fields. Menus point to a
 * module.
 */
package framework.right.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import framework.right.domain.base.MenuEntity;

/**
 * 菜单模块(业务系统下的模块树).
 */
@Entity
@Table(name = "SECURITY_MODULE")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class Module extends MenuEntity {

	private static final long serialVersionUID = 1190541716716470617L;

	/** 层次码(每级4位，由服务维护). */
	@Column(name = "LAYER_ORDER", length = 200)
	private String layerOrder;

	/** 上级模块(JSON 中不输出，由 VO 映射带出 parentId). */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PARENT_ID")
	private Module parent;

	// The business system the module belongs to. It is eager, so it is written into the module's
	// JSON.
	@ManyToOne
	@JoinColumn(name = "BUSINESS_SYSTEM_ID")
	private BusinessSystem businessSystem;

	// With four characters per level and a 200-character column, at most 50 levels fit; a
	// third-level module's code is 12 characters long.
	public String getLayerOrder() {
		return layerOrder;
	}

	public void setLayerOrder(String layerOrder) {
		this.layerOrder = layerOrder;
	}

	// Lazy reference; it may be an uninitialised proxy outside a persistence session.
	public Module getParent() {
		return parent;
	}

	public void setParent(Module parent) {
		this.parent = parent;
	}

	public BusinessSystem getBusinessSystem() {
		return businessSystem;
	}

	public void setBusinessSystem(BusinessSystem businessSystem) {
		this.businessSystem = businessSystem;
	}
}

/*
 * JPA entity for role catalog folders in SECURITY_ROLE_CATALOG. The parent is kept as a plain id
 * string of up to 64 characters, not as a mapped reference. So it is serialised as the id itself,
 * nothing is loaded through it, and the mapping declares no relation for it. Roles point at
 * catalogs through Role.catalog.
 */
package framework.right.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import framework.right.domain.base.AuditEntity;

/**
 * 角色目录(树形；parent 为上级目录的ID).
 */
@Entity
@Table(name = "SECURITY_ROLE_CATALOG")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
@JsonPropertyOrder({ "id", "name", "parent", "enabled", "businessSystem" })
public class RoleCatalog extends AuditEntity {

	private static final long serialVersionUID = -6937806254958848045L;

	@Column(name = "NAME")
	private String name;

	/** 上级目录ID. */
	@Column(name = "PARENT_ID", length = 64)
	private String parent;

	/** 可用(逻辑删除标志). */
	@Column(name = "ENABLED")
	private Boolean enabled;

	// Eager and serialised with the catalog.
	@ManyToOne
	@JoinColumn(name = "BUSINESS_SYSTEM_ID")
	private BusinessSystem businessSystem;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// Returns the raw id; finding the matching RoleCatalog is left to the caller.
	public String getParent() {
		return parent;
	}

	// Any string is stored as given; this setter does not look up the id.
	public void setParent(String parent) {
		this.parent = parent;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public BusinessSystem getBusinessSystem() {
		return businessSystem;
	}

	public void setBusinessSystem(BusinessSystem businessSystem) {
		this.businessSystem = businessSystem;
	}
}

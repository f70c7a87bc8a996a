/*
 * JPA entity that joins one Role to one LayerResource with a permission string, stored in
 * SECURITY_LAYER_RESOURCE_GRANT. Role owns these rows: its layerResourceGrants list cascades every
 * operation and removes orphans. Role reads the text of each permission between the first '=' and
 * the last ':'.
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

import framework.right.domain.base.IdEntity;

/**
 * 角色的层级资源(数据范围)授权；permission 的格式见 Role.
 */
@Entity
@Table(name = "SECURITY_LAYER_RESOURCE_GRANT")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class LayerResourceGrant extends IdEntity {

	private static final long serialVersionUID = -7755312744519036391L;

	// Owning side of Role.layerResourceGrants (mappedBy "role"). This field is what writes
	// ROLE_ID, so a grant must have it set as well as being placed in the role's list.
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ROLE_ID")
	private Role role;

	// Eager and included in JSON. Role skips grants whose layerResource is null when it builds its
	// grant strings.
	@ManyToOne
	@JoinColumn(name = "LAYER_RESOURCE_ID")
	private LayerResource layerResource;

	/** 权限串，如 前缀recorder=账户ID:exec. */
	@Column(name = "PERMISSION", length = 500)
	private String permission;

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public LayerResource getLayerResource() {
		return layerResource;
	}

	public void setLayerResource(LayerResource layerResource) {
		this.layerResource = layerResource;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}
}

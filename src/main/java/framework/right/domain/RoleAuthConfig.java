/*
 * JPA entity for SECURITY_ROLE_AUTH_CONFIG. Each row pairs two Role references, role and
 * authorizedRole. Both are eager many-to-one links, so several rows may share the same role.
 */
package framework.right.domain;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import framework.right.domain.base.IdEntity;

/**
 * 分级授权配置：持有 role 的账户可管理 authorizedRole.
 */
@Entity
@Table(name = "SECURITY_ROLE_AUTH_CONFIG")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class RoleAuthConfig extends IdEntity {

	private static final long serialVersionUID = 5512193325009402118L;

	// The managing role. Like authorizedRole, it is eager and serialised with each row.
	@ManyToOne
	@JoinColumn(name = "ROLE_ID")
	private Role role;

	/** 可被管理的角色. */
	@ManyToOne
	@JoinColumn(name = "AUTHORIZED_ROLE_ID")
	private Role authorizedRole;

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public Role getAuthorizedRole() {
		return authorizedRole;
	}

	public void setAuthorizedRole(Role authorizedRole) {
		this.authorizedRole = authorizedRole;
	}
}

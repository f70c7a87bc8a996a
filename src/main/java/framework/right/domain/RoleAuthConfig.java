package framework.right.domain;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 分级授权配置：持有 role 的账户可管理 authorizedRole.
 */
@Entity
@Table(name = "SECURITY_ROLE_AUTH_CONFIG")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class RoleAuthConfig implements Serializable {

	private static final long serialVersionUID = 5512193325009402118L;

	@Id
	@Column(name = "ID", length = 64)
	private String id;

	@ManyToOne
	@JoinColumn(name = "ROLE_ID")
	private Role role;

	/** 可被管理的角色. */
	@ManyToOne
	@JoinColumn(name = "AUTHORIZED_ROLE_ID")
	private Role authorizedRole;

	@PrePersist
	protected void prePersist() {
		if (StringUtils.isBlank(id)) {
			id = UUID.randomUUID().toString();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

/*
 * Maps accounts read-only for workflow use: Hibernate's Immutable prevents updates, and the class
 * exposes getters only. The named query matches name or login name against a single pattern
 * parameter, so callers must supply the wildcards.
 */
package framework.bpm.right.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import framework.right.domain.base.IdEntity;

/**
 * 流程用的账户视图(只读，即权限的 SECURITY_ACCOUNT，id 相同，任务候选人与办理人都是这里的 id).
 */
@Entity
@Immutable
@Table(name = "SECURITY_ACCOUNT")
@NamedQuery(name = "Account4bpm.findByName", query = "select a from Account4bpm a where a.name like :name or a.loginName like :name order by a.name")
public class Account4bpm extends IdEntity {

	private static final long serialVersionUID = 1L;

	@Column(name = "NAME")
	private String name;

	@Column(name = "LOGIN_NAME")
	private String loginName;

	/**
	 * Lazy and ignored by Jackson, so serializing an account neither loads its employee nor loops
	 * back through Employee4bpm.account.
	 */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "EMPLOYEE_ID")
	private Employee4bpm employee;

	public String getName() {
		return name;
	}

	public String getLoginName() {
		return loginName;
	}

	public Employee4bpm getEmployee() {
		return employee;
	}
}

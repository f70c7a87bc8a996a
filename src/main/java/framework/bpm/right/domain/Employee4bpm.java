/*
 * Read-only employee mapping linked to one account and one department. Both many-to-one links use
 * JPA's default eager fetch, so loading an employee also loads them.
 */
package framework.bpm.right.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

import framework.right.domain.base.IdEntity;

/**
 * 流程用的员工视图(只读，即权限的 SECURITY_EMPLOYEE，id 相同)：员工、其账户与所在部门.
 */
@Entity
@Immutable
@Table(name = "SECURITY_EMPLOYEE")
public class Employee4bpm extends IdEntity {

	private static final long serialVersionUID = 1L;

	@Column(name = "NAME")
	private String name;

	@ManyToOne
	@JoinColumn(name = "ACCOUNT_ID")
	private Account4bpm account;

	@ManyToOne
	@JoinColumn(name = "DEPT_ID")
	private Organization4bpm dept;

	public Employee4bpm() {
	}

	public String getName() {
		return name;
	}

	public Account4bpm getAccount() {
		return account;
	}

	public void setAccount(Account4bpm account) {
		this.account = account;
	}

	public Organization4bpm getDept() {
		return dept;
	}
}

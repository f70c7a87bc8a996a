/*
 * JPA entity for SECURITY_USER_SHORTCUT_MENU. It links an account id and a business system id,
 * both plain strings of up to 64 characters, to one eager Menu. Because the ids are not mapped
 * relations, no Account or BusinessSystem is loaded with a row.
 */
package framework.right.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import framework.right.domain.base.IdEntity;

/**
 * 用户在某业务系统中的快捷菜单.
 */
@Entity
@Table(name = "SECURITY_USER_SHORTCUT_MENU")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class UserShortcutMenu extends IdEntity {

	private static final long serialVersionUID = -1806360364208531458L;

	@Column(name = "ACCOUNT_ID", length = 64)
	private String accountId;

	@Column(name = "BUSINESS_SYSTEM_ID", length = 64)
	private String businessSystemId;

	// Eager, so each row loads and serialises the whole menu, and with it the menu's eager app
	// resource and module.
	@ManyToOne
	@JoinColumn(name = "MENU_ID")
	private Menu menu;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getBusinessSystemId() {
		return businessSystemId;
	}

	public void setBusinessSystemId(String businessSystemId) {
		this.businessSystemId = businessSystemId;
	}

	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}
}

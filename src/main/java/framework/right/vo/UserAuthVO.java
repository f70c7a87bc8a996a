/*
 * Holds only the id of the account being authorized, as the model of the user authorization page.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;

import java.io.Serializable;

/**
 * 用户授权页的模型：被授权的账户.
 */
public class UserAuthVO implements Serializable, IViewObject {
	private static final long serialVersionUID = 3902751240716359310L;

	private String accountId;

	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}

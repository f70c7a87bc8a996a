/*
 * View object for one online user, keyed by session id. The mapping fills id from sessionId,
 * accountName from user.name, loginName from user.loginName and systemName from curSystem.name. Of
 * the six fields, accountId and remoteAddr have no entry in the mapping.
 */
package framework.basic.vo;

import java.io.Serializable;

import framework.common.tools.transformer.IViewObject;

/**
 * 在线用户：id 为会话ID(强制下线时按它找回会话).
 */
public class OnlineUserVO implements Serializable, IViewObject {

	private static final long serialVersionUID = 2853092630962718035L;

	/**
	 * Each entry is target:sourcePath; for example, systemName:curSystem.name reads the name of
	 * the source's curSystem.
	 */
	public static final String[] convertVOMapping = new String[] { "id:sessionId", "accountName:user.name", "loginName:user.loginName",
			"systemName:curSystem.name" };

	/**
	 * Must stay the session id, because forced logout finds the session by it.
	 */
	private String id;

	private String accountId;

	private String accountName;

	private String loginName;

	private String remoteAddr;

	private String systemName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}
}

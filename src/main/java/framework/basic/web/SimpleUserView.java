/*
 * Holds an online user's account id, session id and session object. The session is transient, so
 * it is dropped when the view is serialized.
 */
package framework.basic.web;

import java.io.Serializable;

/**
 * 在线用户的简单视图：账户、会话编号与 HttpSession.
 */
public class SimpleUserView implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accountId;

	private Object sessionId;

	/**
	 * Null after deserialization; only the account and session ids survive.
	 */
	private transient Object session;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public Object getSessionId() {
		return sessionId;
	}

	public void setSessionId(Object sessionId) {
		this.sessionId = sessionId;
	}

	public Object getSession() {
		return session;
	}

	public void setSession(Object session) {
		this.session = session;
	}
}

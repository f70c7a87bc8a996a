/*
 * Serializable single sign-on ticket holder: the ticket string, the window from authTime to
 * endTime, the authentication-center session id and a system id. It only stores these values; it
 * checks no times and no ticket.
 */
package framework.right.webservice.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 单点登录票据：ticket 自 authTime 起至 endTime 有效，sessionId 为认证中心的会话.
 */
public class AuthToken implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized tokens readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 6013410458215766212L;

	private Date authTime;

	private Date endTime;

	private String ticket;

	private String sessionId;

	private String systemId;

	public Date getAuthTime() {
		return authTime;
	}

	public void setAuthTime(Date authTime) {
		this.authTime = authTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
}

/*
 * Carries an app client's login data through the OAuth flow. It extends Oltu's BasicClientInfo, so
 * client id and redirect URI live in the base class. The token-request constructor delegates
 * filling to OAuthUtil.clientInfoWrapper. The user view is loaded lazily through AccountHelper by
 * session id, and removeSession clears that entry.
 */
package framework.unity.oauth.authorize.domain;

import framework.common.tools.transformer.ITransferObject;
import framework.right.domain.BusinessSystem;
import framework.right.utils.AccountHelper;
import framework.right.utils.UserView;
import framework.unity.oauth.sso.OAuthUtil;

import org.apache.oltu.oauth2.as.request.OAuthAuthzRequest;
import org.apache.oltu.oauth2.as.request.OAuthTokenRequest;
import org.apache.oltu.oauth2.common.domain.client.BasicClientInfo;
import org.springframework.util.Assert;

/**
 * ClientInfo，用于App客户端传递信息
 */
public class BasicAppClientInfo extends BasicClientInfo
implements ITransferObject{

	private String loginName;

	private String password;

	private String sessionId;
	
	private String authCode;
	
	private BusinessSystem system;
	
	private UserView userView;
	
	private String resId;

	public BasicAppClientInfo(String loginName, String password) {
		this.loginName = loginName;
		this.password = password;
	}

	public BasicAppClientInfo() {
	}

	public BasicAppClientInfo(OAuthTokenRequest oauthRequest) {
		OAuthUtil.clientInfoWrapper(oauthRequest, this);
	}

	/**
	 * Takes credentials from the caller and only the client id and redirect URI from the
	 * authorization request.
	 */
	public BasicAppClientInfo(String loginName, String password,
			OAuthAuthzRequest request) {
		this.loginName = loginName;
		this.password = password;
		this.setClientId(request.getClientId());
		this.setRedirectUri(request.getRedirectURI());
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the authCode
	 */
	public String getAuthCode() {
		return authCode;
	}

	/**
	 * @param authCode the authCode to set
	 */
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	/**
	 * Requires a session id: Spring's Assert.notNull throws IllegalArgumentException when it is
	 * null.
	 */
	public UserView getUserView() {
		Assert.notNull(sessionId);
		// The first result is cached, so changing sessionId later does not reload the view.
		if(userView==null){
			userView = AccountHelper.getUserViewBySessionId(sessionId);
		}
		return userView;
	}
	
	public BusinessSystem getSystem() {
		return system;
	}

	public void setSystem(BusinessSystem system) {
		this.system = system;
	}

	public void removeSession(){
		// Removes the stored view for this session id; this object's cached userView field is left
		// as it is.
		AccountHelper.removeUserViewBySessionId(sessionId);
	}

	/**
	 * @return the resId
	 */
	public String getResId() {
		return resId;
	}

	/**
	 * @param resId the resId to set
	 */
	public void setResId(String resId) {
		this.resId = resId;
	}
	
	
}

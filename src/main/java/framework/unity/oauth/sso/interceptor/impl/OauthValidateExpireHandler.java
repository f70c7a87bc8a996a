/*
 * Final handler in the chain. It confirms that the app id names a known client, then that the
 * access token is valid, and reports the outcome as a "true" or "false" string result. It never
 * delegates further, and it looks up the OAuth service from the application context on each call.
 */
package framework.unity.oauth.sso.interceptor.impl;

import framework.right.domain.BusinessSystem;
import framework.unity.esb.domain.RequestMessage;
import framework.unity.esb.domain.ResponseMessage;
import framework.unity.oauth.sso.OAuthUtil;
import framework.unity.oauth.sso.interceptor.BaseOAuthValidateHandler;
import framework.unity.oauth.sso.interceptor.IOAuthValidateHandler;
import framework.unity.oauth.sso.service.IOAuthService;

/**
 * access_token 过期时效 验证
 * 
 *
 */
public class OauthValidateExpireHandler extends BaseOAuthValidateHandler implements IOAuthValidateHandler {
	@Override
	public ResponseMessage validate(RequestMessage request) throws Exception {
		String accessToken = request.getBody().getAccessToken();
		IOAuthService oauthService = OAuthUtil.getBean(IOAuthService.class);
		// The client is checked first, so an unknown client returns error 101 even when the token
		// is valid.
		BusinessSystem client = oauthService.checkClientId(request.getBody().getAppId());
		if (client == null) {
			return ResponseMessage.responseMsgWrapper(Boolean.toString(false), "101",
					ERROR_CLIENT_INVAID);
		}
		boolean isValid = oauthService.checkAccessToken(accessToken);
		if (isValid) {
			// The result is the string "true", which callers parse back with Boolean.valueOf.
			return ResponseMessage.responseMsgWrapper(Boolean.toString(isValid));
		}
		return ResponseMessage.responseMsgWrapper(Boolean.toString(isValid), "101",
				ERROR_ACCESS_TOKEN_INVAID);
	}
}

/*
 * Login check that forwards the request to its next handler and stamps the finish time on the
 * response it gets back. With no next handler set, it logs and returns null.
 */
package framework.unity.oauth.sso.interceptor.impl;

import framework.unity.esb.domain.RequestMessage;
import framework.unity.esb.domain.ResponseMessage;
import framework.unity.oauth.sso.interceptor.BaseOAuthValidateHandler;
import framework.unity.oauth.sso.interceptor.IOAuthValidateHandler;

import java.util.Date;

/**
 * 无状态登录 SSO 认证
 * 
 *
 */
public class OauthValidateLoginHandler extends BaseOAuthValidateHandler implements IOAuthValidateHandler {
	@Override
	public ResponseMessage validate(RequestMessage request) throws Exception {
		// 验证accessToken
		if (this.getHandler() != null) {
			ResponseMessage resp = this.getHandler().validate(request);
			resp.getHeader().setFinishTime(new Date());
			return resp;
		}
		log.info("OauthValidateLoginHandler ");
		return null;
	}
}

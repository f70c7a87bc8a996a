/*
 * Entry point that builds request messages and runs them through a chain of validation handlers.
 * The constructor links both the login handler and the service handler to one shared expiry
 * handler, so both paths check the client and the token. The first overload checks only the token.
 * The second also checks a service right, using parameters parsed from JSON. Both read the current
 * account id through AccountHelper and use an empty string when no user is present.
 */
package framework.unity.oauth.sso.interceptor;

import com.fasterxml.jackson.databind.ObjectMapper;

import framework.right.utils.AccountHelper;
import framework.right.utils.UserView;
import framework.unity.esb.domain.RequestMessage;
import framework.unity.esb.domain.ResponseMessage;
import framework.unity.oauth.sso.interceptor.impl.OauthValidateExpireHandler;
import framework.unity.oauth.sso.interceptor.impl.OauthValidateLoginHandler;
import framework.unity.oauth.sso.interceptor.impl.OauthValidateServiceHandler;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("oauthValidateDelgate")
public class OAuthValidateDelgate {

	// 无状态SSO认证
	private OauthValidateLoginHandler validateSSO = new OauthValidateLoginHandler();
	// 业务服务请求验证
	private OauthValidateServiceHandler validateService = new OauthValidateServiceHandler();
	// access_token验证
	private OauthValidateExpireHandler expireHandler = new OauthValidateExpireHandler();

	/**
	 * The handlers must be linked before any validate call; without the link the login handler
	 * returns null.
	 */
	public OAuthValidateDelgate() {
		validateSSO.setHandler(expireHandler);
		validateService.setHandler(expireHandler);
	}

	/**
	 * Empty arguments give code 101 with a null result instead of an exception.
	 */
	public ResponseMessage delgateValidate(String appId, String accessToken) throws Exception {
		if (StringUtils.isEmpty(appId)) {
			return ResponseMessage.responseMsgWrapper(null, "101", "appId 不能为空");
		}
		if (StringUtils.isEmpty(accessToken)) {
			return ResponseMessage.responseMsgWrapper(null, "101", "accessToken 不能为空");
		}
		UserView uv = AccountHelper.getUserView();
		String accountId = "";
		if (uv != null && uv.getUser() != null) {
			accountId = uv.getAccountId();
		}
		RequestMessage request = RequestMessage.requestMsgWrapper(accessToken, appId, accountId);
		return validateSSO.validate(request);
	}

	/**
	 * Unlike the first overload, this one does not check appId for emptiness; it is passed on as
	 * is to the expiry handler's client check.
	 */
	public ResponseMessage delgateValidate(String appId, String accessToken, String serviceId, String serviceParams)
			throws Exception {
		if (StringUtils.isEmpty(accessToken)) {
			return ResponseMessage.responseMsgWrapper(null, "101", "accessToken 不能为空");
		}
		if (StringUtils.isEmpty(serviceId)) {
			return ResponseMessage.responseMsgWrapper(null, "101", "serviceId 不能为空");
		}
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> map = null;
		if (StringUtils.isNotEmpty(serviceParams)) {
			// serviceParams must be a JSON object: {"id":"7"} gives a map with key id. Malformed
			// JSON throws from readValue, and empty input leaves map null.
			map = mapper.readValue(serviceParams, Map.class);
		}
		UserView uv = AccountHelper.getUserView();
		String accountId = "";
		if (uv != null && uv.getUser() != null) {
			accountId = uv.getAccountId();
		}
		RequestMessage request = RequestMessage.requestMsgWrapper(accessToken, appId, serviceId, map, accountId);
		return validateService.validate(request);
	}
}

/*
 * Base class for the validation handlers. It holds a logger, an optional next handler to delegate
 * to, and the error texts that handlers put into their responses.
 */
package framework.unity.oauth.sso.interceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseOAuthValidateHandler {
	protected Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * Next step in the chain. It stays null until setHandler is called.
	 */
	private IOAuthValidateHandler handler;// 类成员变量
	public static final String ERROR_SERVICE_FORBIDDEN = "无服务访问权限。";
	public static final String ERROR_CLIENT_INVAID = "client_id 无效";
	public static final String ERROR_ACCESS_TOKEN_INVAID = "access_token 验证失败";

	public IOAuthValidateHandler getHandler() {
		return handler;
	}

	public void setHandler(IOAuthValidateHandler handler) {
		this.handler = handler;
	}
}

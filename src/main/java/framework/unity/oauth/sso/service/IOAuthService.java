package framework.unity.oauth.sso.service;

import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.unity.oauth.authorize.domain.BasicAppClientInfo;
import framework.unity.oauth.authorize.entity.OAuthResource;

/**
 * OAuth 相关服务<br/>
 */
public interface IOAuthService {
	/**
	 * 登录认证,返回用户对象
	 * <p/>
	 * 可能会抛出异常.
	 *
	 * @param username
	 * @param password
	 * @return
	 */
	Account login(String username, String password) throws Exception;

	/**
	 * 已经登录,返回true
	 * <p/>
	 *
	 * @return
	 */
	boolean checkLogin();

	/**
	 * 获取授权码
	 * <p/>
	 *
	 * @return
	 */
	String addAuthCode(BasicAppClientInfo clientInfo) throws Exception;

	/**
	 * 获取普通accessToken
	 * <p/>
	 *
	 * @return
	 */
	 OAuthResource addAccessToken(BasicAppClientInfo clientInfo)  throws Exception;

	/**
	 * 刷新accessToken
	 * <p/>
	 *
	 * @return
	 */
	void refreshAccessToken(String oldAccessToken, String newAccessToken);

	/**
	 * 校验授权码
	 * <p/>
	 *
	 * @param clientInfo
	 * @return
	 */
	boolean checkAuthCode(BasicAppClientInfo clientInfo);

	/**
	 * 校验普通accessToken
	 * <p/>
	 *
	 * @param accessToken
	 * @return
	 */
	boolean checkAccessToken(String accessToken);

	/**
	 * 通过资源授权信息，获取用户帐号信息
	 * <p/>
	 *
	 * @param accessToken
	 * @return
	 */
	Account getAccountByAccessToken(String accessToken);

	/**
	 * Token lifetime as a long. The interface fixes no unit, so callers must agree on one.
	 */
	long getExpireIn();

	/**
	 * 验证client
	 * <p/>
	 *
	 * @param clientId
	 * @return
	 */
	BusinessSystem checkClientId(String clientId);

	/**
	 * 验证client 的密钥是否为该 client 登记的密钥
	 * <p/>
	 *
	 * @param system
	 * @param clientSecret
	 * @return
	 */
	 boolean checkClientSecret(BusinessSystem system, String clientSecret);

	/**
	 * Logout is keyed by the access token. It returns whether the logout took effect, that is
	 * whether the token was found and removed.
	 */
	boolean logout(String accessToken);

	/**
	 * 判断accountId 下是否有字系统的开通权限
	 * 
	 * @param clientId
	 * @param accountId
	 * @return
	 */
	 boolean checkAccountWithClientId(String clientId, String accountId);

	// 通过masterAccountId,systemId获取slaveAccount
	Account getSlaveAccountByMasterIdAndSystemId(String masterAccountId, String systemId);
}

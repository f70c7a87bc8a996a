/*
 * Constants and static helpers shared by the SSO endpoints: the login page path, the names of the
 * login form fields, token and session lifetimes, building login-page redirect paths from Oltu
 * requests, copying token-request fields into a client info object, and fetching beans from the
 * application context that InitServletBase holds.
 */
package framework.unity.oauth.sso;

import framework.common.cache.InitServletBase;
import framework.unity.oauth.authorize.domain.BasicAppClientInfo;

import org.apache.oltu.oauth2.as.request.OAuthAuthzRequest;
import org.apache.oltu.oauth2.as.request.OAuthTokenRequest;

public class OAuthUtil {

    public static final String LOGIN_URL = "web/sso/sso_login.jsp";

    /**
     * Sent as expires_in in every token response, as the string 1800000.
     */
    public static final Long DEFAULT_EXPIRE = 1800000L;
    public static final Long PER_REQUEST_EXPIRE = 60 * 1000L;
    public static final int DEFAULT_SESSION_TIME = 1800;

    public static final String PER_REQUEST_OAUTH_RES = "per_request_oauth_res";
    public static final String LOGIN_NAME = "loginName";
    public static final String PASSWORD = "password";

    /**
     * @description：登录页面地址包装
     * @param: OAuthAuthzRequest oauthRequest
     * @return：String
     */
    public static String loginUrlWrapper(OAuthAuthzRequest oauthRequest) {

        // Builds a relative path such as web/sso/sso_login.jsp?client_id=abc&redirect_uri=xyz;
        // values are appended exactly as the request returns them, with no URL encoding, and
        // callers prefix the root path.
        StringBuffer url = new StringBuffer(LOGIN_URL);
        url.append("?").append("client_id").append("=").append(oauthRequest.getClientId());
        url.append("&").append("redirect_uri").append("=").append(oauthRequest.getRedirectURI());
        return url.toString();
    }

    /**
     * @description：登录页面地址包装
     * @param: OAuthTokenRequest oauthRequest
     * @return：String
     */
    public static String loginUrlWrapper(OAuthTokenRequest oauthRequest) {
        // Same shape as the authorization-request variant, reading client_id and redirect_uri from
        // a token request instead.
        StringBuffer url = new StringBuffer(LOGIN_URL);
        url.append("?").append("client_id").append("=").append(oauthRequest.getClientId());
        url.append("&").append("redirect_uri").append("=").append(oauthRequest.getRedirectURI());
        return url.toString();
    }

    /**
     * @description：AppClientInfo包装
     * @param: OAuthTokenRequest request
     * @param: AppClientInfo clientInfo
     * @return：AppClientInfo
     */
    public static BasicAppClientInfo clientInfoWrapper(OAuthTokenRequest request, BasicAppClientInfo clientInfo) {

        // A null target gets a fresh instance; otherwise the given object is filled in place, its
        // four fields overwritten, and the same object is returned.
        if (clientInfo == null) {
            clientInfo = new BasicAppClientInfo();
        }

        clientInfo.setClientId(request.getClientId());
        clientInfo.setClientSecret(request.getClientSecret());
        clientInfo.setRedirectUri(request.getRedirectURI());
        clientInfo.setAuthCode(request.getCode());
        return clientInfo;
    }

    public static <T> T getBean(Class<T> cls) {
        // Depends on InitServletBase.context having been set before the first call.
        return InitServletBase.context.getBean(cls);
    }
}

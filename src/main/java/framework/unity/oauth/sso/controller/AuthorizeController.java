/*
 * Implements the authorization-server side of an OAuth 2 single sign-on flow on Apache Oltu
 * request and response types, leaving logins, clients, codes and tokens to IOAuthService.
 * /authorize takes the user from the current session or from loginName and password parameters,
 * checks the client, its registered redirect address and the user's link to that client, then
 * redirects back with an authorization code. /accessToken checks the client id and secret, then
 * exchanges that code for an access token plus the user's login name in the client's own system,
 * or swaps a refresh token for a new access token. /logout revokes an access token.
 */
package framework.unity.oauth.sso.controller;

import com.fasterxml.jackson.databind.ObjectMapper;

import framework.common.tools.ext.NetUtils;
import framework.right.domain.Account;
import framework.right.utils.AccountHelper;
import framework.unity.oauth.authorize.domain.BasicAppClientInfo;
import framework.unity.oauth.authorize.entity.OAuthResource;
import framework.unity.oauth.sso.OAuthUtil;
import framework.unity.oauth.sso.service.IOAuthService;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.oltu.oauth2.as.issuer.MD5Generator;
import org.apache.oltu.oauth2.as.issuer.OAuthIssuer;
import org.apache.oltu.oauth2.as.issuer.OAuthIssuerImpl;
import org.apache.oltu.oauth2.as.request.OAuthAuthzRequest;
import org.apache.oltu.oauth2.as.request.OAuthTokenRequest;
import org.apache.oltu.oauth2.as.response.OAuthASResponse;
import org.apache.oltu.oauth2.common.exception.OAuthProblemException;
import org.apache.oltu.oauth2.common.message.OAuthResponse;
import org.apache.oltu.oauth2.common.message.types.GrantType;
import org.apache.oltu.oauth2.common.message.types.ResponseType;
import org.apache.oltu.oauth2.common.utils.OAuthUtils;
import org.apache.shiro.authc.AccountException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.util.HtmlUtils;

@Controller
public class AuthorizeController {

    /**
     * Every login, client, code and token check or store below goes through this service.
     */
    @Resource
    private IOAuthService oAuthService;

    /**
     * 授权Url
     * 
     * @param model
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/authorize", method = { RequestMethod.POST, RequestMethod.GET })
    public ResponseEntity authorize(Model model, HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Parsing throws OAuthProblemException when required OAuth parameters are missing or
        // invalid; the catch below turns that into an error redirect or a 404.
        try {
            // 构建OAuth 授权请求
            OAuthAuthzRequest oauthRequest = new OAuthAuthzRequest(request);

            String loginName = request.getParameter(OAuthUtil.LOGIN_NAME);
            String password = request.getParameter(OAuthUtil.PASSWORD);
            BasicAppClientInfo clientInfo = new BasicAppClientInfo(loginName, password, oauthRequest);
            String responseType = oauthRequest.getResponseType();

            // Creates a session when none exists, so clientInfo always carries a session id before
            // it is handed to addAuthCode.
            clientInfo.setSessionId(request.getSession(true).getId());
            Account account = null;

            // An existing login is reused only when the service reports one and the client info
            // also has a user view; otherwise the submitted credentials are checked.
            if (oAuthService.checkLogin() && clientInfo.getUserView() != null) {
                account = (Account) AccountHelper.getAttribute("loginUser");
                // 进入业务系统后 loginUser 为子账户，授权按主账户
                if (account.getParent() != null) {
                    account = account.getParent();
                }
            } else {
                // 登录操作
                String message = "";
                // Any failed login leaves account null; only an AccountException's message is
                // kept, URL-encoded for the msg parameter, so other failures reach the login page
                // with an empty message.
                try {
                    account = oAuthService.login(clientInfo.getLoginName(), clientInfo.getPassword());
                } catch (Exception e) {
                    if (e instanceof AccountException) {
                        message = URLEncoder.encode(e.getMessage(), "UTF-8");
                    }
                }

                // 用户名和密码错误返回登录页面
                if (account == null || !ResponseType.CODE.toString().equals(responseType)) {
                    HttpHeaders headers = new HttpHeaders();
                    headers.setLocation(new URI(NetUtils.getRootPath(request) + OAuthUtil.loginUrlWrapper(oauthRequest) + "&msg=" + message));
                    return new ResponseEntity(headers, HttpStatus.FOUND);
                }
            }

            // An unknown client id gets a 400 JSON invalid_client before any code is created.
            clientInfo.setSystem(oAuthService.checkClientId(oauthRequest.getClientId()));
            if (clientInfo.getSystem() == null) {
                OAuthResponse oauthResp = OAuthASResponse.errorResponse(HttpServletResponse.SC_BAD_REQUEST).setError("invalid_client")
                        .setErrorDescription("error").buildJSONMessage();
                return new ResponseEntity(oauthResp.getBody(), HttpStatus.valueOf(oauthResp.getResponseStatus()));
            }

            // 授权码只发往该客户端登记的回调地址：查询部分之前须与登记的相同
            if (!StringUtils.substringBefore(HtmlUtils.htmlUnescape(oauthRequest.getParam("redirect_uri")), "?").equals(clientInfo.getSystem().getRedirectUri())) {
                OAuthResponse oauthResp = OAuthASResponse.errorResponse(HttpServletResponse.SC_BAD_REQUEST).setError("invalid_request")
                        .setErrorDescription("redirect_uri mismatch").buildJSONMessage();
                return new ResponseEntity(oauthResp.getBody(), HttpStatus.valueOf(oauthResp.getResponseStatus()));
            }

            // The account checked here is the main account (the parent when the session held a
            // sub-account), and it must be linked to the client's system.
            if (!oAuthService.checkAccountWithClientId(clientInfo.getSystem().getId(), account.getId())) {
                OAuthResponse oauthResp = OAuthASResponse.errorResponse(HttpServletResponse.SC_BAD_REQUEST).setError("unauthorized_client")
                        .setErrorDescription("error").buildJSONMessage();
                return new ResponseEntity(oauthResp.getBody(), HttpStatus.valueOf(oauthResp.getResponseStatus()));
            }

            String authorizationCode = null;
            // 生成授权码
            if (responseType.equals(ResponseType.CODE.toString())) {
                authorizationCode = oAuthService.addAuthCode(clientInfo);
            }

            // 进行OAuth响应构建
            OAuthResponse oauthResp = OAuthASResponse.authorizationResponse(request, HttpServletResponse.SC_MOVED_TEMPORARILY)
                    .setCode(authorizationCode).location(HtmlUtils.htmlUnescape(oauthRequest.getParam("redirect_uri"))).buildQueryMessage();

            // 根据OAuthResponse返回ResponseEntity响应
            HttpHeaders headers = new HttpHeaders();
            // The location is the unescaped redirect_uri with the code added as a query parameter;
            // an unparsable value throws URISyntaxException, which propagates because only
            // OAuthProblemException is caught.
            headers.setLocation(new URI(oauthResp.getLocationUri()));
            clientInfo = null;

            return new ResponseEntity(headers, HttpStatus.valueOf(oauthResp.getResponseStatus()));
        } catch (OAuthProblemException e) {
            e.printStackTrace();
            // 出错处理
            String redirectUri = e.getRedirectUri();
            // With no redirect address in the exception there is nowhere to send the error, so a
            // plain-text 404 is returned.
            if (OAuthUtils.isEmpty(redirectUri)) {
                // 告诉客户端没有传入redirectUri直接报错
                return new ResponseEntity("redirectUri not found!", HttpStatus.NOT_FOUND);
            }

            // 返回错误消息（如?error=）
            OAuthResponse oauthResp = OAuthASResponse.errorResponse(HttpServletResponse.SC_MOVED_TEMPORARILY).error(e).location(redirectUri)
                    .buildQueryMessage();
            // Otherwise the exception's error details travel as query parameters on a 302 back to
            // that address.
            HttpHeaders headers = new HttpHeaders();
            headers.setLocation(new URI(oauthResp.getLocationUri()));
            return new ResponseEntity(headers, HttpStatus.valueOf(oauthResp.getResponseStatus()));
        }
    }

    /**
     * @description：获取accessToken
     * @param: Model model
     * @param: HttpServletRequest request
     * @param: HttpServletResponse resp
     * @return：ResponseEntity
     */
    @RequestMapping("/accessToken")
    public ResponseEntity accessToken(Model model, HttpServletRequest request, HttpServletResponse resp) throws Exception {

        // Parsing checks grant_type and the fields it requires, throwing OAuthProblemException,
        // which the catch answers with a 400 JSON error.
        try {
            OAuthTokenRequest oauthRequest = new OAuthTokenRequest(request);
            BasicAppClientInfo clientInfo = new BasicAppClientInfo(oauthRequest);
            // 根据clientId查询客户端信息是否存在
            clientInfo.setSystem(oAuthService.checkClientId(oauthRequest.getClientId()));
            if (clientInfo.getSystem() == null) {
                OAuthResponse response = OAuthASResponse.errorResponse(HttpServletResponse.SC_BAD_REQUEST).setError("invalid_client")
                        .setErrorDescription("client info  not found  ").buildJSONMessage();
                return new ResponseEntity(response.getBody(), HttpStatus.valueOf(response.getResponseStatus()));
            }

            // 检查客户端密钥是否合法
            if (!oAuthService.checkClientSecret(clientInfo.getSystem(), HtmlUtils.htmlUnescape(oauthRequest.getClientSecret()))) {
                // A secret that fails the check, compared after HTML-unescaping, answers 401
                // unauthorized_client with no description.
                OAuthResponse response = OAuthASResponse.errorResponse(HttpServletResponse.SC_UNAUTHORIZED).setError("unauthorized_client")
                        .buildJSONMessage();
                return new ResponseEntity(response.getBody(), HttpStatus.valueOf(response.getResponseStatus()));
            }
            String grant_type = oauthRequest.getGrantType();
            oauthRequest.getCode();

            // Only authorization_code and refresh_token grants are handled; any other value gets a
            // 400 that names the grant type.
            if (GrantType.AUTHORIZATION_CODE.toString().equals(grant_type)) {
                // checkAuthCode receives clientInfo with the registered system already set above.
                if (!oAuthService.checkAuthCode(clientInfo)) {
                    OAuthResponse response = OAuthASResponse.errorResponse(HttpServletResponse.SC_BAD_REQUEST).setError("invalid_grant")
                            .setErrorDescription("invalid authorization_code").buildJSONMessage();
                    return new ResponseEntity(response.getBody(), HttpStatus.valueOf(response.getResponseStatus()));
                }

                // The account on the new token's resource is the main account; the reply names
                // that account's slave account in this client's system, and a missing one gives
                // 400 invalid_grant.
                OAuthResource oauthInfo = oAuthService.addAccessToken(clientInfo);
                Account appAccount = oAuthService.getSlaveAccountByMasterIdAndSystemId(oauthInfo.getAccount().getId(), clientInfo.getSystem()
                        .getId());
                if (appAccount == null) {
                    OAuthResponse response = OAuthASResponse.errorResponse(HttpServletResponse.SC_BAD_REQUEST).setError("invalid_grant")
                            .setErrorDescription("authoriza fail").buildJSONMessage();
                    return new ResponseEntity(response.getBody(), HttpStatus.valueOf(response.getResponseStatus()));
                }

                // Hashtable rejects null values, so a null token or login name throws
                // NullPointerException here instead of emitting a JSON null; the body looks like
                // {"access_token":"…","expires_in":"1800000","loginName":"…"}, key order not
                // fixed.
                final Map<String, String> map = new Hashtable<String, String>();
                map.put("access_token", oauthInfo.getAccessToken());
                map.put("expires_in", OAuthUtil.DEFAULT_EXPIRE.toString());
                map.put(OAuthUtil.LOGIN_NAME, appAccount.getLoginName());
                final ObjectMapper mapper = new ObjectMapper();
                String body = mapper.writeValueAsString(map);
                return new ResponseEntity(body, HttpStatus.OK);
            } else if (GrantType.REFRESH_TOKEN.toString().equals(grant_type)) {
                // The refresh token is looked up with getAccountByAccessToken; a value that lookup
                // does not recognise gives 400 invalid_grant.
                if (oAuthService.getAccountByAccessToken(oauthRequest.getRefreshToken()) == null) {
                    OAuthResponse response = OAuthASResponse.errorResponse(HttpServletResponse.SC_BAD_REQUEST).setError("invalid_grant")
                            .setErrorDescription("invalid refresh_token").buildJSONMessage();
                    return new ResponseEntity(response.getBody(), HttpStatus.valueOf(response.getResponseStatus()));
                }
                // The new access token comes from Oltu's MD5-based generator and replaces the old
                // one through refreshAccessToken, keyed by the refresh token; the reply carries no
                // new refresh token.
                OAuthIssuer oauthIssuerImpl = new OAuthIssuerImpl(new MD5Generator());
                String accessToken = oauthIssuerImpl.accessToken();
                oAuthService.refreshAccessToken(oauthRequest.getRefreshToken(), accessToken);
                OAuthResponse response = OAuthASResponse.tokenResponse(HttpServletResponse.SC_OK)
                        .setAccessToken(accessToken)
                        .setExpiresIn(OAuthUtil.DEFAULT_EXPIRE.toString())
                        .buildJSONMessage();
                return new ResponseEntity(response.getBody(), HttpStatus.valueOf(response.getResponseStatus()));
            } else {
                OAuthResponse response = OAuthASResponse.errorResponse(HttpServletResponse.SC_BAD_REQUEST).setError("invalid_client")
                        .setErrorDescription("grant_type【" + grant_type + "】 not support")
                        .buildJSONMessage();
                return new ResponseEntity(response.getBody(), HttpStatus.valueOf(response.getResponseStatus()));
            }
        } catch (OAuthProblemException e) {
            e.printStackTrace();
            // Token-request parsing failures end as 400 JSON carrying the exception's error
            // details.
            OAuthResponse res = OAuthASResponse.errorResponse(HttpServletResponse.SC_BAD_REQUEST).error(e).buildJSONMessage();
            return new ResponseEntity(res.getBody(), HttpStatus.valueOf(res.getResponseStatus()));
        }
    }

    /**
     * @description：注销accessToken
     * @param: Model model
     * @param: HttpServletRequest request
     * @param: HttpServletResponse resp
     * @return：ResponseEntity
     */
    @RequestMapping("/logout")
    public ResponseEntity logout(Model model, HttpServletRequest request, HttpServletResponse resp) throws Exception {

        String accessToken = request.getParameter("access_token");
        request.getParameter("client_id");
        // The outcome rests only on whether the service accepts the access_token parameter: a
        // rejected token gives 400 invalid_grant, otherwise plain text "logout ok" with 200.
        if (!oAuthService.logout(accessToken)) {
            OAuthResponse response = OAuthASResponse.errorResponse(HttpServletResponse.SC_BAD_REQUEST).setError("invalid_grant")
                    .setErrorDescription("invalid access_token").buildJSONMessage();
            return new ResponseEntity(response.getBody(), HttpStatus.valueOf(response.getResponseStatus()));
        }
        return new ResponseEntity("logout ok", HttpStatus.OK);
    }
}

/*
 * Answers token checks for client systems. The two validate calls pass straight through to
 * OAuthValidateDelgate, while getAccountInfo uses IOAuthService directly and returns the account
 * as a JSON string inside a ResponseMessage.
 */
package framework.unity.oauth.sso.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import framework.right.domain.Account;
import framework.unity.esb.domain.Message;
import framework.unity.esb.domain.ResponseMessage;
import framework.unity.oauth.authorize.domain.AccountInfo;
import framework.unity.oauth.sso.interceptor.BaseOAuthValidateHandler;
import framework.unity.oauth.sso.interceptor.OAuthValidateDelgate;
import framework.unity.oauth.sso.service.IOAuthService;
import framework.unity.oauth.sso.service.IOAuthValidateService;
import framework.web.ui.UIComponents;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 
 * @ClassName: OAuthValidateService
 * @Description: IOAuthValidateService接口的实现类
 * 
 */
@Service("oauthValidateService")
public class OAuthValidateService implements IOAuthValidateService {

    protected Logger log = LoggerFactory.getLogger(getClass());

    @Resource
    private OAuthValidateDelgate oauthValidateDelgate;
    @Resource
    private IOAuthService oauthService;

    /**
     * 
     * @Title: delgateValidate
     * @Description: 验证所请求的AccessToken, 出错时返回null
     * @param appId
     * @param accessToken
     *            - required
     * @return ResponseMessage
     * @see framework.unity.oauth.sso.service.IOAuthValidateService
     *      #delgateValidate(java.lang.String, java.lang.String)
     */
    @Override
    public ResponseMessage delgateValidate(String appId, String accessToken) {
        // Any exception from the delegate is printed and turned into null, so callers get a null
        // response rather than an error message.
        try {
            return this.oauthValidateDelgate.delgateValidate(appId, accessToken);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 
     * @Title: delgateValidate
     * @Description: 验证所请求的AccessToken及Service, 出错时返回null
     * @param appId
     * @param accessToken
     *            - required
     * @param serviceId
     *            - required
     * @param serviceParams
     *            - required
     * @return ResponseMessage
     * @see framework.unity.oauth.sso.service.IOAuthValidateService
     *      #delgateValidate(java.lang.String, java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    @Override
    public ResponseMessage delgateValidate(String appId, String accessToken, String serviceId, String serviceParams) {
        try {
            return this.oauthValidateDelgate.delgateValidate(appId, accessToken, serviceId, serviceParams);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 
     * @Title: getAccountInfo
     * @Description: 根据AccessToken获取Account信息
     * @param accessToken
     *            - required
     * @return ResponseMessage
     * @see framework.unity.oauth.sso.service.IOAuthValidateService
     *      #getAccountInfo(java.lang.String)
     */
    @Override
    public ResponseMessage getAccountInfo(String accessToken) {
        // Null and empty tokens both get code 101 here, without touching the database.
        if (StringUtils.isEmpty(accessToken)) {
            return ResponseMessage.responseMsgWrapper(null, "101", "accessToken 不能为空");
        }
        ResponseMessage message = ResponseMessage.responseMsgWrapper(null);
        // This lookup also deletes the row of an expired token, so that token reports invalid on
        // this call and on every later one. Both cases return code 101 with the same text.
        Account account = this.oauthService.getAccountByAccessToken(accessToken);
        if (account == null) {
            return ResponseMessage.responseMsgWrapper(null, "101", BaseOAuthValidateHandler.ERROR_ACCESS_TOKEN_INVAID);
        }
        // The entity is mapped onto a new AccountInfo using the ENTITY_CONVERT_VO mapping before
        // it is serialized.
        AccountInfo vo = UIComponents.transform(account, new AccountInfo(), AccountInfo.ENTITY_CONVERT_VO);
        // The finish time is set only on this path; the early error returns above leave the header
        // as responseMsgWrapper built it.
        message.getHeader().setFinishTime(new Date());
        try {
            // The result is stored as a JSON string. If serialization fails, the body carries code
            // 101 with the exception text and the response is still returned.
            message.getBody().setResult(new ObjectMapper().writeValueAsString(vo));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            message.getBody().setMessage(new Message("101", e.getMessage()));
        }
        return message;
    }
}

/*
 * Implements the server side of an OAuth 2 authorization-code flow on top of Shiro and the
 * OAuthResource table. A client is checked with checkClientId and checkClientSecret. addAuthCode
 * stores a new code against the login session id, and checkAuthCode looks that code up and copies
 * the row's session id and id back into the BasicAppClientInfo. addAccessToken then overwrites
 * that same row with a token and clears the code. Later requests go through checkAccessToken or
 * getAccountByAccessToken, which both delete a row once its lifetime has passed, and logout
 * deletes the row together with the session's user view.
 */
package framework.unity.oauth.sso.service.impl;

import framework.basic.web.SimpleUserView;
import framework.right.dao.IAccountDAO;
import framework.right.dao.IBusinessSystemDAO;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.utils.AccountHelper;
import framework.unity.oauth.authorize.CodeGenerator;
import framework.unity.oauth.authorize.dao.IOAuthResourceDAO;
import framework.unity.oauth.authorize.domain.BasicAppClientInfo;
import framework.unity.oauth.authorize.entity.OAuthResource;
import framework.unity.oauth.sso.OAuthUtil;
import framework.unity.oauth.sso.service.IOAuthService;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpSession;

import org.apache.oltu.oauth2.as.issuer.MD5Generator;
import org.apache.oltu.oauth2.as.issuer.OAuthIssuer;
import org.apache.oltu.oauth2.as.issuer.OAuthIssuerImpl;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * 授权服务类
 * 
 * 
 */
@Service("oauthService")
public class OAuthService implements IOAuthService {

    protected Logger log = LoggerFactory.getLogger(getClass());

    @Resource
    private IOAuthResourceDAO oauthResourceDao;

    @Resource
    private IAccountDAO accountDAO;

    @Resource
    private IBusinessSystemDAO businessSystemDAO;
    
    @Override
    public boolean checkLogin() {
        Subject subject = SecurityUtils.getSubject();
        return subject.isAuthenticated();
    }


    @Override
    public Account login(String loginName, String password) throws Exception {
        // The plain password is encrypted with the login name before the lookup, so the query
        // matches the stored encrypted form.
        Account accountinfo = this.accountDAO.getAccountByLoginNameAndPsd(loginName, new Account().encryptPassword(loginName, password));
        // 存在主账号时以主账号登录
        if (accountinfo.getParent() != null) {
            accountinfo = accountinfo.getParent();
        }
        Subject subject = SecurityUtils.getSubject();
        // The third argument is Shiro's rememberMe flag. The token carries the chosen account's
        // login name and stored encrypted password, not the password the caller typed.
        UsernamePasswordToken token = new UsernamePasswordToken(accountinfo.getLoginName(), accountinfo.getPassword(), true);
        subject.login(token);
        return accountinfo;
    }


    @Override
    @Transactional(rollbackFor=Exception.class)
    public String addAuthCode(BasicAppClientInfo clientInfo) throws Exception {
        OAuthIssuerImpl oauthIssuerImpl = new OAuthIssuerImpl(new MD5Generator());
        String authorizationCode = oauthIssuerImpl.authorizationCode();
        // If a row already exists for this session id, only its code is replaced and no save call
        // is made, so a repeated request for the same session replaces the earlier code.
        OAuthResource entity = this.oauthResourceDao.getBySessionId(clientInfo.getSessionId());
        if (entity != null) {
            entity.setAuthCode(authorizationCode);
        } else {
            entity = new OAuthResource();
            entity.setAuthCode(authorizationCode);
            entity.setSessionId(clientInfo.getSessionId());
            this.oauthResourceDao.save(entity);
        }
        return authorizationCode;
    }


    @Override
    @Transactional(rollbackFor=Exception.class)
    public OAuthResource addAccessToken(BasicAppClientInfo clientInfo) throws Exception {
        // The token generator is seeded with the session id. This needs checkAuthCode to have
        // filled sessionId and resId on clientInfo first; resId makes the update below overwrite
        // the row that the auth code was found on.
        OAuthIssuer oauthIssuerImpl = new OAuthIssuerImpl(new CodeGenerator(clientInfo.getSessionId()));
        String accessToken = oauthIssuerImpl.accessToken();
        OAuthResource entity = new OAuthResource();
        entity.setId(clientInfo.getResId());
        entity.setBusinessSystem(clientInfo.getSystem());
        Account account = this.accountDAO.get(clientInfo.getUserView().getAccountId());
        // The master account is stored when one exists, which matches the account login signs in
        // with.
        entity.setAccount(account.getParent() != null ? account.getParent() : account);
        entity.setAccessToken(accessToken);
        entity.setCreateTime(new Date());
        // Once the code is null, a second checkAuthCode with the same code no longer finds this
        // row, so a code can be exchanged only once.
        entity.setAuthCode(null);/*清空authCode*/
        entity.setSessionId(clientInfo.getSessionId());
        entity.setExpireIn(OAuthUtil.DEFAULT_EXPIRE);
        this.oauthResourceDao.update(entity);
        return entity;
    }


    @Override
    @Transactional(rollbackFor=Exception.class)
    public void refreshAccessToken(String oldAccessToken, String newAccessToken) {
        // An unknown old token is ignored without error. A found entity is changed in place inside
        // the transaction, with no explicit save call.
        OAuthResource res = this.oauthResourceDao.getByAccessToken(oldAccessToken);
        if (res != null) {
            res.setAccessToken(newAccessToken);
            res.setCreateTime(new Date());
        }
    }


    @Override
    public boolean checkAuthCode(BasicAppClientInfo clientInfo) {
        // On a match, the row's session id and id are written into clientInfo for addAccessToken
        // to use. This method has no transaction and changes no data.
        OAuthResource res = this.oauthResourceDao.getByAuthCode(clientInfo.getAuthCode());
        if(res != null) {
            clientInfo.setSessionId(res.getSessionId());
            clientInfo.setResId(res.getId());
            return true;
        }
        return false;
    }


    @Override
    @Transactional
    public boolean checkAccessToken(String accessToken) {
        OAuthResource res = this.oauthResourceDao.getByAccessToken(accessToken);
        if (res == null) {
            log.warn("accessToken无效");
            return false;
        }
        // The token is valid only while its lifetime value is strictly later than now. Each
        // successful check resets createTime and stores the resource in the current Shiro session
        // with a per-request timeout. It then extends the HTTP session of the user view bound to
        // the token's session id, if that user view is still found.
        if (res.getTokenLifeTime() > System.currentTimeMillis()) {
            res.setCreateTime(new Date());
            // 更新SESSION过期时间
            Session session = SecurityUtils.getSubject().getSession();
            session.setAttribute(OAuthUtil.PER_REQUEST_OAUTH_RES, res);
            session.setTimeout(OAuthUtil.PER_REQUEST_EXPIRE);
            //根据sessionId获取UserView
            SimpleUserView userView = res.getSessionId() == null ? null : AccountHelper.getUserViewBySessionId(res.getSessionId());
            if (userView != null) {
                HttpSession httpSession = (HttpSession)userView.getSession();
                httpSession.setMaxInactiveInterval(OAuthUtil.DEFAULT_SESSION_TIME);
            }
            return true;
        } else {
            //清除oauthResource表
            this.oauthResourceDao.remove(res);
            log.warn("accessToken已过期");
        }
        return false;
    }


    @Override
    @Transactional
    public Account getAccountByAccessToken(String accessToken) {
        OAuthResource res = this.oauthResourceDao.getByAccessToken(accessToken);
        if (res == null) {
            log.warn("accessToken无效");
            return null;
        }
        // This uses the opposite strict comparison from checkAccessToken, so a lifetime equal to
        // the current millisecond passes here but fails there. A valid token's createTime and
        // sessions are not touched.
        if (res.getTokenLifeTime() < System.currentTimeMillis()) {
            //清除oauthResource表
            this.oauthResourceDao.remove(res);
            log.warn("accessToken已过期");
            return null;
        }
        return res.getAccount();
    }


    @Override
    public long getExpireIn() {
        return OAuthUtil.DEFAULT_EXPIRE;
    }


    @Override
    public BusinessSystem checkClientId(String clientId) {
        // Returns null for a null id, an unknown system, a disabled system, or a system without an
        // id.
        if (clientId == null) {
            return null;
        }
        BusinessSystem system = this.businessSystemDAO.get(clientId);
        if (system != null && system.getEnabled() && system.getId() != null) {
            return system;
        }
        return null;
    }


    @Override
    public boolean checkClientSecret(BusinessSystem system, String clientSecret) {
        // A system with no stored secret never matches. MessageDigest.isEqual compares the UTF-8
        // bytes in time that does not depend on where they first differ.
        return system.getClientSecret() != null
                && MessageDigest.isEqual(system.getClientSecret().getBytes(StandardCharsets.UTF_8), clientSecret.getBytes(StandardCharsets.UTF_8));
    }
    
    
    @Override
    @Transactional(rollbackFor=Exception.class)
    public boolean logout(String accessToken) {
        // Returns true only when the token existed. In that case the row is removed, and if the
        // row has a session id, the user view for that session is removed too.
        OAuthResource resource = this.oauthResourceDao.getByAccessToken(accessToken);
        if (resource != null) {
            this.oauthResourceDao.remove(resource);
            if (resource.getSessionId() != null) {
                AccountHelper.removeUserViewBySessionId(resource.getSessionId());
            }
        }
        return resource != null;
    }
    
    
    @Override
    public boolean checkAccountWithClientId(String clientId, String accountId) {
        // Returns true when a business system is linked to the given master account and system id.
        // Note that the DAO takes the account id first.
        BusinessSystem system = this.businessSystemDAO.getBusinessSystemByMasterAccountIdAndSystemId(accountId, clientId);
        if (system != null) {
            return true;
        }
        log.info("checkAccountWithClientId:无法找到对应的应用信息");
        return false;
    }


    @Override
    public Account getSlaveAccountByMasterIdAndSystemId(String masterAccountId, String systemId) {
        return this.accountDAO.getSlaveAccountByMasterIdAndSystemId(masterAccountId, systemId);
    }

}

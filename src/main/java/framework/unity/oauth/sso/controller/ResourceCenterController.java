/*
 * Serves the fetch endpoint, returning the account information that the validation service
 * resolves for the request's access_token parameter.
 */
package framework.unity.oauth.sso.controller;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

import framework.unity.oauth.sso.service.IOAuthValidateService;

@Controller
public class ResourceCenterController {

    @Resource
    private IOAuthValidateService oauthValidateService;

    /**
     * Only the result is unwrapped from getAccountInfo's ResponseEntity, so its own status is
     * dropped and this reply is 200 whenever the call chain returns.
     */
    @RequestMapping("fetch")
    public ResponseEntity fetchResource(HttpServletRequest request, HttpServletResponse response) {
        // 令牌已由 OAuthRestServiceInterceptor 校验，返回令牌所属账户的信息(同校验服务 getAccountInfo)
        return new ResponseEntity(oauthValidateService.getAccountInfo(request.getParameter("access_token")).getBody().getResult(), HttpStatus.OK);
    }
}

/*
 * Service-right check layered on the token check. It first runs the next handler, and only if that
 * result parses as true does it ask the resource-right adapter whether the account may call the
 * service with the given parameters. A denial rewrites the response to result false, with error
 * 101 and the forbidden message. The account comes from the per-request OAuth resource read
 * through AccountHelper, not from the request message.
 */
package framework.unity.oauth.sso.interceptor.impl;

import framework.common.cache.InitServletBase;
import framework.right.service.IAppResourceRightAdapter;
import framework.right.utils.AccountHelper;
import framework.unity.esb.domain.Message;
import framework.unity.esb.domain.RequestMessage;
import framework.unity.esb.domain.ResponseMessage;
import framework.unity.oauth.authorize.entity.OAuthResource;
import framework.unity.oauth.sso.OAuthUtil;
import framework.unity.oauth.sso.interceptor.BaseOAuthValidateHandler;
import framework.unity.oauth.sso.interceptor.IOAuthValidateHandler;

import java.util.Date;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 业务接口资源权限验证 filter
 * 
 *
 */
@Service
public class OauthValidateServiceHandler extends BaseOAuthValidateHandler implements IOAuthValidateHandler {
	IAppResourceRightAdapter resRightAdapter = null;

	@Override
	public ResponseMessage validate(RequestMessage request) throws Exception {
		// The adapter is fetched from the servlet context on first use and then kept in this
		// field.
		if (resRightAdapter == null) {
			resRightAdapter = InitServletBase.context.getBean(IAppResourceRightAdapter.class);

		}
		ResponseMessage resp = null;
		if (this.getHandler() != null) {
			resp = this.getHandler().validate(request);
			// Boolean.valueOf yields true only for a case-insensitive "true"; any other result
			// counts as failure.
			boolean ret = Boolean.valueOf(resp.getBody().getResult().toString());
			if (ret) {
				OAuthResource current = (OAuthResource) AccountHelper
						.getAttribute(OAuthUtil.PER_REQUEST_OAUTH_RES);
				String accountId = current.getAccount().getId();
				String serviceId = request.getBody().getServiceId();
				Map<String, Object> serviceParam = request.getBody().getServiceParam();
				log.debug("current account info " + accountId + "--" + current.getAccount().getLoginName());
				// 判断资源权限
				ret = resRightAdapter.checkServiceRight(accountId, serviceId, serviceParam);
				if (!ret) {
					resp.getBody().setMessage(new Message("101", ERROR_SERVICE_FORBIDDEN));
					resp.getBody().setResult(Boolean.toString(false));
				}
			} else {
				// Forces the result to false and leaves the next handler's message in place.
				resp.getBody().setResult(Boolean.toString(false));
			}
		}
		resp.getHeader().setFinishTime(new Date());
		return resp;
	}

}

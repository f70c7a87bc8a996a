/*
 * JAX-RS contract for the validation web service under /validate, answering in JSON or XML. The
 * two POST operations take the form fields client_id and access_token, plus service_id and
 * service_params for service checks; their signatures match the two overloads of the delegate
 * class. The GET operation takes the token as the last path segment, so /validate/abc calls
 * getAccountInfo with token abc.
 */
package framework.unity.oauth.sso.service;

import framework.unity.esb.domain.ResponseMessage;

import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.context.annotation.Description;

@Description("网络服务--统一认证")
@Path("/validate")
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
public interface IOAuthValidateService {
	/**
	 * 
	 * sso 无状态验证，
	 * @param clientId
	 * @param accessToken
	 * @return
	 */
	@POST
	@Path("/checkLogin")
	@Consumes({ MediaType.APPLICATION_FORM_URLENCODED, MediaType.APPLICATION_JSON })
	ResponseMessage delgateValidate(@FormParam("client_id") String clientId, @FormParam("access_token") String accessToken);

	/**
	 * 按权限资源访问验证
	 * 
	 * @param clientId
	 * @param accessToken
	 * @param serviceId
	 * @param serviceParams
	 *            serviceParams 为json 格式
	 * @return
	 */
	@POST
	@Path("/checkService")
	@Consumes({ MediaType.APPLICATION_FORM_URLENCODED, MediaType.APPLICATION_JSON })
	ResponseMessage delgateValidate(@FormParam("client_id") String clientId, @FormParam("access_token") String accessToken,
			@FormParam("service_id") String serviceId, @FormParam("service_params") String serviceParams);
	/**
	 * 通过accessToken 获取属性信息
	 * @param accessToken
	 * @return
	 */
	@GET
	@Path("/{access_token}")
	ResponseMessage getAccountInfo(@PathParam("access_token") String accessToken);

}

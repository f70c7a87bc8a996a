/*
 * Declares the JAX-RS login endpoints: each method is a POST bound to its own path under
 * /authenticateWebService, takes URL-encoded form fields and produces JSON or XML. Most results
 * are plain strings whose content is set by the implementing class; loginSSO returns an AuthToken
 * and logout returns a ResultVO wrapping a map.
 */
package framework.right.webservice;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import framework.common.exception.FrameworkException;
import framework.right.webservice.vo.AuthToken;
import framework.right.webservice.vo.ResultVO;

/**
 * 登陆rest服务接口：/services/right/authenticateWebService/方法名，表单参数名同 java 参数名.
 */
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
@Path("/authenticateWebService")
public interface IAuthenticateWebService {

	// Declared to throw FrameworkException, as equipmentLogin and login are; the other methods
	// declare no checked exception.
	@POST @Path("/testJson")
	String testJson(@FormParam("content") String content) throws FrameworkException;

	/** 单点登录票据，3分钟有效 */
	@POST @Path("/loginSSO")
	AuthToken loginSSO(@FormParam("loginName") String loginName, @FormParam("password") String password);

	// Both sessionId and token are separate form fields; a field left out of the request arrives
	// as null.
	@POST @Path("/logoutSSO")
	String logoutSSO(@FormParam("sessionId") String sessionId, @FormParam("token") String token);

	/** 设备登陆 */
	@POST @Path("/equipmentLogin")
	String equipmentLogin(@FormParam("loginName") String loginName, @FormParam("password") String password,
			@FormParam("imei") String imei, @FormParam("businessSystemId") String businessSystemId) throws FrameworkException;

	/** 其它系统登陆 */
	@POST @Path("/login")
	String login(@FormParam("loginName") String loginName, @FormParam("password") String password,
			@FormParam("businessSystemId") String businessSystemId) throws FrameworkException;

	/** 演示网站登陆 */
	@POST @Path("/anonLogin")
	String anonLogin(@FormParam("loginName") String loginName, @FormParam("password") String password);

	// The account is chosen by the id field, not by login name, and the original password travels
	// in the same form as the new one.
	@POST @Path("/changePassword")
	String changePassword(@FormParam("originalPassword") String originalPassword, @FormParam("newPassword") String newPassword,
			@FormParam("id") String id);

	// Returns a typed ResultVO of a string-keyed map, which the runtime writes as JSON or XML
	// according to the request's Accept header.
	@POST @Path("/logout")
	ResultVO<Map<String, Object>> logout(@FormParam("loginName") String loginName, @FormParam("password") String password,
			@FormParam("imei") String imei);

	/** 修改客户账户，accountString 为账户json */
	@POST @Path("/updateCustomerAccount")
	String updateCustomerAccount(@FormParam("accountString") String accountString, @FormParam("oldLoginName") String oldLoginName);

	// Takes the whole account as one JSON string in a form field, as updateCustomerAccount does,
	// rather than as separate fields.
	@POST @Path("/saveCustomerAccount")
	String saveCustomerAccount(@FormParam("accountString") String accountString);

	@POST @Path("/getAccountByLoginName")
	String getAccountByLoginName(@FormParam("loginName") String loginName);

	// Shares the single loginName field with getAccountByLoginName and differs only in what it
	// looks up.
	@POST @Path("/getEmployeeByLoginName")
	String getEmployeeByLoginName(@FormParam("loginName") String loginName);

	/** 为已登录的用户取客户系统 clientId 的授权码(以该系统公钥加密)，返回 redirectUri?code=..&state=.. */
	@POST @Path("/getAuthorizationCode")
	String getAuthorizationCode(@FormParam("clientId") String clientId, @FormParam("redirectUri") String redirectUri,
			@FormParam("state") String state);

	/** 以客户系统私钥加密的授权码(ticket)及其访问令牌(token)登陆 */
	@POST @Path("/login4SSO")
	String login4SSO(@FormParam("ticket") String ticket, @FormParam("clientId") String clientId, @FormParam("token") String token);
}

/*
 * JAXB-bound service-bus request whose nested Body holds the access token, app id, service id,
 * service parameters and account id. The static factories are the only code shown that fills the
 * body, by writing the fields of the nested class directly.
 */
package framework.unity.esb.domain;

import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 服务总线请求：body 含 accessToken、appId、serviceId、serviceParam、accountId.
 */
@XmlRootElement
public class RequestMessage {

	/**
	 * The body is created eagerly, so getBody never returns null unless setBody is given null.
	 */
	private Body body = new Body();

	public RequestMessage() {
	}

	public static RequestMessage requestMsgWrapper(String accessToken, String appId, String accountId) {
		// The short form leaves serviceId and serviceParam null.
		return requestMsgWrapper(accessToken, appId, null, null, accountId);
	}

	public static RequestMessage requestMsgWrapper(String accessToken, String appId, String serviceId,
			Map<String, Object> serviceParam, String accountId) {
		RequestMessage request = new RequestMessage();
		request.body.accessToken = accessToken;
		request.body.appId = appId;
		request.body.serviceId = serviceId;
		// The caller's map is stored as given, so later changes to it show in this request.
		request.body.serviceParam = serviceParam;
		request.body.accountId = accountId;
		return request;
	}

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	/**
	 * A distinct XML type name keeps this nested Body apart from the response's Body, which has
	 * the same simple class name.
	 */
	@XmlType(name = "requestBody")
	public static class Body {

		private String accessToken;

		private String appId;

		private String serviceId;

		private Map<String, Object> serviceParam;

		private String accountId;

		public Body() {
		}

		public String getAccessToken() {
			return accessToken;
		}

		public String getAppId() {
			return appId;
		}

		public String getServiceId() {
			return serviceId;
		}

		public Map<String, Object> getServiceParam() {
			return serviceParam;
		}

		public String getAccountId() {
			return accountId;
		}
	}
}

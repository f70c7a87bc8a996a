/*
 * JAXB-bound service-bus reply made of a header carrying a finish time and a body carrying a
 * result string and an optional Message. The factories set only the body; the header's finish time
 * stays null unless set later.
 */
package framework.unity.esb.domain;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 服务总线应答：header 含完成时间；body 含结果与消息(成功时消息为 null，失败时编码 "101").
 */
@XmlRootElement
public class ResponseMessage {

	/**
	 * Header and body are created eagerly, so both getters return non-null objects for a fresh
	 * reply.
	 */
	private Header header = new Header();

	private Body body = new Body();

	public ResponseMessage() {
	}

	public static ResponseMessage responseMsgWrapper(String result) {
		ResponseMessage response = new ResponseMessage();
		// The one-argument form leaves the body's message null.
		response.body.result = result;
		return response;
	}

	public static ResponseMessage responseMsgWrapper(String result, String code, String message) {
		ResponseMessage response = responseMsgWrapper(result);
		// Builds the body from the one-argument form first, then attaches a new Message from the
		// given code and text.
		response.body.message = new Message(code, message);
		return response;
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	/**
	 * Named apart from other nested Header and Body types so their XML type names do not clash.
	 */
	@XmlType(name = "responseHeader")
	public static class Header {

		private Date finishTime;

		public Header() {
		}

		public Date getFinishTime() {
			return finishTime;
		}

		public void setFinishTime(Date finishTime) {
			this.finishTime = finishTime;
		}
	}

	@XmlType(name = "responseBody")
	public static class Body {

		private String result;

		private Message message;

		public Body() {
		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public Message getMessage() {
			return message;
		}

		public void setMessage(Message message) {
			this.message = message;
		}
	}
}

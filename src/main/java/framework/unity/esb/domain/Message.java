/*
 * JAXB-bound pair of a code and a message text that the service-bus reply carries in its body.
 */
package framework.unity.esb.domain;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 服务总线消息：编码与信息(错误编码 "101").
 */
@XmlRootElement
public class Message {

	private String code;

	private String message;

	/**
	 * JAXB needs the no-argument constructor to build the object when unmarshalling.
	 */
	public Message() {
	}

	public Message(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

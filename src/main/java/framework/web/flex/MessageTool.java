/*
 * Pushes a text addressed to one account id to Flex clients: the text and id are wrapped in a
 * MessageAmf and routed through the MessageBroker as an AsyncMessage on destination hintChannel,
 * subtopic "message".
 */
package framework.web.flex;

import flex.messaging.MessageBroker;
import flex.messaging.messages.AsyncMessage;
import flex.messaging.util.UUIDUtils;

public class MessageTool {
	
	/**
	 * 给指定的人发送消息
	 * @param message
	 * @param accountId
	 */
	public static void sendMessage(String message,long accountId) {
		MessageBroker msgBroker = MessageBroker.getMessageBroker(null);
		// A fresh random client id for each message.
		String clientID = UUIDUtils.createUUID();
		MessageAmf msgObj = new MessageAmf();
		msgObj.setAccountId(accountId);
		msgObj.setMessage(message);
		
		AsyncMessage msg = new AsyncMessage();
		msg.setDestination("hintChannel");
		msg.setHeader(AsyncMessage.SUBTOPIC_HEADER_NAME, "message");
		msg.setClientId(clientID);//设置flex端的client id
		msg.setMessageId(UUIDUtils.createUUID());
		// 这是个规则时间
		msg.setTimestamp(System.currentTimeMillis());
		msg.setBody(msgObj);
		msgBroker.routeMessageToService(msg, null);
	}
	
}

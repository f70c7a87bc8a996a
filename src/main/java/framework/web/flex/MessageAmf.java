/*
 * Mutable bean that MessageTool puts in a Flex AsyncMessage body, holding a target account id, the
 * message text and two UserView references; the account id stays 0 until set.
 */
package framework.web.flex;

import framework.right.utils.UserView;

public class MessageAmf {
	private long accountId;
	
	private String message;
	
	private UserView receiver;
	
	private UserView recorder;

	public long getAccountId() {
		return accountId;
	}

	public String getMessage() {
		return message;
	}

	public UserView getReceiver() {
		return receiver;
	}

	public UserView getRecorder() {
		return recorder;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setReceiver(UserView receiver) {
		this.receiver = receiver;
	}

	public void setRecorder(UserView recorder) {
		this.recorder = recorder;
	}
	
}

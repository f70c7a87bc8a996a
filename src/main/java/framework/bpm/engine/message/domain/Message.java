/*
 * Unread notice entity; its public constructor passes through to AbstractMessage, which stamps the
 * creation time, and the protected no-argument one is for JPA.
 */
package framework.bpm.engine.message.domain;

import javax.persistence.Entity;
import javax.persistence.Table;

import framework.bpm.engine.message.domain.base.AbstractMessage;

/**
 * 待阅的流程通知(如流程通过或被驳回时发给启动人).
 */
@Entity
@Table(name = "BPM_MESSAGE")
public class Message extends AbstractMessage {

	private static final long serialVersionUID = 1L;

	protected Message() {
	}

	public Message(String receiverId, String title, String content, String processInstanceId) {
		super(receiverId, title, content, processInstanceId);
	}
}

/*
 * Shared mapped fields for the notice entities, so each subclass gets its own table with these
 * same columns.
 */
package framework.bpm.engine.message.domain.base;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import framework.right.domain.base.IdEntity;

/**
 * 发给账户 receiverId 的流程通知.
 */
@MappedSuperclass
public abstract class AbstractMessage extends IdEntity {

	private static final long serialVersionUID = 1L;

	@Column(name = "RECEIVER_ID", length = 64)
	private String receiverId;

	@Column(name = "TITLE", length = 500)
	private String title;

	@Column(name = "CONTENT", length = 2000)
	private String content;

	@Column(name = "PROCESS_INSTANCE_ID", length = 64)
	private String processInstanceId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	private Date createTime;

	/**
	 * For JPA; leaves every field null.
	 */
	protected AbstractMessage() {
	}

	protected AbstractMessage(String receiverId, String title, String content, String processInstanceId) {
		this.receiverId = receiverId;
		this.title = title;
		this.content = content;
		this.processInstanceId = processInstanceId;
		// Set here rather than passed in, so it is the construction time; the message DAO orders
		// by it, newest first.
		createTime = new Date();
	}

	public String getReceiverId() {
		return receiverId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public Date getCreateTime() {
		return createTime;
	}
}

/*
 * Serializable bean carrying one notification's id, title, content, owning process instance id and
 * creation time, with only getters and setters.
 */
package framework.bpm.vo;

import java.io.Serializable;
import java.util.Date;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import framework.web.json.DateTime2JsonSerializer;

/**
 * 流程通知(待阅与已阅)的显示对象.
 */
public class MessageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String title;

	private String content;

	private String processInstanceId;

	/**
	 * Serialized through DateTime2JsonSerializer rather than Jackson's default Date handling,
	 * which writes epoch milliseconds.
	 */
	@JsonSerialize(using = DateTime2JsonSerializer.class)
	private Date createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}

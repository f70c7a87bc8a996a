/*
 * Persistent record of one event of a process instance at a flow node, with the acting account
 * name, a comment and an optional link to the completed task. The public constructor is the only
 * code here that sets the stored fields. It stamps a strictly increasing event time, which the
 * event DAO relies on when it sorts by time. Attachment ids and file names are not mapped to
 * columns and are set afterwards by callers.
 */
package framework.bpm.engine.history.domain;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import framework.bpm.engine.history.domain.base.IHistoricActivityEventInstance;
import framework.right.domain.base.IdEntity;
import framework.web.json.DateTime2JsonSerializer;

/**
 * 流程实例在节点上的事件. eventType：start 启动、complete 办理、reject 驳回、end 结束；办理与驳回关联已办任务.
 */
@Entity
@Table(name = "BPM_HI_ACTIVITY_EVENT")
public class HistoricActivityEvent extends IdEntity implements IHistoricActivityEventInstance {

	private static final long serialVersionUID = 1L;

	/** 上一事件的时间：同一毫秒内的事件依次加 1 毫秒，使事件按时间排序即按发生先后. */
	private static final AtomicLong LAST_TIME = new AtomicLong();

	@Column(name = "PROCESS_INSTANCE_ID", length = 64)
	private String processInstanceId;

	@Column(name = "ACTIVITY_KEY", length = 100)
	private String activityKey;

	@Column(name = "ACTIVITY_NAME")
	private String activityName;

	@Column(name = "EVENT_TYPE", length = 20)
	private String eventType;

	@Column(name = "ACCOUNT_NAME")
	private String accountName;

	@Column(name = "EVENT_COMMENT", length = 2000)
	private String comment;

	@JsonSerialize(using = DateTime2JsonSerializer.class)
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "EVENT_TIME")
	private Date eventTime;

	/**
	 * Filled from the constructor argument as given, so it stays null for events created without a
	 * task.
	 */
	@ManyToOne
	@JoinColumn(name = "HI_TASK_ID")
	private HistoricTaskInstance historyTask;

	/** 办理时上传的附件(查询历史时填入). */
	@Transient
	private String[] attaIds;

	/**
	 * Transient like attaIds, so it is never stored and stays null until a caller sets it.
	 */
	@Transient
	private String[] fileNames;

	/**
	 * For JPA; leaves every field null.
	 */
	protected HistoricActivityEvent() {
	}

	public HistoricActivityEvent(String processInstanceId, String activityKey, String activityName, String eventType, String accountName,
			String comment, HistoricTaskInstance historyTask) {
		this.processInstanceId = processInstanceId;
		this.activityKey = activityKey;
		this.activityName = activityName;
		this.eventType = eventType;
		this.accountName = accountName;
		this.comment = comment;
		this.historyTask = historyTask;
		// updateAndGet keeps the larger of last + 1 and the clock: if the previous event got 1000
		// and the clock still reads 1000, this one gets 1001; if the clock reads 1005, it gets
		// 1005. The counter is static, so the order holds only within one JVM.
		eventTime = new Date(LAST_TIME.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())));
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public String getActivityKey() {
		return activityKey;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getEventType() {
		return eventType;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getComment() {
		return comment;
	}

	public Date getEventTime() {
		return eventTime;
	}

	public HistoricTaskInstance getHistoryTask() {
		return historyTask;
	}

	public String[] getAttaIds() {
		return attaIds;
	}

	public void setAttaIds(String[] attaIds) {
		this.attaIds = attaIds;
	}

	public String[] getFileNames() {
		return fileNames;
	}

	public void setFileNames(String[] fileNames) {
		this.fileNames = fileNames;
	}
}

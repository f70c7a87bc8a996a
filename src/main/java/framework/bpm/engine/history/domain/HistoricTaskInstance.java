/*
 * Persistent snapshot of a runtime Task taken when it is completed. The constructor copies the
 * task's own fields, then adds the completing account, its display name, the comment and the pass
 * result. The row keeps the task's id, so getTaskId simply returns that id and history can be
 * matched to the task it came from. No setters are declared, so fields change only when JPA loads
 * a row.
 */
package framework.bpm.engine.history.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import framework.bpm.engine.history.domain.base.IHistoricTaskInstance;
import framework.bpm.engine.runtime.domain.Task;
import framework.right.domain.base.IdEntity;

/**
 * 已办任务，id 即原任务的 id. passed：办理结果(通过/不通过).
 */
@Entity
@Table(name = "BPM_HI_TASK")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class HistoricTaskInstance extends IdEntity implements IHistoricTaskInstance {

	private static final long serialVersionUID = 1L;

	@Column(name = "NAME")
	private String name;

	@Column(name = "ACTIVITY_KEY", length = 100)
	private String activityKey;

	@Column(name = "ACTIVITY_NAME")
	private String activityName;

	@Column(name = "PROCESS_INSTANCE_ID", length = 64)
	private String processInstanceId;

	@Column(name = "PROCESS_DEFINITION_ID", length = 64)
	private String processDefinitionId;

	@Column(name = "PRO_DEF_NAME")
	private String proDefName;

	@Column(name = "BUSINESS_KEY", length = 200)
	private String businessKey;

	@Column(name = "TASK_TYPE", length = 10)
	private String taskType;

	@Column(name = "START_ACCOUNT_NAME")
	private String startAccountName;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	private Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "END_TIME")
	private Date endTime;

	@Column(name = "ASSIGNEE", length = 64)
	private String assignee;

	@Column(name = "USER_NAME")
	private String userName;

	@Column(name = "TASK_COMMENT", length = 2000)
	private String comment;

	// A Boolean, so it may be null as well as true or false.
	@Column(name = "PASSED")
	private Boolean passed;

	// For JPA; leaves every field null.
	protected HistoricTaskInstance() {
	}

	/** 任务 task 由 assignee(姓名 userName)办理完成. */
	public HistoricTaskInstance(Task task, String assignee, String userName, String comment, Boolean passed) {
		// Reuses the task id instead of generating one, so this row's key equals the runtime
		// task's key.
		setId(task.getId());
		name = task.getName();
		activityKey = task.getActivityKey();
		activityName = task.getActivityName();
		processInstanceId = task.getProcessInstanceId();
		processDefinitionId = task.getProcessDefinitionId();
		proDefName = task.getProDefName();
		businessKey = task.getBusinessKey();
		taskType = task.getTaskType();
		startAccountName = task.getStartAccountName();
		// Carried over from the task, so createTime to endTime spans the task's whole life.
		createTime = task.getCreateTime();
		// The moment of completion; the history task DAO sorts on it, newest first.
		endTime = new Date();
		// Taken from the argument, not from task.getAssignee(), so it is whichever account the
		// caller says completed the task.
		this.assignee = assignee;
		this.userName = userName;
		this.comment = comment;
		this.passed = passed;
	}

	// Returns the entity id, which the constructor set to the source task's id.
	@Override
	public String getTaskId() {
		return getId();
	}

	public String getName() {
		return name;
	}

	@Override
	public String getActivityKey() {
		return activityKey;
	}

	public String getActivityName() {
		return activityName;
	}

	@Override
	public String getProcessInstanceId() {
		return processInstanceId;
	}

	@Override
	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public String getProDefName() {
		return proDefName;
	}

	@Override
	public String getBusinessKey() {
		return businessKey;
	}

	public String getTaskType() {
		return taskType;
	}

	public String getStartAccountName() {
		return startAccountName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public String getAssignee() {
		return assignee;
	}

	public String getUserName() {
		return userName;
	}

	@Override
	public String getComment() {
		return comment;
	}

	public Boolean getPassed() {
		return passed;
	}
}

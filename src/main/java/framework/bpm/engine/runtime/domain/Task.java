/*
 * Persistent open task created for one node of a process instance. The constructor copies node
 * data from the Activity and instance data from the Execution, and stores the candidate list as
 * given. Claiming sets the handling account; until then assignee is null, which the task DAO uses
 * to list unclaimed tasks. Variables are not held here but fetched through the current command
 * context from the owning Execution.
 */
package framework.bpm.engine.runtime.domain;

import java.util.Date;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import framework.bpm.context.Context;
import framework.bpm.design.domain.Activity;
import framework.bpm.engine.runtime.domain.base.ITask;
import framework.right.domain.base.IdEntity;

/**
 * 待办任务：候选账户 candidateIds 形如 ",id1,id2,"；签收后 assignee 为办理账户. taskType："1" 需要处理的任务.
 */
@Entity
@Table(name = "BPM_TASK")
public class Task extends IdEntity implements ITask {

	private static final long serialVersionUID = 1L;

	@Column(name = "NAME")
	private String name;

	@Column(name = "ACTIVITY_KEY", length = 100)
	private String activityKey;

	@Column(name = "ACTIVITY_NAME")
	private String activityName;

	@Column(name = "EXECUTION_ID", length = 64)
	private String executionId;

	@Column(name = "PROCESS_DEFINITION_ID", length = 64)
	private String processDefinitionId;

	@Column(name = "PRO_DEF_NAME")
	private String proDefName;

	@Column(name = "BUSINESS_KEY", length = 200)
	private String businessKey;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	private Date createTime;

	@Column(name = "TASK_TYPE", length = 10)
	private String taskType;

	@Column(name = "START_ACCOUNT_NAME")
	private String startAccountName;

	@Column(name = "CAN_REJECT")
	private Boolean canReject;

	@Column(name = "CANDIDATE_IDS", length = 2000)
	private String candidateIds;

	@Column(name = "ASSIGNEE", length = 64)
	private String assignee;

	@Column(name = "USER_NAME")
	private String userName;

	/** 来自流程变量 variable_task_businessfield_M(启动人姓名). */
	@Column(name = "BUSINESS_FIELD_M")
	private String business_field_m;

	protected Task() {
	}

	public Task(Execution execution, Activity activity, String candidateIds, String businessFieldM) {
		// Task name and node name start equal; both come from the node's name.
		name = activityName = activity.getName();
		activityKey = activity.getCode();
		// Copied at creation, so later changes to the node do not reach existing tasks.
		canReject = activity.getCanReject();
		executionId = execution.getId();
		processDefinitionId = execution.getProcessDefinitionId();
		proDefName = execution.getProcDefName();
		businessKey = execution.getBusinessKey();
		startAccountName = execution.getStartAccountName();
		createTime = new Date();
		taskType = "1";
		this.candidateIds = candidateIds;
		business_field_m = businessFieldM;
	}

	/** 所在流程实例的变量. */
	public Map<String, Object> toGetVariables() {
		// Needs an active command context and a stored execution; each call loads and deserializes
		// again, so edits to the returned map are not saved by this task.
		return Context.getCommandContext().getExecutionDAO().get(executionId).toGetVariables();
	}

	public boolean isCandidate(String accountId) {
		// Expects the list to begin and end with a comma, or the first and last ids do not match;
		// a null list means no candidates.
		return candidateIds != null && candidateIds.contains("," + accountId + ",");
	}

	/** 由账户 accountId(姓名 name)签收. */
	public void claim(String accountId, String name) {
		// Checks nothing against candidateIds; callers decide who may claim, and a second call
		// overwrites the previous assignee.
		assignee = accountId;
		userName = name;
	}

	/** 待办任务尚无办理意见，意见在办理时填写. */
	@Override
	public String getComment() {
		return null;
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

	public String getExecutionId() {
		return executionId;
	}

	@Override
	public String getProcessInstanceId() {
		// Returns executionId, since a process instance here is a single Execution.
		return executionId;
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

	public Date getCreateTime() {
		return createTime;
	}

	public String getTaskType() {
		return taskType;
	}

	public String getStartAccountName() {
		return startAccountName;
	}

	@Override
	public Boolean getCanReject() {
		return canReject;
	}

	public String getAssignee() {
		return assignee;
	}

	public String getUserName() {
		return userName;
	}

	public String getBusiness_field_m() {
		return business_field_m;
	}
}

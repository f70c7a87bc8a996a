/*
 * Serializable bean for one running process instance: definition and business key, starter name,
 * start time, suspension flag, plus the key and name of the current activity and its task id. It
 * holds no logic beyond getters and setters.
 */
package framework.bpm.vo;

import java.io.Serializable;
import java.util.Date;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import framework.web.json.DateTime2JsonSerializer;

/**
 * 流程监控列表的一行(由 Execution 同名属性复制)：activityKey、activityName、taskId 为当前节点与任务.
 */
public class ProcessInstanceVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String processDefinitionId;

	private String procDefName;

	private String businessKey;

	private String startAccountName;

	/**
	 * Serialized through DateTime2JsonSerializer rather than Jackson's default Date handling,
	 * which writes epoch milliseconds.
	 */
	@JsonSerialize(using = DateTime2JsonSerializer.class)
	private Date startTime;

	/**
	 * Boxed Boolean, so it can be null as well as true or false.
	 */
	private Boolean suspended;

	private String activityKey;

	private String activityName;

	/**
	 * Together with activityKey and activityName it describes where the instance currently waits.
	 */
	private String taskId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getStartAccountName() {
		return startAccountName;
	}

	public void setStartAccountName(String startAccountName) {
		this.startAccountName = startAccountName;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Boolean getSuspended() {
		return suspended;
	}

	public void setSuspended(Boolean suspended) {
		this.suspended = suspended;
	}

	public String getActivityKey() {
		return activityKey;
	}

	public void setActivityKey(String activityKey) {
		this.activityKey = activityKey;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
}

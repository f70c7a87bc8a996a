/*
 * Persistent process instance. The constructor records definition, business key, starter and start
 * time and marks it not suspended; setActivityKey moves it along, and end stamps the end time that
 * running-instance queries test for null. Process variables live in one serialized byte column, so
 * reads and writes go through toGetVariables and setVariables as a pair. Current task id and node
 * name are computed by the database on load, not stored.
 */
package framework.bpm.engine.runtime.domain;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Formula;

import org.apache.commons.lang3.SerializationUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import framework.bpm.design.domain.ProcessDefinition;
import framework.bpm.engine.runtime.domain.base.IProcessInstance;
import framework.right.domain.Account;
import framework.right.domain.base.IdEntity;

/**
 * 流程实例(执行)：当前节点、流程变量(序列化保存)；结束后 endTime 有值.
 */
@Entity
@Table(name = "BPM_EXECUTION")
public class Execution extends IdEntity implements IProcessInstance {

	private static final long serialVersionUID = 1L;

	@Column(name = "PROCESS_DEFINITION_ID", length = 64)
	private String processDefinitionId;

	@Column(name = "PROC_DEF_NAME")
	private String procDefName;

	@Column(name = "BUSINESS_KEY", length = 200)
	private String businessKey;

	@Column(name = "ACTIVITY_KEY", length = 100)
	private String activityKey;

	@Column(name = "START_ACCOUNT_ID", length = 64)
	private String startAccountId;

	@Column(name = "START_ACCOUNT_NAME")
	private String startAccountName;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "START_TIME")
	private Date startTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "END_TIME")
	private Date endTime;

	@Column(name = "SUSPENDED")
	private Boolean suspended;

	/** 当前任务(有多个时取其一)的 id 与名称，供流程监控查看上一、当前、下一节点. */
	@Formula("(select min(t.ID) from BPM_TASK t where t.EXECUTION_ID = ID)")
	private String taskId;

	/**
	 * Taken with min separately from taskId, so with several tasks the name may belong to a
	 * different task than taskId; both are null when no task row refers to this instance.
	 */
	@Formula("(select min(t.ACTIVITY_NAME) from BPM_TASK t where t.EXECUTION_ID = ID)")
	private String activityName;

	/**
	 * JsonIgnore keeps the raw serialized bytes out of JSON output.
	 */
	@JsonIgnore
	@Lob
	@Column(name = "VARIABLES")
	private byte[] variables;

	protected Execution() {
	}

	public Execution(ProcessDefinition definition, String businessKey, Account starter) {
		processDefinitionId = definition.getId();
		procDefName = definition.getName();
		this.businessKey = businessKey;
		startAccountId = starter.getId();
		startAccountName = starter.getName();
		startTime = new Date();
		// Stored as FALSE rather than left null, so a suspended = false filter matches new
		// instances.
		suspended = Boolean.FALSE;
	}

	/** 流程变量(没有时为空 Map)；改动后以 setVariables 存回. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> toGetVariables() {
		// Each call returns a freshly deserialized copy, so edits are lost unless passed back
		// through setVariables; a null column yields an empty map.
		return variables == null ? new HashMap<String, Object>() : (Map<String, Object>) SerializationUtils.deserialize(variables);
	}

	public void setVariables(Map<String, Object> variables) {
		// Copies into a HashMap before serializing, so the stored object is always a HashMap
		// whatever map is passed; every value must be Serializable, and a null argument throws
		// NullPointerException from the copy.
		this.variables = SerializationUtils.serialize(new HashMap<String, Object>(variables));
	}

	/** 结束于节点 activityKey. */
	public void end(String activityKey) {
		// Once endTime is set, the running-instance query in the execution DAO no longer returns
		// this instance.
		this.activityKey = activityKey;
		endTime = new Date();
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public String getProcDefName() {
		return procDefName;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public String getActivityKey() {
		return activityKey;
	}

	public void setActivityKey(String activityKey) {
		this.activityKey = activityKey;
	}

	public String getStartAccountId() {
		return startAccountId;
	}

	public String getStartAccountName() {
		return startAccountName;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public Boolean getSuspended() {
		return suspended;
	}

	public void setSuspended(Boolean suspended) {
		this.suspended = suspended;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getActivityName() {
		return activityName;
	}

	/** 不支持子流程. */
	public String getSubProcessDefinitionId() {
		return null;
	}
}

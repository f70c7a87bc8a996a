/*
 * Holds what a task-handling page needs: the task and its activity, the business key, the user's
 * opinion and attachment ids, candidate lists for the next activity, and three page URLs. Most
 * fields have plain getters and setters. The three URL setters instead build their value from a
 * base URL and a key through withKey, so the stored URL already carries the id query parameter.
 * Getters only return fields and compute nothing, so each stays null until its setter runs.
 */
package framework.bpm.extention.bizform.impl;

import java.util.List;
import java.util.Map;

import framework.bpm.extention.component.BpmComponentUtils;
import framework.bpm.vo.ActivityVO;
import framework.bpm.vo.BizElementVO;

/**
 * 任务办理页面的数据：任务与节点、业务页面地址(带业务主键参数 id)、办理意见与附件.
 */
public class ProcessAuditObject {

	private String taskId;

	private String processDefinitionId;

	private String activityKey;

	private String activityType;

	private String activityName;

	private String processInstanceId;

	private String businessKey;

	/**
	 * Boxed Boolean, like canReject, so it is null until set; callers that unbox it must check for
	 * null first.
	 */
	private Boolean isUserDecision;

	/** 办理意见. */
	private String message;

	private Boolean canReject;

	private String auditPage;

	/** 办理时上传的附件 id，以 space 分隔. */
	private String processAttId;

	private List<BizElementVO> bizElements;

	/** 常用意见：名称 → 内容(数据字典 ProcessAuditMessage). */
	private Map<String, String> auditMessageMap;

	/** 下一节点的候选人：姓名 → 员工 id. */
	private Map<String, String> auditPersonMap;

	/** 下一任务节点. */
	private ActivityVO nextActivity;

	/** 下一节点为结束节点时的结束节点. */
	private ActivityVO completeActivity;

	/**
	 * Only setProcessUrl(url, businessKey) assigns this field, so it holds either null or a URL
	 * that already ends with the id parameter.
	 */
	private String processUrl;

	private String batchProcessUrl;

	private String mobileProcessUrl;

	public ProcessAuditObject() {
	}

	/** url 加上参数 id=业务主键(业务键去掉业务项标识)；url 为空时为 null. */
	public void setProcessUrl(String url, String businessKey) {
		// Example: url "biz/edit" with businessKey "yearplan:42" gives "biz/edit?id=42". A key
		// without ":" is used whole, and a null key appends the text "id=null" by string
		// concatenation.
		processUrl = withKey(url, BpmComponentUtils.getBusinessKey(businessKey));
	}

	/** url 加上参数 id=逗号分隔的业务主键. */
	public void setBatchProcessUrl(String url, String bizKeys) {
		// bizKeys is appended unchanged and does not pass through getBusinessKey. With
		// "list.do?x=1" and "1,2" the result is "list.do?x=1&id=1,2".
		batchProcessUrl = withKey(url, bizKeys);
	}

	public void setMobileProcessUrl(String url, String businessKey) {
		// Derived the same way as the desktop process URL, but stored for the mobile page.
		mobileProcessUrl = withKey(url, BpmComponentUtils.getBusinessKey(businessKey));
	}

	private static String withKey(String url, String key) {
		// Uses "&" when url already contains a "?" anywhere, and "?" otherwise; the key is not
		// URL-encoded. For example, "a?b=1" with key "7" gives "a?b=1&id=7". A null url stays null
		// instead of becoming "null?id=...".
		return url == null ? null : url + (url.contains("?") ? "&" : "?") + "id=" + key;
	}

	public String getProcessUrl() {
		return processUrl;
	}

	public String getBatchProcessUrl() {
		return batchProcessUrl;
	}

	public String getMobileProcessUrl() {
		return mobileProcessUrl;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	public String getActivityKey() {
		return activityKey;
	}

	public void setActivityKey(String activityKey) {
		this.activityKey = activityKey;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public Boolean getIsUserDecision() {
		return isUserDecision;
	}

	public void setIsUserDecision(Boolean isUserDecision) {
		this.isUserDecision = isUserDecision;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Boolean getCanReject() {
		return canReject;
	}

	public void setCanReject(Boolean canReject) {
		this.canReject = canReject;
	}

	public String getAuditPage() {
		return auditPage;
	}

	public void setAuditPage(String auditPage) {
		this.auditPage = auditPage;
	}

	public String getProcessAttId() {
		return processAttId;
	}

	public void setProcessAttId(String processAttId) {
		this.processAttId = processAttId;
	}

	public List<BizElementVO> getBizElements() {
		return bizElements;
	}

	public void setBizElements(List<BizElementVO> bizElements) {
		this.bizElements = bizElements;
	}

	public Map<String, String> getAuditMessageMap() {
		return auditMessageMap;
	}

	public void setAuditMessageMap(Map<String, String> auditMessageMap) {
		this.auditMessageMap = auditMessageMap;
	}

	public Map<String, String> getAuditPersonMap() {
		return auditPersonMap;
	}

	public void setAuditPersonMap(Map<String, String> auditPersonMap) {
		this.auditPersonMap = auditPersonMap;
	}

	public ActivityVO getNextActivity() {
		return nextActivity;
	}

	public void setNextActivity(ActivityVO nextActivity) {
		this.nextActivity = nextActivity;
	}

	public ActivityVO getCompleteActivity() {
		return completeActivity;
	}

	public void setCompleteActivity(ActivityVO completeActivity) {
		this.completeActivity = completeActivity;
	}
}

/*
 * Holds one task handling: task, node and page are fixed at construction, the target is set later,
 * and fillFormData replaces the variable map with values read from the request and the audit
 * object.
 */
package framework.bpm.extention.bizform.impl;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

import framework.bpm.component.BpmComponentHelper;
import framework.bpm.design.domain.Activity;
import framework.bpm.engine.runtime.domain.Task;
import framework.bpm.extention.bizform.IBizTransferObject;

/**
 * IBizTransferObject 的默认实现.
 */
public class BizTransferObject implements IBizTransferObject {

	private final Task task;

	private final Activity activity;

	private final String auditPage;

	private String target;

	/**
	 * Starts empty, so getVariables returns an empty map before fillFormData runs.
	 */
	private Map<String, Object> variables = new HashMap<String, Object>();

	public BizTransferObject(Task task, Activity activity, String auditPage) {
		this.task = task;
		this.activity = activity;
		this.auditPage = auditPage;
	}

	@Override
	public void fillFormData(HttpServletRequest request, ProcessAuditObject auditObject) {
		// Replaces the map rather than merging, so a second call discards earlier values; task
		// info is added over business info, so task keys win on a clash.
		variables = BpmComponentHelper.getBusinessInfo(request);
		variables.putAll(BpmComponentHelper.getTaskInfo(request));
		if (StringUtils.isNotBlank(auditObject.getMessage())) {
			// A non-blank audit message overrides any variable_task_comment already in the map; a
			// blank one leaves that entry as it is.
			variables.put("variable_task_comment", auditObject.getMessage());
		}
	}

	@Override
	public Task getTask() {
		return task;
	}

	@Override
	public String getTaskId() {
		return task.getId();
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public String getAuditPage() {
		return auditPage;
	}

	@Override
	public void setTarget(String target) {
		this.target = target;
	}

	@Override
	public String getTarget() {
		return target;
	}

	@Override
	public Map<String, Object> getVariables() {
		return variables;
	}
}

package framework.bpm.extention.bizform;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import framework.bpm.design.domain.Activity;
import framework.bpm.engine.runtime.domain.base.ITask;
import framework.bpm.extention.bizform.impl.ProcessAuditObject;
import framework.common.exception.FrameworkException;

/**
 * 一次任务办理：任务、其节点与办理页面；fillFormData 收集办理意见、是否通过与业务变量，交给 IBizProcessService.call.
 */
public interface IBizTransferObject {

	ITask getTask();

	String getTaskId();

	Activity getActivity();

	/** 办理页面的视图名. */
	String getAuditPage();

	/**
	 * 取请求中的业务参数(除 _T_、_C_ 开头与 nonce 外的参数)、_T_isPassed(空或 1 为通过)、办理意见(auditObject 的 message，否则 _T_comment).
	 */
	void fillFormData(HttpServletRequest request, ProcessAuditObject auditObject) throws FrameworkException;

	/** 由办理人选择的目标节点标识(节点 isUserDecision 时按其连线条件流转)，null 表示按条件流转. */
	void setTarget(String target);

	String getTarget();

	/** fillFormData 收集的流程变量. */
	Map<String, Object> getVariables();
}

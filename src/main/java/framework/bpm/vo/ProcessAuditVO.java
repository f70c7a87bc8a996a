/*
 * Fills an audit object from a task transfer object by copying task, activity and form-resource
 * details, choosing a batch or a single form URL by whether business keys are given.
 */
package framework.bpm.vo;

import framework.bpm.extention.bizform.IBizTransferObject;
import framework.bpm.extention.bizform.impl.ProcessAuditObject;
import framework.web.ui.UIComponents;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ProcessAuditVO extends ProcessAuditObject implements Serializable {

	public ProcessAuditVO(){
	}
	/**
	 * Passes null bizKeys, so the single-task form URL is used.
	 */
	public ProcessAuditVO(IBizTransferObject initObj) {
		this(initObj, null);
	}

	/**
	 * initObj and its task, activity and form resource must all be non-null, or a
	 * NullPointerException is thrown partway through.
	 */
	public ProcessAuditVO(IBizTransferObject initObj, String bizKeys) {
		this.setTaskId(initObj.getTaskId());
		this.setProcessDefinitionId(initObj.getTask().getProcessDefinitionId());
		this.setActivityKey(initObj.getTask().getActivityKey());
		this.setActivityType(initObj.getActivity().getType());
		this.setActivityName(initObj.getActivity().getName());
		this.setProcessInstanceId(initObj.getTask().getProcessInstanceId());
		this.setBusinessKey(initObj.getTask().getBusinessKey());
		this.setIsUserDecision(initObj.getActivity().getIsUserDecision());

		 this.setMessage(initObj.getTask().getComment());
		
		//当前节点是否允许驳回;
		this.setCanReject(initObj.getTask().getCanReject());
		// isNotBlank rejects null, empty and whitespace-only text, so bizKeys of " " falls back to
		// the single form URL built from the task's business key.
		if (StringUtils.isNotBlank(bizKeys)) {
			this.setBatchProcessUrl(initObj.getActivity().getFormResource()
					.getBatchFormUrl(), bizKeys);
		} else {
			this.setProcessUrl(initObj.getActivity().getFormResource()
					.getFormUrl(), initObj.getTask().getBusinessKey());
		}
		// The mobile URL is always built from the task's business key, even in batch mode.
		this.setMobileProcessUrl(initObj.getActivity().getFormResource()
				.getMobileFormUrl(), initObj.getTask().getBusinessKey());

		// 转换业务表单元素
		 List<BizElementVO> list =
		 UIComponents.transformList(
		 initObj.getActivity().getBizformElements(),
		 BizElementVO.class);
		 this.setBizElements(list);
		
		this.setAuditPage(initObj.getAuditPage());
	}

}

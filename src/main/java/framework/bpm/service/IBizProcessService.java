package framework.bpm.service;

import java.util.List;

import framework.bpm.extention.bizform.IBizTransferObject;

/**
 * 任务办理.
 */
public interface IBizProcessService {

	/** 任务的办理对象(办理页面 @task-audit)；任务不存在时抛 BPMExetentionException. */
	IBizTransferObject initAudit(String taskId);

	/** 各任务的办理对象，同序. */
	List<IBizTransferObject> initBatchAudit(String[] taskIds);

	/**
	 * 当前登录账户办理任务(未签收的先签收)：不通过且节点可驳回时流程结束为驳回，否则按条件流转.
	 */
	void call(IBizTransferObject transferObject);

	/** 在一个事务中逐个办理. */
	void callBatch(List<IBizTransferObject> transferObjects);
}

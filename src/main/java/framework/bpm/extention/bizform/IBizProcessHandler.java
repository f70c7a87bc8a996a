package framework.bpm.extention.bizform;

import framework.bpm.design.domain.base.IActivity;

/**
 * 业务处理器：以节点(或流程)的 serviceBean 为 bean 名查找. specify* 返回逗号分隔的 id，为空时用节点上配置的候选人.
 * 默认实现什么也不指定、不做.
 */
public interface IBizProcessHandler {

	/** 业务状态：审批中. */
	String STATE_RUNNING = "1";

	/** 业务状态：已通过(流程正常结束). */
	String STATE_PASSED = "2";

	/** 业务状态：已驳回(流程被驳回而结束). */
	String STATE_REJECTED = "3";

	default String specifyActivityStationIds(IActivity activity) {
		return null;
	}

	default String specifyActivityAccountIds(IActivity activity) {
		return null;
	}

	default String specifyActivityOrganizationIds(IActivity activity) {
		return null;
	}

	default String specifyActivityRoleIds(IActivity activity) {
		return null;
	}

	/**
	 * 流程启动、通过结束或被驳回后由引擎调用(以流程定义的 serviceBean 查找处理器).
	 * 
	 * @param businessKey 业务主键(不含业务项标识)
	 * @param state STATE_RUNNING、STATE_PASSED 或 STATE_REJECTED
	 */
	default void changeBizState(String businessKey, String state) {
	}
}

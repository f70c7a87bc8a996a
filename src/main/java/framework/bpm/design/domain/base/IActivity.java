/*
 * A read-only view of a process node: its type, code, business handler bean name, page address and
 * the form elements shown when the node is handled.
 */
package framework.bpm.design.domain.base;

import java.util.List;

/**
 * 流程节点. type：start、userTask、exclusiveGateway、parallelGateway、end.
 */
public interface IActivity {

	String getType();

	String getCode();

	/** 业务处理器(IBizProcessHandler)的 bean 名. */
	String getServiceBean();

	String getProcessUrl();

	@SuppressWarnings("rawtypes")
	List getBizformElements();
}

package framework.bpm.engine.runtime.pvm;

/**
 * 流程图中的连线.
 */
public interface IPvmTransition {

	/** 条件表达式 name == value(值可带引号)，空表示无条件. */
	String getExpression();

	IPvmActivity getSource();
}

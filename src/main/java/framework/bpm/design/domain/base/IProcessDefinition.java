/*
 * Exposes a process definition's display name and its key.
 */
package framework.bpm.design.domain.base;

/**
 * 流程定义.
 */
public interface IProcessDefinition {

	String getName();

	/** 流程标识(key)，如 demo1. */
	String getCode();
}

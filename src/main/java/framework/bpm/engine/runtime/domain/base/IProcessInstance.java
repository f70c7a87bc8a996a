/*
 * Minimal view of a process instance that exposes only its id; Execution implements it.
 */
package framework.bpm.engine.runtime.domain.base;

/**
 * 流程实例.
 */
public interface IProcessInstance {

	String getId();
}

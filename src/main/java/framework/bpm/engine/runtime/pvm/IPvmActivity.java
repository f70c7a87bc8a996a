/*
 * Graph node view: its code and the transitions that lead into it.
 */
package framework.bpm.engine.runtime.pvm;

import java.util.List;

/**
 * 流程图中的节点.
 */
public interface IPvmActivity {

	String getCode();

	List<IPvmTransition> getIncomingTransitions();
}

/*
 * Returns the same list object it receives, with nothing removed.
 */
package framework.bpm.engine;

import java.util.List;

/**
 * 流程定义列表工具.
 */
public class BPMUtils {

	/** 翻页取得的流程定义列表，原样返回. */
	@SuppressWarnings("rawtypes")
	public static List cutProcessDefinitions(List processDefinitions) {
		return processDefinitions;
	}
}

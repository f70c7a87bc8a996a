package framework.bpm.engine.history.domain.base;

/**
 * 流程实例经过节点的事件(启动、办理、驳回、结束).
 */
public interface IHistoricActivityEventInstance {
}

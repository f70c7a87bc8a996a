/*
 * DAO for historic activity events keyed by string id. It adds a lookup of one process instance's
 * events, which terminate uses when purging.
 */
package framework.bpm.engine.history.dao;

import java.util.List;

import framework.bpm.engine.history.domain.HistoricActivityEvent;
import framework.common.dao.IBaseDAO;

public interface IHistoricActivityEventDAO extends IBaseDAO<HistoricActivityEvent, String> {

	/** 流程实例的事件，按时间先后. */
	List<HistoricActivityEvent> findByProcessInstanceId(String processInstanceId);
}

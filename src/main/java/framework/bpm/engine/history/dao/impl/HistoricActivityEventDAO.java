/*
 * Repository that loads the events of one process instance as a list, using the SQL helper from
 * the permission-aware base DAO.
 */
package framework.bpm.engine.history.dao.impl;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Repository;

import framework.bpm.engine.history.dao.IHistoricActivityEventDAO;
import framework.bpm.engine.history.domain.HistoricActivityEvent;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class HistoricActivityEventDAO extends RightBasePerssionDAO<HistoricActivityEvent, String> implements IHistoricActivityEventDAO {

	@Override
	@SuppressWarnings("unchecked")
	public List<HistoricActivityEvent> findByProcessInstanceId(String processInstanceId) {
		// Sorting by eventTime gives the events in the order they happened, because
		// HistoricActivityEvent makes each new time strictly later than the last one in this JVM.
		return getSQLSupportDAO().findListByQueryString(
				"select e from HistoricActivityEvent e where e.processInstanceId = :processInstanceId order by e.eventTime",
				Collections.<String, Object> singletonMap("processInstanceId", processInstanceId));
	}
}

/*
 * Stores process definitions along with their node graph through the shared EntityManager. It
 * finds the newest version of a code by sorting all versions by version, highest first. Saving
 * persists parents before children. Removing deletes in the reverse order, so foreign keys point
 * only at rows that still exist.
 */
package framework.bpm.design.dao.impl;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Repository;

import framework.bpm.design.dao.IProcessDefinitionDAO;
import framework.bpm.design.domain.Activity;
import framework.bpm.design.domain.ProcessDefinition;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class ProcessDefinitionDAO extends RightBasePerssionDAO<ProcessDefinition, String> implements IProcessDefinitionDAO {

	@Override
	@SuppressWarnings("unchecked")
	public ProcessDefinition findLatestByKey(String code) {
		// Loads every version of the code and keeps the first, which is the highest because of the
		// descending order.
		List<ProcessDefinition> list = getSQLSupportDAO().findListByQueryString(
				"select pd from ProcessDefinition pd where pd.code = :code order by pd.version desc", Collections.<String, Object> singletonMap("code", code));
		// An unknown code gives null rather than an exception.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public void saveWithActivities(ProcessDefinition definition) {
		// The definition is persisted first so that its nodes can reference it.
		entityManager.persist(definition);
		definition.getActivities().forEach(entityManager::persist);
		// Form elements and transitions are persisted only after all nodes, because a transition
		// can point to a node that appears later in the list.
		for (Activity activity : definition.getActivities()) {
			activity.getBizformElements().forEach(entityManager::persist);
			activity.getOutgoingTransitions().forEach(entityManager::persist);
		}
	}

	/** 按外键先后删除：连线、表单元素、节点、定义. */
	@Override
	public void removeWithActivities(ProcessDefinition definition) {
		// Transitions and form elements go before nodes, and nodes before the definition; for a
		// definition with two nodes, that is every transition and element, then both nodes, then
		// the definition.
		for (Activity activity : definition.getActivities()) {
			activity.getOutgoingTransitions().forEach(entityManager::remove);
			activity.getBizformElements().forEach(entityManager::remove);
		}
		definition.getActivities().forEach(entityManager::remove);
		entityManager.remove(definition);
	}
}

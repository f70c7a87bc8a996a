/*
 * Caches process definitions by id in a concurrent map. On a miss it loads the definition through
 * the DAO inside a transaction. It also touches each activity's transition and form element
 * collections so they are filled before the entity is cached. evict drops an entry, and the next
 * lookup reloads it.
 */
package framework.bpm.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import framework.bpm.design.dao.IProcessDefinitionDAO;
import framework.bpm.design.domain.Activity;
import framework.bpm.design.domain.ProcessDefinition;
import framework.bpm.extention.BPMExetentionException;

/**
 * 已部署流程定义的缓存：定义连同节点、连线、表单元素全部载入，可在会话之外使用.
 */
@Component
public class DeploymentCache {

	private final Map<String, ProcessDefinition> definitions = new ConcurrentHashMap<String, ProcessDefinition>();

	@Resource
	private IProcessDefinitionDAO processDefinitionDAO;

	@Transactional
	public ProcessDefinition findDeployedProcessDefinitionById(String processDefinitionId) {
		// A null id skips the map, because ConcurrentHashMap rejects null keys, and goes straight
		// to the DAO. A DAO result of null raises the exception.
		ProcessDefinition definition = processDefinitionId == null ? null : definitions.get(processDefinitionId);
		if (definition == null) {
			definition = processDefinitionDAO.get(processDefinitionId);
			if (definition == null) {
				throw new BPMExetentionException("流程定义不存在：" + processDefinitionId);
			}
			for (Activity activity : definition.getActivities()) {
				// Calling size() makes the persistence provider fill these collections now, while
				// the transaction is still open.
				activity.getOutgoingTransitions().size();
				activity.getIncomingTransitions().size();
				activity.getBizformElements().size();
			}
			// If two threads miss at the same time, both load the definition and the later put
			// replaces the earlier entry.
			definitions.put(processDefinitionId, definition);
		}
		return definition;
	}

	/** 流程定义改动(挂起、恢复、删除)后移出缓存. */
	public void evict(String processDefinitionId) {
		definitions.remove(processDefinitionId);
	}
}

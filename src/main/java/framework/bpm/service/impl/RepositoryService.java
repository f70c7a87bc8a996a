package framework.bpm.service.impl;

import javax.annotation.Resource;

import framework.bpm.design.dao.IProcessDefinitionDAO;
import framework.bpm.design.domain.ProcessDefinition;
import framework.bpm.service.IRepositoryService;

/**
 * 流程定义服务. bean repositoryService 是其子类 JspRepositoryServiceImpl(见 applicationContext-bpm.xml).
 */
public class RepositoryService implements IRepositoryService {

	@Resource
	protected IProcessDefinitionDAO processDefinitionDAO;

	@Override
	public ProcessDefinition findLatestProcessDefinitionByKey(String key) {
		return processDefinitionDAO.findLatestByKey(key);
	}
}

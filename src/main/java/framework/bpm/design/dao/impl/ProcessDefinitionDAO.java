package framework.bpm.design.dao.impl;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Repository;

import framework.bpm.design.dao.IProcessDefinitionDAO;
import framework.bpm.design.domain.ProcessDefinition;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class ProcessDefinitionDAO extends RightBasePerssionDAO<ProcessDefinition, String> implements IProcessDefinitionDAO {

	@Override
	@SuppressWarnings("unchecked")
	public ProcessDefinition findLatestByKey(String code) {
		List<ProcessDefinition> list = getSQLSupportDAO().findListByQueryString(
				"select pd from ProcessDefinition pd where pd.code = :code order by pd.version desc", Collections.<String, Object> singletonMap("code", code));
		return list.isEmpty() ? null : list.get(0);
	}
}

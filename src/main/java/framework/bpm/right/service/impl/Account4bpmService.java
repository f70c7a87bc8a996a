/*
 * Service over the employee DAO for candidate lookup and account search. Candidate lookup
 * delegates its arguments unchanged. Account search returns a table model bound to a named query
 * instead of a result list.
 */
package framework.bpm.right.service.impl;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import framework.bpm.right.dao.IEmployee4bpmDAO;
import framework.bpm.right.domain.Account4bpm;
import framework.bpm.right.domain.Employee4bpm;
import framework.bpm.right.service.IAccount4bpmService;
import framework.common.dao.impl.AbstractBaseDAO;
import framework.web.table.ITableModel;
import framework.web.table.impl.NamedQueryTableModel;

@Service
public class Account4bpmService implements IAccount4bpmService {

	@Resource
	private IEmployee4bpmDAO employee4bpmDAO;

	@Override
	public List<Employee4bpm> getRightEmployee4bpmsByName(String orgId, String name, String orgType, String stationSpecIds, String roleIds,
			String organizationIds, String accountIds) {
		return employee4bpmDAO.findEmployees(orgId, name, orgType, stationSpecIds, roleIds, organizationIds, accountIds);
	}

	@Override
	public List<Account4bpm> getNextActivityActors(String serviceBean) {
		// Always null, which per the interface means callers fall back to searching by candidate
		// conditions.
		return null;
	}

	@Override
	public ITableModel seachAccountyByName(String name) {
		// A null or blank name trims to empty and becomes "%%", which matches every account with a
		// non-null name or login name.
		NamedQueryTableModel model = new NamedQueryTableModel("Account4bpm.findByName",
				Collections.<String, Object> singletonMap("name", "%" + StringUtils.trimToEmpty(name) + "%"));
		// 命名查询自带实体，任一流程 DAO 都可执行
		model.setBaseDAO((AbstractBaseDAO<?, ?>) employee4bpmDAO);
		return model;
	}
}

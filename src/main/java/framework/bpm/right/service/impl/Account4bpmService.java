package framework.bpm.right.service.impl;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import framework.bpm.right.dao.IEmployee4bpmDAO;
import framework.bpm.right.domain.Employee4bpm;
import framework.bpm.right.service.IAccount4bpmService;

@Service
public class Account4bpmService implements IAccount4bpmService {

	@Resource
	private IEmployee4bpmDAO employee4bpmDAO;

	@Override
	public List<Employee4bpm> getRightEmployee4bpmsByName(String orgId, String name, String orgType, String stationSpecIds, String roleIds,
			String organizationIds, String accountIds) {
		return employee4bpmDAO.findEmployees(orgId, name, orgType, stationSpecIds, roleIds, organizationIds, accountIds);
	}
}

/*
 * Thin service that passes the id array unchanged to the DAO. Null therefore still means all
 * organizations, and trimming happens in the DAO, not here.
 */
package framework.bpm.right.service.impl;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import framework.bpm.right.dao.IOrganization4bpmDAO;
import framework.bpm.right.domain.Organization4bpm;
import framework.bpm.right.service.IOrganization4bpmService;

@Service
public class Organization4bpmService implements IOrganization4bpmService {

	@Resource
	private IOrganization4bpmDAO organization4bpmDAO;

	@Override
	public List<Organization4bpm> getSubOrganizations(String[] organizationIds) {
		return organization4bpmDAO.findSubOrganizations(organizationIds);
	}
}

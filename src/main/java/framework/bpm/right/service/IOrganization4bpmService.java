package framework.bpm.right.service;

import java.util.List;

import framework.bpm.right.domain.Organization4bpm;

/**
 * 流程用的机构.
 */
public interface IOrganization4bpmService {

	/** 机构 organizationIds 及其全部下级(为 null 时为全部机构)，上级在前. */
	List<Organization4bpm> getSubOrganizations(String[] organizationIds);
}

/*
 * Declares the organization-subtree lookup used by workflow code, on top of the generic base DAO
 * for Organization4bpm.
 */
package framework.bpm.right.dao;

import java.util.List;

import framework.bpm.right.domain.Organization4bpm;
import framework.common.dao.IBaseDAO;

public interface IOrganization4bpmDAO extends IBaseDAO<Organization4bpm, String> {

	/** 机构 ids 及其全部下级(ids 为 null 时为全部机构)，按层次码排序(上级在前). */
	List<Organization4bpm> findSubOrganizations(String[] ids);
}

/*
 * Business system CRUD and lookups, plus paging the accounts that administer a system. Save and
 * update first replace the form's organization reference with the stored organization through
 * resolveOrganization, then persist. Delete removes the system's relations before the system
 * itself, in one rolled-back-on-exception transaction. Admin accounts are those holding a role of
 * type "1" that is bound to the system.
 */
package framework.right.service.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IAccountDAO;
import framework.right.dao.IBusinessSystemDAO;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.service.IBusinessSystemService;
import framework.right.service.IOrganMgrService;

@Service
public class BusinessSystemService implements IBusinessSystemService {

	@Resource
	private IBusinessSystemDAO businessSystemDAO;

	@Resource
	private IOrganMgrService organMgrService;

	@Resource
	private IAccountDAO accountDAO;

	@Override
	public BusinessSystem getById(String id) {
		return businessSystemDAO.get(id);
	}

	@Override
	public List<BusinessSystem> getAllSystem() {
		return businessSystemDAO.list(new IBaseDAO.Order[] { IBaseDAO.Order.create("name", false) });
	}

	@Override
	public PaginationObject<BusinessSystem> getPaginationObjectByParams4HQL(Map<String, Object> conditions, PaginationParam paginParam) {
		return businessSystemDAO.getPaginationObjectByParams4HQL(conditions, paginParam);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public BusinessSystem saveBusinessSystem(BusinessSystem businessSystem) {
		// Must run before save so that the persisted system points at a loaded organization rather
		// than the id-only object bound from the form. An unknown id leaves the organization null.
		resolveOrganization(businessSystem);
		return businessSystemDAO.save(businessSystem);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public BusinessSystem updateBusinessSystem(BusinessSystem businessSystem) {
		resolveOrganization(businessSystem);
		return businessSystemDAO.update(businessSystem);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteBusinessSystemById(String id) {
		BusinessSystem businessSystem = businessSystemDAO.get(id);
		if (businessSystem != null) {
			// Relations are deleted first and the row second, inside the same transaction, so a
			// failure in either step rolls back both. An id with no system does nothing.
			businessSystemDAO.deleteRelations(id);
			businessSystemDAO.remove(businessSystem);
		}
	}

	@Override
	public BusinessSystem getSystemByName(String name) {
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("name", name);
		// No sort order is given. If several systems share the name, the first one the DAO returns
		// is used; no match gives null.
		List<BusinessSystem> systems = businessSystemDAO.listSimpleCondition(conditions, null);
		return systems.isEmpty() ? null : systems.get(0);
	}

	/** 表单只带来所属机构的 id：换成已有的机构(不存在时为 null). */
	private void resolveOrganization(BusinessSystem businessSystem) {
		// A null organization is left as is. Otherwise the reference is replaced by the result of
		// getOrganizationById, which returns null for a blank id as well as for an unknown one.
		if (businessSystem.getOrganization() != null) {
			businessSystem.setOrganization(organMgrService.getOrganizationById(businessSystem.getOrganization().getId()));
		}
	}

	@Override
	public PaginationObject<Account> getAdminsBySystem(String businessSystemId, PaginationParam paginParam) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The condition is an HQL fragment on the alias a that keeps accounts whose id appears
		// among accounts holding a role of type "1" for this system. Its named parameters
		// adminType and adminOf are supplied in params, and findAccounts applies the paging.
		params.put("adminOf", businessSystemId);
		params.put("adminType", "1");
		return accountDAO.findAccounts(Collections.singletonList(
				"a.id in (select x.id from Account x join x.roles r where r.type = :adminType and r.businessSystem.id = :adminOf)"), params, paginParam);
	}
}

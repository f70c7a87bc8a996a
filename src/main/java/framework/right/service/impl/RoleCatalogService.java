/*
 * Serves role catalogs from roleCatalogDAO: lookups, lists of enabled catalogs sorted by name,
 * creation that stamps a fresh entity, timestamped updates, and recursive disabling that follows
 * parent links downward. Each list query starts from the map built by enabled(), so disabled
 * catalogs never appear in the lists.
 */
package framework.right.service.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.common.dao.IBaseDAO;
import framework.right.dao.IBusinessSystemDAO;
import framework.right.dao.IRoleCatalogDAO;
import framework.right.domain.RoleCatalog;
import framework.right.service.IRoleCatalogService;

@Service
public class RoleCatalogService implements IRoleCatalogService {

	private static final IBaseDAO.Order[] BY_NAME = { IBaseDAO.Order.create("name", false) };

	@Resource
	private IRoleCatalogDAO roleCatalogDAO;

	@Resource
	private IBusinessSystemDAO businessSystemDAO;

	@Override
	public RoleCatalog getRoleCatalogById(String id) {
		// A blank id returns null without a DAO call, and disableRoleCatalogByIds relies on this
		// to skip blank entries.
		return StringUtils.isBlank(id) ? null : roleCatalogDAO.get(id);
	}

	@Override
	public List<RoleCatalog> getRoleCatalogList() {
		return roleCatalogDAO.listSimpleCondition(enabled(), BY_NAME);
	}

	@Override
	public List<RoleCatalog> getRoleCatalogListByBusinessSystemId(String businessSystemId) {
		Map<String, Object> conditions = enabled();
		conditions.put("businessSystem.id", businessSystemId);
		return roleCatalogDAO.listSimpleCondition(conditions, BY_NAME);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void saveRoleCatalog(RoleCatalog roleCatalog, String parentId) {
		// Clearing the id makes save create a new row even if the caller filled one in. A blank
		// parentId becomes a null parent.
		roleCatalog.setId(null);
		roleCatalog.setParent(StringUtils.trimToNull(parentId));
		if (roleCatalog.getBusinessSystem() != null) {
			// Swaps the submitted business system for the one loaded by its id; only the id of the
			// submitted object is read.
			roleCatalog.setBusinessSystem(businessSystemDAO.get(roleCatalog.getBusinessSystem().getId()));
		}
		roleCatalog.setEnabled(true);
		roleCatalog.setRecordDate(new Date());
		roleCatalog.setModifyDate(roleCatalog.getRecordDate());
		roleCatalogDAO.save(roleCatalog);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void updateRoleCatalog(RoleCatalog roleCatalog) {
		roleCatalog.setModifyDate(new Date());
		roleCatalogDAO.update(roleCatalog);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void disableRoleCatalogByIds(String[] ids) {
		for (String id : ids) {
			RoleCatalog catalog = getRoleCatalogById(id);
			// A null enabled flag counts as enabled. Skipping catalogs already set to false stops
			// the walk at branches disabled earlier. Example: disabling A, whose child is B and
			// grandchild is C, sets A to false, lists the children whose parent is A, and recurses
			// into B and then C. Only the flag on each loaded catalog is set; no DAO update call
			// is made here.
			if (catalog != null && !Boolean.FALSE.equals(catalog.getEnabled())) {
				catalog.setEnabled(false);
				Map<String, Object> conditions = new HashMap<String, Object>();
				conditions.put("parent", catalog.getId());
				for (RoleCatalog child : roleCatalogDAO.listSimpleCondition(conditions, null)) {
					disableRoleCatalogByIds(new String[] { child.getId() });
				}
			}
		}
	}

	private static Map<String, Object> enabled() {
		// A new mutable map is built on each call, so a caller can add conditions without changing
		// other queries.
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("enabled", true);
		return conditions;
	}
}

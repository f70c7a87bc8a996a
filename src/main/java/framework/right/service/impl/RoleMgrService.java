/*
 * Manages roles: paged role queries, creation and update together with their function and layer
 * grants, and the auth-strategy flag. Every paged query goes through roles(), which always adds
 * ordinary=true before the caller's key/value pairs and passes the map to
 * roleDAO.getRolePaginationObject. Saves and updates run checkName, replace the role's function
 * permissions and, for non-common roles, its layer grants, and then call the DAO. Layer grant
 * input arrives as form strings in a map, which layerValues and values parse into sets of values
 * per layer ID.
 */
package framework.right.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.common.dao.IBaseDAONotGeneric;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IRoleAuthConfigDAO;
import framework.right.dao.IRoleDAO;
import framework.right.domain.LayerResource;
import framework.right.domain.LayerResourceGrant;
import framework.right.domain.Organization;
import framework.right.domain.Role;
import framework.right.service.IRoleMgrService;

@Service
public class RoleMgrService implements IRoleMgrService {

	/**
	 * Marks function permissions. replaceFunctionGrants removes only strings that start with it,
	 * and execPermissions builds them as function:<resourceId>:exec.
	 */
	private static final String FUNCTION = "function:";

	@Resource
	private IRoleDAO roleDAO;

	@Resource
	private IRoleAuthConfigDAO roleAuthConfigDAO;

	@Resource
	private IBaseDAONotGeneric jPABaseDAONotGeneric;

	@Override
	public Role getRoleById(String id) {
		return StringUtils.isBlank(id) ? null : roleDAO.get(id);
	}

	@Override
	public Role getSuperAdminRole() {
		// Takes the first role whose type is "0", or null if there is none. The query adds no
		// ordering.
		List<Role> roles = roleDAO.listSimpleCondition(Collections.<String, Object>singletonMap("type", "0"), null);
		return roles.isEmpty() ? null : roles.get(0);
	}

	@Override
	public PaginationObject<Role> getRolePaginationObjectByCatalogId(String businessSystemId, String catalogId, PaginationParam pp) {
		return roles(pp, "systemId", businessSystemId, "catalogId", catalogId);
	}

	@Override
	public PaginationObject<Role> getRolePaginationObjectByCatalogId(String catalogId, PaginationParam pp) {
		return roles(pp, "catalogId", catalogId);
	}

	@Override
	public PaginationObject<Role> getRolePaginationObjectRecorder(String systemId, String catalogId, String recorderId, PaginationParam pp) {
		return roles(pp, "systemId", systemId, "catalogId", catalogId, "recorderId", recorderId);
	}

	@Override
	public PaginationObject<Role> getRolesOfMultiStage(String systemId, String accountId, PaginationParam pp) {
		return roles(pp, "systemId", systemId, "multiStageAccountId", accountId);
	}

	@Override
	public PaginationObject<Role> getRolePaginationObject(String systemId, String accountId, PaginationParam pp) {
		return roles(pp, "systemId", systemId);
	}

	@Override
	public PaginationObject<Role> getCommonRolePaginationObject(PaginationParam pp) {
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("type", "5");
		return roleDAO.getRolePaginationObject(conditions, pp);
	}

	@Override
	public PaginationObject<Role> getRolePaginationObjectByParams4HQL(Map<String, Object> conditions, String businessSystemId, String roleId,
			String flag, PaginationParam pp) {
		// configRoleOf is filled only when flag is exactly "configRole"; otherwise it is passed as
		// null. Name and description come from the caller's map.
		return roles(pp, "systemId", businessSystemId, "name", conditions.get("name"), "description", conditions.get("description"),
				"configRoleOf", "configRole".equals(flag) ? roleId : null);
	}

	@Override
	public PaginationObject<Role> getAuthStrategyRolePaginationObject(String systemId, PaginationParam pp) {
		return roles(pp, "systemId", systemId, "authStrategy", true);
	}

	@Override
	public PaginationObject<Role> getConfigRolePaginationObject(String roleId, String systemId, PaginationParam pp) {
		return roles(pp, "systemId", systemId, "configRoleOf", roleId);
	}

	@Override
	public PaginationObject<Role> getNoAuthStrategyRolePaginationObject(String systemId, PaginationParam pp) {
		return roles(pp, "systemId", systemId, "authStrategy", false);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Role saveRole(Role role, Map<String, Object> layerParams, String[] permissions) {
		// Order matters: prepareNew clears the id and checks the name before the grants are built,
		// so the new grants point at the role that is about to be saved.
		prepareNew(role);
		replaceFunctionGrants(role, Arrays.asList(permissions));
		replaceLayerGrants(role, layerParams);
		return roleDAO.save(role);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Role updateRole(Role role, Map<String, Object> layerParams, String[] permissions) {
		// checkName sees the role's own id here, so the role's stored record with the same name is
		// not taken as a duplicate.
		checkName(role);
		replaceFunctionGrants(role, Arrays.asList(permissions));
		replaceLayerGrants(role, layerParams);
		return roleDAO.update(role);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Role saveCommonRole(Role role, String appResource) {
		prepareNew(role);
		replaceFunctionGrants(role, execPermissions(appResource));
		return roleDAO.save(role);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Role updateCommonRole(Role role, String appResource) {
		checkName(role);
		replaceFunctionGrants(role, execPermissions(appResource));
		return roleDAO.update(role);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void updateAuthStrtegyRole(String... roleIds) {
		// A null array is treated as empty, and ids with no role are skipped. Only the flag on
		// each loaded role is set; no DAO update call follows.
		for (String id : roleIds == null ? new String[0] : roleIds) {
			Role role = getRoleById(id);
			if (role != null) {
				role.setIsAuthStrategy(true);
			}
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteAuthStrtegyRoleByID(String id) {
		Role role = getRoleById(id);
		if (role != null) {
			role.setIsAuthStrategy(false);
			// Besides clearing the flag, this removes every auth config row whose role is this
			// role.
			roleAuthConfigDAO.remove(roleAuthConfigDAO.listSimpleCondition(Collections.<String, Object>singletonMap("role", role), null));
		}
	}

	/** 条件成对给出(键, 值)，总是只取普通角色. */
	private PaginationObject<Role> roles(PaginationParam pp, Object... keyValues) {
		// keyValues must alternate a String key and a value; an odd count throws
		// ArrayIndexOutOfBoundsException at keyValues[i + 1]. Pairs with null values are still put
		// in the map. Example: roles(pp, "systemId", "s1", "catalogId", null) gives
		// {ordinary=true, systemId=s1, catalogId=null}.
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("ordinary", true);
		for (int i = 0; i < keyValues.length; i += 2) {
			conditions.put((String) keyValues[i], keyValues[i + 1]);
		}
		return roleDAO.getRolePaginationObject(conditions, pp);
	}

	private void prepareNew(Role role) {
		// Clearing the id forces a new row. It also makes checkName treat any stored role with the
		// same name and system as a conflict, because equals(null) is false for every stored id.
		role.setId(null);
		if (role.getType() == null) {
			// Type defaults to "2" and recordDate to now only when the caller left them null.
			// Enabled is always reset to true.
			role.setType("2");
		}
		role.setEnabled(true);
		if (role.getRecordDate() == null) {
			role.setRecordDate(new Date());
		}
		checkName(role);
	}

	/** 名称不能为空，同一业务系统中不能重复. */
	private void checkName(Role role) {
		if (StringUtils.isBlank(role.getName())) {
			throw new IllegalArgumentException("角色名称不能为空");
		}
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("name", role.getName());
		conditions.put("businessSystem", role.getBusinessSystem());
		// A stored role with the same name and business system but a different id fails the check.
		// The IllegalArgumentException rolls back the enclosing transaction.
		for (Role other : roleDAO.listSimpleCondition(conditions, null)) {
			if (!other.getId().equals(role.getId())) {
				throw new IllegalArgumentException("角色名称已存在：" + role.getName());
			}
		}
	}

	private static List<String> execPermissions(String resourceIds) {
		List<String> permissions = new ArrayList<String>();
		// A null string becomes an empty list; blank items are dropped and the others trimmed.
		// Example: "12, ,34 " gives function:12:exec and function:34:exec.
		for (String id : StringUtils.split(StringUtils.defaultString(resourceIds), ",")) {
			if (StringUtils.isNotBlank(id)) {
				permissions.add(FUNCTION + id.trim() + ":exec");
			}
		}
		return permissions;
	}

	/** 功能授权整体替换，实体、属性授权不变. */
	private static void replaceFunctionGrants(Role role, List<String> permissions) {
		// Removal goes through the iterator so entries can be dropped during the walk. The new
		// list is appended only after all old function entries are gone.
		for (Iterator<String> it = role.getPermissions().iterator(); it.hasNext();) {
			if (it.next().startsWith(FUNCTION)) {
				it.remove();
			}
		}
		role.getPermissions().addAll(permissions);
	}

	/**
	 * 层级授权整体替换. 各层级的账户ID、机构层次码、编码取自 *Arr 串(层级ID:值1,值2;...，
	 * 即 Role 的 getLayerResource*Str 的格式)，当前层级(layerId)取单独提交的值(机构为机构ID，换成其层次码).
	 * 权限串：前缀.recorder=账户ID:exec、前缀.orgLayerorder=层次码:exec、前缀.标识=编码:exec，前缀为层级资源的编码(为空时为其ID).
	 */
	private void replaceLayerGrants(Role role, Map<String, Object> params) {
		Map<String, Set<String>> accounts = layerValues(params.get("otherNameIdArr"));
		Map<String, Set<String>> orgs = layerValues(params.get("orgotherNameIdArr"));
		Map<String, Set<String>> codes = layerValues(params.get("selectMark"));
		String layerId = (String) params.get("layerId");
		// Because put overwrites the key, the separately submitted values replace whatever the
		// *Arr strings gave this same layer.
		if (StringUtils.isNotBlank(layerId)) {
			accounts.put(layerId, values(params.get("otherNameId")));
			orgs.put(layerId, new LinkedHashSet<String>());
			for (String orgId : values(params.get("orgotherNameId"))) {
				// Organization IDs that load nothing are dropped without error.
				Organization organization = (Organization) jPABaseDAONotGeneric.get(Organization.class, orgId);
				if (organization != null) {
					orgs.get(layerId).add(organization.getLayerOrder());
				}
			}
			codes.put(layerId, values(params.get("selectedLayerResourceMarks")));
		}
		// layerIds is a LinkedHashSet: layers from layerStrategyId come first, then the keys of
		// the three maps, each ID once.
		Set<String> layerIds = values(params.get("layerStrategyId"));
		layerIds.addAll(accounts.keySet());
		layerIds.addAll(orgs.keySet());
		layerIds.addAll(codes.keySet());
		// All existing layer grants are cleared before rebuilding, so a layer that is listed but
		// has no values ends up with no grants. IDs that load no LayerResource are skipped along
		// with their values.
		role.getLayerResourceGrants().clear();
		for (String id : layerIds) {
			LayerResource layer = (LayerResource) jPABaseDAONotGeneric.get(LayerResource.class, id);
			if (layer == null) {
				continue;
			}
			String prefix = StringUtils.defaultIfBlank(layer.getCode(), layer.getId());
			for (String accountId : get(accounts, id)) {
				addLayerGrant(role, layer, prefix + "." + Role.LAYER_ACCOUNT + accountId);
			}
			for (String layerOrder : get(orgs, id)) {
				addLayerGrant(role, layer, prefix + "." + Role.LAYER_ORG + layerOrder);
			}
			for (String code : get(codes, id)) {
				// Example: layer code "L1", mark "area" and code value "X" give L1.area=X:exec;
				// with a blank mark the result is L1=X:exec.
				addLayerGrant(role, layer, prefix + (StringUtils.isBlank(layer.getMark()) ? "" : "." + layer.getMark()) + "=" + code);
			}
		}
	}

	private static void addLayerGrant(Role role, LayerResource layer, String permission) {
		LayerResourceGrant grant = new LayerResourceGrant();
		grant.setRole(role);
		grant.setLayerResource(layer);
		// Every layer permission ends in :exec; it is appended here, not by the callers.
		grant.setPermission(permission + ":exec");
		role.getLayerResourceGrants().add(grant);
	}

	/** "层级ID:值1,值2;层级ID2:..." → 层级ID → 值. */
	private static Map<String, Set<String>> layerValues(Object text) {
		Map<String, Set<String>> result = new LinkedHashMap<String, Set<String>>();
		// A null text gives an empty map. Items without a colon, or starting with one, are
		// skipped, and a repeated layer ID keeps its last values. Example: "a:1,2;b:3" gives
		// a→{1,2}, b→{3}. The argument must be a String or null, or the cast throws.
		for (String item : StringUtils.split(StringUtils.defaultString((String) text), ";")) {
			int colon = item.indexOf(':');
			if (colon > 0) {
				result.put(item.substring(0, colon).trim(), values(item.substring(colon + 1)));
			}
		}
		return result;
	}

	private static Set<String> values(Object text) {
		Set<String> result = new LinkedHashSet<String>();
		// Values are trimmed, blanks dropped and duplicates merged, in first-seen order; a null
		// text gives an empty set.
		for (String value : StringUtils.split(StringUtils.defaultString((String) text), ",")) {
			if (StringUtils.isNotBlank(value)) {
				result.add(value.trim());
			}
		}
		return result;
	}

	private static Set<String> get(Map<String, Set<String>> map, String key) {
		// A missing layer yields an empty immutable set, so the loops in replaceLayerGrants need
		// no null check.
		return map.containsKey(key) ? map.get(key) : Collections.<String>emptySet();
	}

	@Override
	public List<Role> getRoleListBySysId(String businessSystemId) {
		PaginationParam all = new PaginationParam();
		all.setPageNum(-1);
		all.setPageSize(-1);
		// The DAO's result list is copied first so that removeIf runs on a modifiable list. Roles
		// of type "4" are then dropped.
		List<Role> result = new ArrayList<Role>(roles(all, "systemId", businessSystemId).getResultList());
		result.removeIf(role -> "4".equals(role.getType()));
		return result;
	}

	@Override
	public PaginationObject<Role> getRolePaginationObject(PaginationParam pp) {
		return roles(pp);
	}

	@Override
	public PaginationObject<Role> getRolePaginationObject(String systemId, PaginationParam pp) {
		return roles(pp, "systemId", systemId);
	}

	@Override
	public PaginationObject<Role> getRolePaginationObjectRecorder(String systemId, String recorderId, PaginationParam pp) {
		return roles(pp, "systemId", systemId, "recorderId", recorderId);
	}
}

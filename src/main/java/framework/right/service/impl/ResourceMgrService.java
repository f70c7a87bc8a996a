/*
 * Maintains the permission resource catalogue through its DAOs: function resources (AppResource),
 * layer resources, entity resources and their property resources. Saves first resolve the parent
 * or owning entity by id and derive values such as layerOrder, dotted codes and the business
 * system code. Deletes first collect descendants or child properties and drop the permission
 * entries and grants that point at them, then remove children before parents. Roles hold
 * permission strings of the form "kind:resourceId:operation"; heldIds, permisIds, grantTree and
 * mark parse them to build TreeModel lists with selections, optionally cut down to what a granting
 * account holds. saveUserAuth rewrites an account's ordinary roles for one system and its personal
 * role (type "4") inside a single transaction.
 */
package framework.right.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tools.ext.BeanUtils;
import framework.common.tree.domain.TreeModel;
import framework.right.dao.IAccountDAO;
import framework.right.dao.IAppResourceDAO;
import framework.right.dao.IBusinessSystemDAO;
import framework.right.dao.IEntityResourceDAO;
import framework.right.dao.ILayerResourceDAO;
import framework.right.dao.ILayerResourceGrantDAO;
import framework.right.dao.IMenuDAO;
import framework.right.dao.IOrganizationDAO;
import framework.right.dao.IPropertyResourceDAO;
import framework.right.dao.IRoleDAO;
import framework.right.dao.impl.OrganizationDAO;
import framework.right.domain.Account;
import framework.right.domain.AppResource;
import framework.right.domain.EntityResource;
import framework.right.domain.LayerResource;
import framework.right.domain.LayerResourceGrant;
import framework.right.domain.Menu;
import framework.right.domain.Organization;
import framework.right.domain.PropertyResource;
import framework.right.domain.Role;
import framework.right.service.IResourceMgrService;
import framework.right.utils.RightConstants;
import framework.web.ui.UIComponents;

@Service
public class ResourceMgrService implements IResourceMgrService {

	/**
	 * Sort spec on layerOrder, shared by the entity, property, layer and organization list
	 * queries.
	 */
	private static final IBaseDAO.Order[] BY_LAYER_ORDER = { IBaseDAO.Order.create("layerOrder", false) };

	@Resource
	private IAppResourceDAO appResourceDAO;
	@Resource
	private ILayerResourceDAO layerResourceDAO;
	@Resource
	private IEntityResourceDAO entityResourceDAO;
	@Resource
	private IPropertyResourceDAO propertyResourceDAO;
	@Resource
	private ILayerResourceGrantDAO layerResourceGrantDAO;
	@Resource
	private IMenuDAO menuDAO;

	@Override
	public List<AppResource> getAppResourceList() {
		// Sorts by layerOrder first and orderNo second, so resources follow hierarchy order and
		// orderNo only breaks ties.
		return appResourceDAO.list(new IBaseDAO.Order[] { IBaseDAO.Order.create("layerOrder", false),
				IBaseDAO.Order.create("orderNo", false) });
	}

	@Override
	public List<TreeModel> getAppResourceTreeListByActIdAndSysIdByMenu(Account account, String systemId) {
		// A null account id is passed, so the DAO does not filter by account;
		// getAppResourceTreeListByActAndSysId picks this path for administrators.
		return toTree(appResourceDAO.getMenuResources(systemId, null));
	}

	@Override
	public List<TreeModel> getAppResourceTreeListByAcoountIdAndSysIdByMenu(Account account, String systemId) {
		// Same query as above, but restricted to the given account's id.
		return toTree(appResourceDAO.getMenuResources(systemId, account.getId()));
	}

	/** 资源转为树节点，parentId 为上级资源. */
	private static List<TreeModel> toTree(List<AppResource> resources) {
		// The mapping "parentId:parent.id" fills each node's parentId from the resource's parent
		// id, which is how the flat list turns into a tree.
		return UIComponents.transformList(resources, TreeModel.class, new String[] { "parentId:parent.id" });
	}

	@Override
	public AppResource getAppResourceById(String id) {
		// A null or blank id returns null without a DAO call; callers use that null to mean "no
		// parent".
		return StringUtils.isBlank(id) ? null : appResourceDAO.get(id);
	}

	@Override
	public LayerResource getLayerResourceById(String id) {
		return StringUtils.isBlank(id) ? null : layerResourceDAO.get(id);
	}

	@Override
	public EntityResource getEntityResourceById(String id) {
		return StringUtils.isBlank(id) ? null : entityResourceDAO.get(id);
	}

	@Override
	public PropertyResource getPropertyResourceById(String id) {
		return StringUtils.isBlank(id) ? null : propertyResourceDAO.get(id);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public AppResource saveFunctionResource(AppResource resource, String parentId) {
		// A blank or unknown parentId leaves parent null, so the resource becomes a root.
		AppResource parent = getAppResourceById(parentId);
		resource.setParent(parent);
		// The business system code comes from the parent only when the caller has not set one.
		if (parent != null && resource.getBusinessSystemCode() == null) {
			resource.setBusinessSystemCode(parent.getBusinessSystemCode());
		}
		// Siblings are the resources with the same parent id. For a root the parent.id condition
		// is null, so the business system code is added to keep each system's roots numbered on
		// their own.
		Map<String, Object> siblings = new HashMap<String, Object>();
		siblings.put("parent.id", parentId(parent));
		if (parent == null) {
			siblings.put("businessSystemCode", resource.getBusinessSystemCode());
		}
		// The sibling with the greatest layerOrder decides the next number.
		AppResource last = lastest(appResourceDAO.listSimpleCondition(siblings, null));
		if (last != null) {
			String layerOrder = last.getLayerOrder();
			// Increments the last four characters and keeps the prefix: "00010003" gives cut 4,
			// prefix "0001" and 3+1, so the result is "00010004". A value shorter than four
			// characters is parsed whole. "0009999" becomes "0010000", but "9999" becomes the
			// five-digit "10000". Non-digit characters make parseLong throw, which rolls the
			// transaction back.
			int cut = Math.max(layerOrder.length() - 4, 0);
			resource.setLayerOrder(layerOrder.substring(0, cut) + String.format("%04d", Long.parseLong(layerOrder.substring(cut)) + 1));
		} else {
			// The first child appends "0001" to the parent's layerOrder, so parent "0002" gives
			// "00020001" and a root gives "0001".
			resource.setLayerOrder(StringUtils.defaultString(parent == null ? null : parent.getLayerOrder()) + "0001");
		}
		// A record date set by the caller is kept.
		if (resource.getRecordDate() == null) {
			resource.setRecordDate(new Date());
		}
		return appResourceDAO.save(resource);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public AppResource updateFunctionResource(AppResource resource) {
		// Reloads the parent by its id so the update links to the stored entity and not to the
		// reference the caller supplied. A missing parent id clears the link.
		resource.setParent(getAppResourceById(parentId(resource.getParent())));
		return appResourceDAO.update(resource);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteAppResourceByIds(String[] ids) {
		// The list holds each requested resource and all its descendants, with parents ahead of
		// children.
		List<AppResource> resources = withDescendants(appResourceDAO, ids);
		List<String> resourceIds = idsOf(resources);
		// Removes "function" permission entries for every resource being deleted, descendants
		// included.
		appResourceDAO.removePermissions("function", resourceIds);
		for (String id : resourceIds) {
			// Unlinks each menu that points at a deleted resource, so no menu keeps a reference to
			// a removed row.
			for (Menu menu : menuDAO.listSimpleCondition(Collections.<String, Object>singletonMap("appResource.id", id), null)) {
				menu.setAppResource(null);
			}
		}
		// Reversing puts children ahead of their parents, so each child is removed before the row
		// it references.
		Collections.reverse(resources);
		appResourceDAO.remove(resources);
	}

	@Override
	public List<AppResource> getAppResourceByTypes(String types, String businessSystemCode) {
		// Types are comma separated; null becomes "", which splits into a single empty-string
		// entry and not an empty list.
		return appResourceDAO.getAppResourceByTypes(Arrays.asList(StringUtils.defaultString(types).split(",")), businessSystemCode);
	}

	@Override
	public PaginationObject<AppResource> getAppResourceListByParams(AppResource example, PaginationParam paginParam) {
		return appResourceDAO.getAppResourceListByParams(example, paginParam);
	}

	@Override
	public LayerResource getLastestLayerResourceByParentId(String parentId) {
		// Picks the child with the greatest layerOrder, or null when the parent has no children
		// with a layerOrder.
		return lastest(layerResourceDAO.listSimpleCondition(Collections.<String, Object>singletonMap("parent.id", parentId), null));
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public LayerResource saveLayerResource(LayerResource resource) {
		LayerResource parent = getLayerResourceById(parentId(resource.getParent()));
		resource.setParent(parent);
		// A plain code is prefixed with the parent's code: parent "A" and code "b" give "A.b". A
		// code that already contains a dot, or a parent without a code, leaves it unchanged.
		if (parent != null && StringUtils.isNotBlank(parent.getCode()) && resource.getCode() != null && !resource.getCode().contains(".")) {
			resource.setCode(parent.getCode() + "." + resource.getCode());
		}
		return layerResourceDAO.save(resource);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public LayerResource updateLayerResource(LayerResource resource) {
		// Same parent reload as updateFunctionResource.
		resource.setParent(getLayerResourceById(parentId(resource.getParent())));
		return layerResourceDAO.update(resource);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteLayerResourceByIds(String[] ids) {
		// Grants that reference each layer in the subtree are removed before any layer is deleted.
		List<LayerResource> resources = withDescendants(layerResourceDAO, ids);
		for (String id : idsOf(resources)) {
			layerResourceGrantDAO.remove(layerResourceGrantDAO.listSimpleCondition(Collections.<String, Object>singletonMap("layerResource.id", id), null));
		}
		// Children are removed before parents, as in deleteAppResourceByIds.
		Collections.reverse(resources);
		layerResourceDAO.remove(resources);
	}

	@Override
	public List<LayerResource> getLayerResourceList(String businessSystemCode) {
		// A null code passes no condition, so every layer resource is returned in layerOrder.
		return layerResourceDAO.listSimpleCondition(businessSystemCode == null ? null
				: Collections.<String, Object>singletonMap("businessSystemCode", businessSystemCode), BY_LAYER_ORDER);
	}

	@Override
	public EntityResource getLastestEntityResourceByBusinessSystemCode(String businessSystemCode) {
		return lastest(entityResourceDAO.listSimpleCondition(Collections.<String, Object>singletonMap("businessSystemCode", businessSystemCode), null));
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public EntityResource saveEntityResource(EntityResource resource, String unused) {
		return entityResourceDAO.save(resource);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public EntityResource updateEntityResource(EntityResource resource) {
		return entityResourceDAO.update(resource);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteEntityResourceByIds(String[] ids) {
		// Collects the properties of every entity being deleted, so their field permissions go
		// before the entities do.
		List<PropertyResource> properties = new ArrayList<PropertyResource>();
		for (String id : ids) {
			properties.addAll(propertyResourceDAO.listSimpleCondition(Collections.<String, Object>singletonMap("entityResource.id", id), null));
		}
		deleteProperties(properties);
		// Entity permissions are dropped and then the entities themselves are removed by id.
		appResourceDAO.removePermissions("entity", Arrays.asList(ids));
		entityResourceDAO.removeById(ids);
	}

	@Override
	public List<EntityResource> getEntityResourceByBusinessSystemCode(String businessSystemCode) {
		return entityResourceDAO.listSimpleCondition(Collections.<String, Object>singletonMap("businessSystemCode", businessSystemCode), BY_LAYER_ORDER);
	}

	@Override
	public PropertyResource getLastestChildByEntityId(String entityId) {
		return lastest(propertyResourceDAO.listSimpleCondition(Collections.<String, Object>singletonMap("entityResource.id", entityId), null));
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public PropertyResource savePropertyResource(PropertyResource resource) {
		// Reloads the owning entity by its id; the business system code is inherited from it only
		// when not already set.
		resource.setEntityResource(getEntityResourceById(parentId(resource.getEntityResource())));
		if (resource.getEntityResource() != null && resource.getBusinessSystemCode() == null) {
			resource.setBusinessSystemCode(resource.getEntityResource().getBusinessSystemCode());
		}
		return propertyResourceDAO.save(resource);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public PropertyResource updatePropertyResource(PropertyResource resource) {
		resource.setEntityResource(getEntityResourceById(parentId(resource.getEntityResource())));
		return propertyResourceDAO.update(resource);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deletePropertyResourceByIds(String[] ids) {
		// Ids that match no property are skipped without error.
		List<PropertyResource> properties = new ArrayList<PropertyResource>();
		for (String id : ids) {
			PropertyResource property = getPropertyResourceById(id);
			if (property != null) {
				properties.add(property);
			}
		}
		deleteProperties(properties);
	}

	@Override
	public List<PropertyResource> getPropertyResourceByBusinessSystemCode(String businessSystemCode) {
		return propertyResourceDAO.listSimpleCondition(Collections.<String, Object>singletonMap("businessSystemCode", businessSystemCode), BY_LAYER_ORDER);
	}

	private void deleteProperties(List<PropertyResource> properties) {
		// Field permissions of these properties are removed before the property rows.
		appResourceDAO.removePermissions("field", idsOf(properties));
		propertyResourceDAO.remove(properties);
	}

	/** 关联对象(上级、所属实体)的 id，对象为 null 时为 null. */
	private static String parentId(Object parent) {
		// Reads "id" reflectively, so it works for any entity type. idsOf uses it for a resource's
		// own id as well as for a parent's.
		return parent == null ? null : (String) BeanUtils.getProperty(parent, "id");
	}

	/**
	 * Keeps input order, one id per resource; a null resource gives a null id.
	 */
	private static List<String> idsOf(List<?> resources) {
		List<String> ids = new ArrayList<String>();
		for (Object resource : resources) {
			ids.add(parentId(resource));
		}
		return ids;
	}

	/** 层次码最大的一个(没有层次码的不计)，没有时为 null. */
	private static <T> T lastest(List<T> resources) {
		// Linear scan using plain string comparison of layerOrder, so fixed-width numbering is
		// what makes "00010010" rank above "00010009". Null layerOrders are skipped, an empty list
		// gives null, and on a tie the first one found is kept.
		T result = null;
		for (T resource : resources) {
			String layerOrder = (String) BeanUtils.getProperty(resource, "layerOrder");
			if (layerOrder != null && (result == null || layerOrder.compareTo((String) BeanUtils.getProperty(result, "layerOrder")) > 0)) {
				result = resource;
			}
		}
		return result;
	}

	/** ids 的资源及其全部下级(经 parent)，上级在前. */
	private static <T> List<T> withDescendants(IBaseDAO<T, String> dao, String[] ids) {
		// Requested ids that do not exist are skipped, and duplicate ids are added once.
		List<T> result = new ArrayList<T>();
		for (String id : ids) {
			T resource = dao.get(id);
			if (resource != null && !result.contains(resource)) {
				result.add(resource);
			}
		}
		// Breadth-first walk over a list that grows as the loop runs: ids [A], where A has
		// children B and C and B has child D, give [A, B, C, D]. The contains checks stop
		// duplicates and keep a parent cycle from looping forever.
		for (int i = 0; i < result.size(); i++) {
			for (T child : dao.listSimpleCondition(Collections.<String, Object>singletonMap("parent.id", parentId(result.get(i))), null)) {
				if (!result.contains(child)) {
					result.add(child);
				}
			}
		}
		return result;
	}

	@Override
	public PaginationObject<AppResource> getAppResourceListByNameAndBusinessSystemCode(String namePattern, String businessSystemCode,
			PaginationParam paginParam) {
		// An example object carries the name pattern and system code; the DAO decides how they are
		// matched.
		AppResource example = new AppResource();
		example.setName(namePattern);
		example.setBusinessSystemCode(businessSystemCode);
		return appResourceDAO.getAppResourceListByParams(example, paginParam);
	}

	@Resource
	private IRoleDAO roleDAO;

	@Override
	public List<TreeModel> getAppResourceTree(String roleId, String systemId) {
		// Non-service functions of the system, with selections taken from the role's "function:"
		// permissions.
		return grantTree(grantableAppResources(systemId, false), null, "function:", roleId, null);
	}

	@Override
	public List<TreeModel> getServiceResourceTreeListByRoleAndSysId(String roleId, String systemId) {
		// Service resources only (type "4"), with the same selection rule.
		return grantTree(grantableAppResources(systemId, true), null, "function:", roleId, null);
	}

	@Override
	public List<TreeModel> getEntityResourceTree(String roleId, String systemId) {
		// Entities are typed "1" and properties "2". Properties take their parentId from the
		// owning entity, so both lists join into one tree.
		List<TreeModel> nodes = grantTree(getEntityResourceByBusinessSystemCode(systemId), null, "entity:", roleId, "1");
		nodes.addAll(grantTree(getPropertyResourceByBusinessSystemCode(systemId), new String[] { "parentId:entityResource.id" }, "field:",
				roleId, "2"));
		return nodes;
	}

	@Override
	public List<TreeModel> getLayerResourceTreeList(String businessSystemId) {
		// Layer nodes carry the layer code as value and the mark as content.
		return UIComponents.transformList(getLayerResourceList(businessSystemId), TreeModel.class,
				new String[] { "parentId:parent.id", "value:code", "content:mark" });
	}

	@Override
	public List<TreeModel> getAppResourceTreeOfCommonRole(String roleId) {
		// A null system id means resources from every business system.
		return grantTree(grantableAppResources(null, false), null, "function:", roleId, null);
	}

	@Override
	public List<LayerResourceGrant> getLayerResourceGrantByLayerIdAndRoleId(String layerId, String roleId) {
		return layerResourceGrantDAO.getLayerResourceGrantByLayerIdAndRoleId(layerId, roleId);
	}

	/** 可用的功能资源(services 为 true 时只取服务 type 4，否则不含服务)，systemId 为 null 时不限业务系统. */
	private List<AppResource> grantableAppResources(String systemId, boolean services) {
		List<AppResource> result = new ArrayList<AppResource>();
		// Without a system id the full ordered list is used; otherwise only that system's
		// resources, in the same order.
		for (AppResource resource : systemId == null ? getAppResourceList()
				: appResourceDAO.listSimpleCondition(Collections.<String, Object>singletonMap("businessSystemCode", systemId),
						new IBaseDAO.Order[] { IBaseDAO.Order.create("layerOrder", false), IBaseDAO.Order.create("orderNo", false) })) {
			// A null enabled flag counts as enabled. Comparing the type check with services keeps
			// only type "4" when services is true, and everything except type "4" when it is
			// false.
			if (!Boolean.FALSE.equals(resource.getEnabled()) && "4".equals(resource.getType()) == services) {
				result.add(resource);
			}
		}
		return result;
	}

	/**
	 * 资源转为树节点(mapping 缺省时 parentId 取上级资源，type 不为 null 时改写类型)，按角色的授权(前缀资源ID:exec|view)填 value 与 selected.
	 */
	private List<TreeModel> grantTree(List<?> resources, String[] mapping, String prefix, String roleId, String type) {
		// A blank or unknown roleId leaves every node unselected with a null value.
		Role role = StringUtils.isBlank(roleId) ? null : roleDAO.get(roleId);
		List<TreeModel> nodes = UIComponents.transformList(resources, TreeModel.class,
				mapping == null ? new String[] { "parentId:parent.id" } : mapping);
		for (TreeModel node : nodes) {
			// When type is given it replaces the node type, so entity and property nodes can be
			// told apart.
			node.setType(type == null ? node.getType() : type);
			// Value is cleared first so that only a permission the role holds sets it.
			node.setValue(null);
			// "exec" is checked before "view", and the null check stops once a value is set, so a
			// role that holds both shows "exec". A role holding "function:42:view" gives node 42
			// value "view" and selects it.
			for (String operation : new String[] { "exec", "view" }) {
				if (role != null && node.getValue() == null && role.getPermissions().contains(prefix + node.getId() + ":" + operation)) {
					node.setValue(operation);
					node.setSelected(true);
				}
			}
		}
		return nodes;
	}

	@Resource
	private IAccountDAO accountDAO;
	@Resource
	private IBusinessSystemDAO businessSystemDAO;

	@Override
	public List<TreeModel> getAppResourcePermissionTreeListByAccountIdAndSysId(String accountId, String sysId) {
		// The trees for an account use its personal role in that system; with no personal role the
		// id is null and nothing is selected.
		return getAppResourceTree(personalRoleId(accountId, sysId), sysId);
	}

	@Override
	public List<TreeModel> getServiceResourceTreeListByAccountIdAndSysId(String accountId, String sysId) {
		return getServiceResourceTreeListByRoleAndSysId(personalRoleId(accountId, sysId), sysId);
	}

	@Override
	public List<TreeModel> getEntityResourcePermissionTreeListByAccountIdAndSysId(String accountId, String sysId) {
		return getEntityResourceTree(personalRoleId(accountId, sysId), sysId);
	}

	@Override
	public List<TreeModel> getLayerResourcePermissionTreeListByAccountIdAndSysId(String accountId, String sysId) {
		// A missing account or missing personal role leaves every layer node unselected.
		Role role = personalRole(StringUtils.isBlank(accountId) ? null : accountDAO.get(accountId), sysId);
		List<TreeModel> nodes = getLayerResourceTreeList(sysId);
		for (TreeModel node : nodes) {
			for (LayerResourceGrant grant : role == null ? Collections.<LayerResourceGrant>emptyList() : role.getLayerResourceGrants()) {
				// A node is selected when one of the personal role's grants points at the layer
				// with that id.
				if (grant.getLayerResource() != null && grant.getLayerResource().getId().equals(node.getId())) {
					node.setSelected(true);
				}
			}
		}
		return nodes;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public String saveUserAuth(String businessSystemId, String recorder, String accountId, String roleIds, String appResourceIds,
			String propertyResourceIds, String tierResourceIds) {
		// accountId must name an existing account; its roles collection is changed in place.
		Account account = accountDAO.get(accountId);
		// 该系统的普通角色整体替换(超级管理员、系统管理员、个人授权与公共角色不动)
		account.getRoles().removeIf(role -> role.getBusinessSystem() != null && role.getBusinessSystem().getId().equals(businessSystemId)
				&& !Arrays.asList("0", "1", "4", "5").contains(role.getType()));
		// Role ids are comma separated and trimmed; blank input adds nothing and unknown ids are
		// ignored.
		for (String roleId : StringUtils.split(StringUtils.defaultString(roleIds), ",")) {
			Role role = roleDAO.get(roleId.trim());
			if (role != null) {
				account.getRoles().add(role);
			}
		}
		// One personal role per account and system. It is saved before it is added to the account.
		Role personal = personalRole(account, businessSystemId);
		if (personal == null) {
			personal = new Role();
			personal.setName("个人授权:" + account.getLoginName());
			personal.setType("4");
			personal.setEnabled(true);
			personal.setIsSystem(true);
			personal.setBusinessSystem(businessSystemDAO.get(businessSystemId));
			personal.setRecordDate(new Date());
			roleDAO.save(personal);
			account.getRoles().add(personal);
		}
		personal.setModifier(StringUtils.isBlank(recorder) ? null : accountDAO.get(recorder));
		personal.setModifyDate(new Date());
		// Permissions are replaced wholesale, so ids left out of the lists lose their access.
		personal.getPermissions().clear();
		for (String id : StringUtils.split(StringUtils.defaultString(appResourceIds), ",")) {
			// Anything after a colon is dropped and the operation is always exec: "12:view" stores
			// "function:12:exec".
			personal.getPermissions().add("function:" + StringUtils.substringBefore(id.trim(), ":") + ":exec");
		}
		for (String id : StringUtils.split(StringUtils.defaultString(propertyResourceIds), ",")) {
			// Each id is looked up as a property resource: a match stores "field:id:exec" and
			// anything else stores "entity:id:exec".
			personal.getPermissions().add((propertyResourceDAO.get(id.trim()) != null ? "field:" : "entity:") + id.trim() + ":exec");
		}
		// Layer grants are also replaced wholesale; unknown layer ids are skipped.
		personal.getLayerResourceGrants().clear();
		for (String id : StringUtils.split(StringUtils.defaultString(tierResourceIds), ",")) {
			LayerResource layer = layerResourceDAO.get(id.trim());
			if (layer != null) {
				LayerResourceGrant grant = new LayerResourceGrant();
				grant.setRole(personal);
				grant.setLayerResource(layer);
				// The grant string repeats the layer code: code "A.b" gives "A.b=A.b:exec".
				grant.setPermission(layer.getCode() + "=" + layer.getCode() + ":exec");
				personal.getLayerResourceGrants().add(grant);
			}
		}
		// The fixed "success" is returned; a failure shows up as an exception that rolls the whole
		// change back.
		return "success";
	}

	/** 账户在该业务系统的个人授权角色(type 4)，没有时为 null. */
	private static Role personalRole(Account account, String sysId) {
		// A null account has no roles; the first type "4" role for sysId is returned.
		for (Role role : account == null ? Collections.<Role>emptySet() : account.getRoles()) {
			if ("4".equals(role.getType()) && role.getBusinessSystem() != null && role.getBusinessSystem().getId().equals(sysId)) {
				return role;
			}
		}
		return null;
	}

	private String personalRoleId(String accountId, String sysId) {
		// A blank accountId or unknown account gives null, so the tree methods get a null role id.
		Role role = personalRole(StringUtils.isBlank(accountId) ? null : accountDAO.get(accountId), sysId);
		return role == null ? null : role.getId();
	}

	// ---- 权限 web service(ResourceMgrWebService)所用 ----

	@Override
	public EntityResource getEntityResourceByCode(String code) {
		return first(entityResourceDAO, "code", code);
	}

	@Override
	public PropertyResource getPropertyResourceByCode(String code) {
		return first(propertyResourceDAO, "code", code);
	}

	@Override
	public AppResource getAppResourceByCode(String code) {
		return first(appResourceDAO, "code", code);
	}

	private static <T> T first(IBaseDAO<T, String> dao, String property, String value) {
		// A null value returns null without a query; otherwise the first match in whatever order
		// the DAO returns.
		List<T> list = value == null ? Collections.<T>emptyList() : dao.listSimpleCondition(Collections.<String, Object>singletonMap(property, value), null);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public PaginationObject<AppResource> getAppResourceListByName(String name, PaginationParam paginParam) {
		// The name is wrapped in "%" wildcards, and a null name becomes "%%".
		return getAppResourceListByNameAndBusinessSystemCode("%" + StringUtils.defaultString(name) + "%", null, paginParam);
	}

	@Override
	public List<AppResource> getAppResourceListByName(String name) {
		// Uses a non-paginated parameter so the full result list comes back.
		return getAppResourceListByName(name, PaginationParam.getNotPaginInstance()).getResultList();
	}

	@Override
	public PaginationObject<AppResource> getAppResourceListByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {
		AppResource example = new AppResource();
		// Copies map entries onto the example bean by property name; the true flag makes unknown
		// keys be ignored and not rejected.
		new BeanWrapperImpl(example).setPropertyValues(new MutablePropertyValues(parameters), true);
		return appResourceDAO.getAppResourceListByParams(example, paginParam);
	}

	@Resource
	private IOrganizationDAO organizationDAO;

	@Override
	@Transactional(rollbackFor = Exception.class)
	public List<LayerResource> saveLayerResourceByOrganization(Boolean isContainDept) {
		// Layers are keyed by organization id so a child can find its parent's layer. This works
		// only if the parent was handled earlier in the loop, which the layerOrder sort is relied
		// on to give.
		Map<String, LayerResource> layers = new HashMap<String, LayerResource>();
		for (Organization org : organizationDAO.list(BY_LAYER_ORDER)) {
			// Skips disabled organizations, and department types unless isContainDept is TRUE
			// (null counts as false). A skipped parent leaves its children with a null parent
			// layer.
			if (Boolean.FALSE.equals(org.getEnabled()) || !Boolean.TRUE.equals(isContainDept) && OrganizationDAO.DEPT_TYPES.contains(org.getType())) {
				continue;
			}
			// An existing layer is found by its mark equal to the organization id, so re-running
			// creates no duplicates and does not update existing layers.
			LayerResource layer = first(layerResourceDAO, "mark", org.getId());
			if (layer == null) {
				layer = new LayerResource();
				layer.setName(org.getName());
				layer.setCode(org.getLayerOrder());
				layer.setMark(org.getId());
				layer.setType(org.getType());
				layer.setLayerOrder(org.getLayerOrder());
				layer.setParent(org.getParent() == null ? null : layers.get(org.getParent().getId()));
				layer.setBusinessSystemCode(RightConstants.SYSTEM_ID);
				layer.setEnabled(true);
				layer.setRecordDate(new Date());
				layerResourceDAO.save(layer);
			}
			layers.put(org.getId(), layer);
		}
		// The result comes from a HashMap, so its order is not the organization order.
		return new ArrayList<LayerResource>(layers.values());
	}

	@Override
	public List<AppResource> getAppResourceByTypes(String types) {
		return getAppResourceByTypes(types, null);
	}

	@Override
	public List<LayerResource> getLayerResourceList() {
		return getLayerResourceList(null);
	}

	@Override
	public List<LayerResource> getLayerResourceByBusinessSystemCode(String businessSystemCode) {
		return getLayerResourceList(businessSystemCode);
	}

	@Override
	public List<AppResource> getAppResourceListByPermissionId(String permissionIds) {
		// Accepts full permission strings or bare ids; matches keep the order of
		// getAppResourceList.
		return appResources(permisIds(permissionIds));
	}

	@Override
	public List<AppResource> getAppResourceListByRoleId(String roleId) {
		// A disabled or unknown role yields no ids, so the result is empty.
		return appResources(heldIds(roles(null, roleId), "function"));
	}

	@Override
	public List<AppResource> getAppResourceListByAccountId(String accountId) {
		return appResources(heldIds(roles(accountId, null), "function"));
	}

	private List<AppResource> appResources(Set<String> ids) {
		List<AppResource> result = new ArrayList<AppResource>();
		for (AppResource resource : getAppResourceList()) {
			if (ids.contains(resource.getId())) {
				result.add(resource);
			}
		}
		return result;
	}

	@Override
	public List<TreeModel> getAppResourceTreeListByActAndSysId(Account account, String systemId) {
		// Super admins and admins of this system see every menu resource of the system; other
		// accounts see only the ones their account is linked to.
		return account.getSuperAdmin() != null || account.getSystemAdmin(systemId) != null
				? getAppResourceTreeListByActIdAndSysIdByMenu(account, systemId)
				: getAppResourceTreeListByAcoountIdAndSysIdByMenu(account, systemId);
	}

	@Override
	public List<TreeModel> getServiceResourceTree(String roleId, String systemId) {
		return getServiceResourceTreeListByRoleAndSysId(roleId, systemId);
	}

	@Override
	public List<TreeModel> getAppResourceTreeListByRoleAndSysId(String roleId, String systemId) {
		return getAppResourceTree(roleId, systemId);
	}

	@Override
	public List<TreeModel> getAppResourcePermissionTreeListByPermisIds(String permisIds) {
		// The tree spans non-service resources of all systems, selected by the parsed ids; no
		// granter filter applies.
		return mark(getAppResourceTree(null, null), permisIds(permisIds), null);
	}

	@Override
	public List<TreeModel> getEntityResourcePermissionTreeListByPermisIds(String permisIds) {
		return mark(entityTree(), permisIds(permisIds), null);
	}

	@Override
	public List<TreeModel> getLayerResourcePermissionTreeListByPermisIds(String permisIds) {
		return mark(getLayerResourceTreeList(null), permisIds(permisIds), null);
	}

	@Override
	public List<TreeModel> getAppResourcePermissionTreeListByRoleId(String roleId) {
		return getAppResourcePermissionTreeListByRoleId(roleId, null);
	}

	@Override
	public List<TreeModel> getAppResourcePermissionTreeListByRoleId(String roleId, String granterId) {
		// When granterId names an account that is not a super admin, only the functions that
		// account holds stay in the tree.
		return mark(getAppResourceTree(null, null), heldIds(roles(null, roleId), "function"), granterId, "function");
	}

	@Override
	public List<TreeModel> getEntityResourcePermissionTreeListByRoleId(String roleId) {
		return getEntityResourcePermissionTreeListByRoleId(roleId, null);
	}

	@Override
	public List<TreeModel> getEntityResourcePermissionTreeListByRoleId(String roleId, String granterId) {
		return mark(entityTree(), heldIds(roles(null, roleId), "entity", "field"), granterId, "entity", "field");
	}

	@Override
	public List<TreeModel> getLayerResourcePermissionTreeListByRoleId(String roleId) {
		return getLayerResourcePermissionTreeListByRoleId(roleId, null);
	}

	@Override
	public List<TreeModel> getLayerResourcePermissionTreeListByRoleId(String roleId, String granterId) {
		return mark(getLayerResourceTreeList(null), heldIds(roles(null, roleId), "layer"), granterId, "layer");
	}

	@Override
	public List<TreeModel> getAppResourcePermissionTreeListByAccountId(String accountId) {
		return getAppResourcePermissionTreeListByAccountId(accountId, null);
	}

	@Override
	public List<TreeModel> getAppResourcePermissionTreeListByAccountId(String accountId, String granterId) {
		return mark(getAppResourceTree(null, null), heldIds(roles(accountId, null), "function"), granterId, "function");
	}

	@Override
	public List<TreeModel> getEntityResourcePermissionTreeListByAccountId(String accountId, String granterId) {
		return mark(entityTree(), heldIds(roles(accountId, null), "entity", "field"), granterId, "entity", "field");
	}

	@Override
	public List<TreeModel> getLayerResourcePermissionTreeListByAccountId(String accountId, String granterId) {
		return mark(getLayerResourceTreeList(null), heldIds(roles(accountId, null), "layer"), granterId, "layer");
	}

	@Override
	public List<TreeModel> getAuthorizedAppResourcePermissionTreeListByAccountId(String accountId) {
		// The account acts as its own granter, so it sees only the functions it holds, unless it
		// is a super admin.
		return getAppResourcePermissionTreeListByAccountId(accountId, accountId);
	}

	@Override
	public List<String> getAccessAppResourceResourceOfPermissionListByRoleId(String resourceId, String roleId) {
		List<String> result = new ArrayList<String>();
		for (Role role : roles(null, roleId)) {
			for (String permission : role.getPermissions()) {
				// The trailing colon makes the match exact: resource "4" matches "function:4:exec"
				// but not "function:42:exec". Every operation held for the resource is returned.
				if (permission.startsWith("function:" + resourceId + ":")) {
					result.add(permission);
				}
			}
		}
		return result;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public AppResource saveOperationResource(AppResource resource, String functionResourceId) {
		// An operation is saved like a function resource, with the function as its parent, so it
		// gets the next layerOrder under it.
		return saveFunctionResource(resource, functionResourceId);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public AppResource updateOperationResource(AppResource resource) {
		return updateFunctionResource(resource);
	}

	/** 全部实体资源(type 1)及其属性资源(type 2)的树. */
	private List<TreeModel> entityTree() {
		// No role is given, so nothing is preselected here; mark sets the selections afterwards.
		List<TreeModel> nodes = grantTree(entityResourceDAO.list(BY_LAYER_ORDER), null, "entity:", null, "1");
		nodes.addAll(grantTree(propertyResourceDAO.list(BY_LAYER_ORDER), new String[] { "parentId:entityResource.id" }, "field:", null, "2"));
		return nodes;
	}

	/** 账户(accountId 不空时)的全部角色，或 ID 为 roleId 的角色. */
	private Collection<Role> roles(String accountId, String roleId) {
		// A non-blank accountId takes precedence and roleId is then ignored.
		if (StringUtils.isNotBlank(accountId)) {
			Account account = accountDAO.get(accountId);
			return account == null ? Collections.<Role>emptySet() : account.getRoles();
		}
		Role role = StringUtils.isBlank(roleId) ? null : roleDAO.get(roleId);
		return role == null ? Collections.<Role>emptySet() : Collections.singleton(role);
	}

	/** 角色所持有的资源ID：function、entity、field 取授权串(类型:资源ID:操作)，layer 取数据权限的层级资源. */
	private static Set<String> heldIds(Collection<Role> roles, String... kinds) {
		Set<String> ids = new HashSet<String>();
		List<String> kindList = Arrays.asList(kinds);
		for (Role role : roles) {
			// A null enabled flag counts as enabled; only an explicit FALSE skips the role.
			if (Boolean.FALSE.equals(role.getEnabled())) {
				continue;
			}
			for (String permission : role.getPermissions()) {
				// Only three-part strings of a requested kind count: with kind "function",
				// "function:42:exec" gives 42, while "entity:7:view" and malformed strings are
				// ignored.
				String[] parts = permission.split(":");
				if (parts.length == 3 && kindList.contains(parts[0])) {
					ids.add(parts[1]);
				}
			}
			// Layer ids come from the role's grants, not from its permission strings.
			for (LayerResourceGrant grant : kindList.contains("layer") ? role.getLayerResourceGrants() : Collections.<LayerResourceGrant>emptyList()) {
				if (grant.getLayerResource() != null) {
					ids.add(grant.getLayerResource().getId());
				}
			}
		}
		return ids;
	}

	/** 逗号分隔的授权串(类型:资源ID:操作)或资源ID中的资源ID. */
	private static Set<String> permisIds(String permisIds) {
		Set<String> ids = new HashSet<String>();
		// Blank input gives an empty set. "function:42:exec,17" gives {42, 17}; a two-part "a:b"
		// gives "a".
		for (String permission : StringUtils.split(StringUtils.defaultString(permisIds), ",")) {
			String[] parts = permission.trim().split(":");
			ids.add(parts.length == 3 ? parts[1] : parts[0]);
		}
		return ids;
	}

	/** ids 中的节点标为选中；granterId 不空且该账户不是超级管理员时只留授权人持有的(kinds 类)资源. */
	private List<TreeModel> mark(List<TreeModel> nodes, Set<String> ids, String granterId, String... kinds) {
		// With no granter, or a granter who is a super admin, granted stays null and every node is
		// kept.
		Account granter = StringUtils.isBlank(granterId) ? null : accountDAO.get(granterId);
		Set<String> granted = granter == null || granter.getSuperAdmin() != null ? null : heldIds(granter.getRoles(), kinds);
		List<TreeModel> result = new ArrayList<TreeModel>();
		for (TreeModel node : nodes) {
			if (granted == null || granted.contains(node.getId())) {
				// Nodes are changed in place, and this selection replaces any set earlier by
				// grantTree.
				node.setSelected(ids.contains(node.getId()));
				result.add(node);
			}
		}
		return result;
	}
}

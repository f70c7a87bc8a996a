/*
 * JPA entity for roles in SECURITY_ROLE. It holds two kinds of grants: plain permission strings in
 * the SECURITY_ROLE_PERMISSION element collection, and LayerResourceGrant rows that it owns. The
 * transient getters flatten these into the strings an edit form uses. sortedPermissions feeds the
 * function and entity/field getters, groupLayerGrants filters layer grants and groups them by
 * layer resource id, and joinLayerGrants formats those groups. All these getters are hidden from
 * JSON and read lazy collections, so they need the collections loaded or an open session.
 */
package framework.right.domain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import framework.right.annotation.ResourceType;
import framework.right.domain.base.AuditEntity;

/**
 * 角色. type：0 超级管理员，1 业务系统管理员，2 普通角色，5 公共角色.
 * 授权：permissions 存功能/实体/属性权限串(function:资源ID:view|exec，entity:实体资源ID:exec，field:属性资源ID:exec)；
 * layerResourceGrants 存层级(数据范围)授权，其 permission 形如 前缀recorder=账户ID:exec、前缀orgLayerorder=机构层次码:exec、前缀=编码:exec.
 */
@Entity
@Table(name = "SECURITY_ROLE")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
@JsonPropertyOrder({ "id", "name", "description", "type", "enabled", "isAuthStrategy", "isPublic", "isSystem", "businessSystem", "catalog" })
public class Role extends AuditEntity {

	private static final long serialVersionUID = -1434404312851462370L;

	/** 编辑表单 funPerssions 各项的分隔符. */
	public static final String FUN_SEPARATOR = "jsseparate";

	/** 账户类层级授权的标记. */
	public static final String LAYER_ACCOUNT = "recorder=";

	/** 机构类层级授权的标记. */
	public static final String LAYER_ORG = "orgLayerorder=";

	@Column(name = "NAME")
	private String name;

	@Column(name = "DESCRIPTION", length = 1000)
	private String description;

	// Type code; the column holds at most 10 characters.
	@Column(name = "TYPE", length = 10)
	private String type;

	/** 可用(逻辑删除标志). */
	@Column(name = "ENABLED")
	private Boolean enabled;

	/** 参与分级授权策略. */
	@Column(name = "IS_AUTH_STRATEGY")
	private Boolean isAuthStrategy;

	@Column(name = "IS_PUBLIC")
	private Boolean isPublic;

	@Column(name = "IS_SYSTEM")
	private Boolean isSystem;

	// Eager and serialised with the role.
	@ManyToOne
	@JoinColumn(name = "BUSINESS_SYSTEM_ID")
	private BusinessSystem businessSystem;

	/** 角色目录. */
	@ManyToOne
	@JoinColumn(name = "CATALOG_ID")
	private RoleCatalog catalog;

	// Inverse side of Account.roles (mappedBy). Changing only this set writes nothing; the Account
	// side has to change for the link to be saved.
	@JsonIgnore
	@ManyToMany(mappedBy = "roles", fetch = FetchType.LAZY)
	private Set<Account> accounts = new HashSet<Account>();

	/** 功能、实体、属性权限串. */
	@JsonIgnore
	@ElementCollection(fetch = FetchType.LAZY)
	@CollectionTable(name = "SECURITY_ROLE_PERMISSION", joinColumns = @JoinColumn(name = "ROLE_ID"))
	@Column(name = "PERMISSION", length = 500)
	private Set<String> permissions = new HashSet<String>();

	/** 层级资源授权. */
	@JsonIgnore
	@OneToMany(mappedBy = "role", fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
	private List<LayerResourceGrant> layerResourceGrants = new ArrayList<LayerResourceGrant>();

	/**
	 * 功能授权，按编辑表单提交 funPerssions 的格式：资源ID:execb(查看)或 资源ID:execc(执行)，各项以 jsseparate 分隔.
	 */
	@Transient
	@JsonIgnore
	public String getAppresourcePerssionStr() {
		// The prefix is the FUNCTION type name followed by a colon.
		String prefix = ResourceType.FUNCTION.getName() + ":";
		List<String> items = new ArrayList<String>();
		// Walking the sorted copy gives a stable output order whatever the HashSet order is.
		for (String permission : sortedPermissions()) {
			int last = permission.lastIndexOf(':');
			// last > prefix.length() demands a non-empty id between the prefix and the last colon.
			// For a 9-character prefix such as "function:", "function:42:view" has its last colon
			// at 11 and is kept, while "function::view" has it at 9 and is skipped.
			if (permission.startsWith(prefix) && last > prefix.length()) {
				String operation = permission.substring(last + 1);
				// The id keeps any inner colons, because it runs up to the last colon. Any
				// operation other than "view" maps to execc, so "42:view" becomes "42:execb" and
				// "42:exec" becomes "42:execc".
				items.add(permission.substring(prefix.length(), last) + ("view".equals(operation) ? ":execb" : ":execc"));
			}
		}
		// An empty list joins to an empty string.
		return StringUtils.join(items, FUN_SEPARATOR);
	}

	/** 实体、属性授权的资源ID，以逗号分隔. */
	@Transient
	@JsonIgnore
	public String getEntityResourcePerssionStr() {
		List<String> ids = new ArrayList<String>();
		for (String permission : sortedPermissions()) {
			// Both types are tried on each string, and their ids go into one list without any mark
			// of which type they came from.
			for (ResourceType type : new ResourceType[] { ResourceType.ENTITY, ResourceType.FIELD }) {
				String prefix = type.getName() + ":";
				// Each match takes the text between its prefix and the last colon, so a string
				// made of the prefix, id 7 and ":exec" yields "7".
				int last = permission.lastIndexOf(':');
				if (permission.startsWith(prefix) && last > prefix.length()) {
					ids.add(permission.substring(prefix.length(), last));
				}
			}
		}
		return StringUtils.join(ids, ",");
	}

	/** 有层级授权的层级资源ID，以逗号分隔. */
	@Transient
	@JsonIgnore
	public String getLayerResourceStrategyStr() {
		// With kind null, every usable grant counts whatever its marker. Ids come out in the order
		// they first appear in the grant list.
		return StringUtils.join(groupLayerGrants(null).keySet(), ",");
	}

	/** 按层级的机构授权：层级资源ID:机构层次码1,机构层次码2，各层级以分号分隔. */
	@Transient
	@JsonIgnore
	public String getLayerResourceOrtherOrgStr() {
		return joinLayerGrants(groupLayerGrants(LAYER_ORG));
	}

	/** 按层级的账户授权：层级资源ID:账户ID1,账户ID2，各层级以分号分隔. */
	@Transient
	@JsonIgnore
	public String getLayerResourceOrtherIdStr() {
		return joinLayerGrants(groupLayerGrants(LAYER_ACCOUNT));
	}

	/** 按层级的编码授权：层级资源ID:编码1,编码2，各层级以分号分隔. */
	@Transient
	@JsonIgnore
	public String getLayerResourceBussinessStr() {
		// An empty kind keeps only the grants that carry neither the account marker nor the
		// organisation marker.
		return joinLayerGrants(groupLayerGrants(""));
	}

	private Set<String> sortedPermissions() {
		// The copy drops null entries, which a naturally ordered TreeSet would reject, and sorts
		// the strings lexically. A null collection gives an empty set.
		Set<String> sorted = new TreeSet<String>();
		if (permissions != null) {
			for (String permission : permissions) {
				if (permission != null) {
					sorted.add(permission);
				}
			}
		}
		return sorted;
	}

	/**
	 * 层级资源ID → 授权值(= 与最后一个 : 之间的部分)；kind 为 null 取全部，"" 取编码授权，否则取含 kind 的授权.
	 */
	private Map<String, Set<String>> groupLayerGrants(String kind) {
		// LinkedHashMap keeps layer ids in the order they are first met.
		Map<String, Set<String>> result = new LinkedHashMap<String, Set<String>>();
		if (layerResourceGrants == null) {
			return result;
		}
		for (LayerResourceGrant grant : layerResourceGrants) {
			String permission = grant == null ? null : grant.getPermission();
			// Without a permission or a layer resource there is no value or key to record, so the
			// grant is skipped.
			if (permission == null || grant.getLayerResource() == null) {
				continue;
			}
			// The value lies after the first '=' and before the last ':'. For example,
			// "xrecorder=u1:exec" gives start 9, end 12 and value "u1".
			int start = permission.indexOf('=');
			int end = permission.lastIndexOf(':');
			// True when either marker appears anywhere in the string, not only at its start.
			boolean special = permission.contains(LAYER_ACCOUNT) || permission.contains(LAYER_ORG);
			// Drops strings with no '=' or no ':' after it. Then kind null keeps everything, ""
			// keeps only non-special strings, and any other kind keeps the strings that contain
			// it.
			if (start < 0 || end <= start || (kind != null && (kind.isEmpty() ? special : !permission.contains(kind)))) {
				continue;
			}
			// Grants on the same layer resource merge into one set, and repeated values collapse.
			String layerId = grant.getLayerResource().getId();
			if (!result.containsKey(layerId)) {
				result.put(layerId, new LinkedHashSet<String>());
			}
			result.get(layerId).add(permission.substring(start + 1, end));
		}
		return result;
	}

	// Worked example: {L1: [a, b], L2: [c]} gives "L1:a,b;L2:c", and an empty map gives "".
	private static String joinLayerGrants(Map<String, Set<String>> grants) {
		List<String> items = new ArrayList<String>();
		for (Map.Entry<String, Set<String>> entry : grants.entrySet()) {
			items.add(entry.getKey() + ":" + StringUtils.join(entry.getValue(), ","));
		}
		return StringUtils.join(items, ";");
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// A role with a null id equals only itself, and it never equals a role with a matching id.
		if (!(obj instanceof Role) || getId() == null) {
			return false;
		}
		return getId().equals(((Role) obj).getId());
	}

	@Override
	public int hashCode() {
		// The hash falls back to identity while the id is null. Once an id is assigned the hash
		// changes, so a role hashed before saving sits under a different hash afterwards.
		return getId() == null ? System.identityHashCode(this) : getId().hashCode();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Boolean getIsAuthStrategy() {
		return isAuthStrategy;
	}

	public void setIsAuthStrategy(Boolean isAuthStrategy) {
		this.isAuthStrategy = isAuthStrategy;
	}

	public Boolean getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(Boolean isPublic) {
		this.isPublic = isPublic;
	}

	public Boolean getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
	}

	public BusinessSystem getBusinessSystem() {
		return businessSystem;
	}

	public void setBusinessSystem(BusinessSystem businessSystem) {
		this.businessSystem = businessSystem;
	}

	public RoleCatalog getCatalog() {
		return catalog;
	}

	public void setCatalog(RoleCatalog catalog) {
		this.catalog = catalog;
	}

	public Set<Account> getAccounts() {
		return accounts;
	}

	public void setAccounts(Set<Account> accounts) {
		this.accounts = accounts;
	}

	// Returns the live set, so edits through it are persisted.
	public Set<String> getPermissions() {
		return permissions;
	}

	public void setPermissions(Set<String> permissions) {
		this.permissions = permissions;
	}

	// Returns the managed list itself. With orphanRemoval, taking a grant out of this list deletes
	// that grant row at flush.
	public List<LayerResourceGrant> getLayerResourceGrants() {
		return layerResourceGrants;
	}

	// Hibernate tracks the loaded list instance for orphan removal. On a loaded role, editing the
	// list from the getter keeps that tracking, while swapping in a new list can be rejected at
	// flush.
	public void setLayerResourceGrants(List<LayerResourceGrant> layerResourceGrants) {
		this.layerResourceGrants = layerResourceGrants;
	}
}

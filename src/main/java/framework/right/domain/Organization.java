/*
 * JPA entity for the single organisation tree in SECURITY_ORGANIZATION, where units and
 * departments are rows told apart by type. Besides the mapped fields it offers isUnit, which is
 * transient and hidden from JSON. It also offers getOrgPaternalLine, which climbs parent links to
 * build a name path and takes parents from a caller-supplied id map before the lazy references.
 * Employees and stations point into this tree.
 */
package framework.right.domain;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import framework.right.domain.base.IdEntity;

/**
 * 组织机构(单位与部门同一棵树). type：3、4 为部门类，其余为单位；layerOrder 每级4位.
 */
@Entity
@Table(name = "SECURITY_ORGANIZATION")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class Organization extends IdEntity {

	private static final long serialVersionUID = -2629335405440447565L;

	@Column(name = "NAME")
	private String name;

	// Type code of up to 10 characters; isUnit reads it.
	@Column(name = "TYPE", length = 10)
	private String type;

	/** 层次码(每级4位). */
	@Column(name = "LAYER_ORDER", length = 200)
	private String layerOrder;

	@Column(name = "ORDER_NO")
	private Integer orderNo;

	/** 可用(逻辑删除标志). */
	@Column(name = "ENABLED")
	private Boolean enabled;

	/** 独立单位. */
	@Column(name = "IS_SELF")
	private Boolean isSelf;

	/** 职能类型. */
	@Column(name = "FUNCTION_TYPES", length = 500)
	private String functionTypes;

	/** 上级机构(JSON 中不输出，由 VO 映射带出 parentId). */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PARENT_ID")
	private Organization parent;

	/** 是否为单位(type 不是部门类的 3、4). */
	@Transient
	@JsonIgnore
	public boolean isUnit() {
		// Any type other than "3" or "4" counts as a unit, null included. For example, type "3"
		// gives false and type null gives true.
		return !"3".equals(type) && !"4".equals(type);
	}

	/**
	 * 由上至下的机构名称链(含本机构)：prefix + 名称1 + separator + 名称2 ...；上级优先从 idMap(ID→机构)中取.
	 */
	public String getOrgPaternalLine(String prefix, String separator, Map<String, Organization> idMap) {
		// Each name is added at the front while climbing, so the root ends up first and this
		// organisation last.
		LinkedList<String> names = new LinkedList<String>();
		// Visited ids: a repeated id ends the walk, so a cycle in parent links cannot loop
		// forever. A null id turns into the text "null", so after one organisation with no id the
		// walk stops at the next one.
		Set<String> seen = new HashSet<String>();
		Organization org = this;
		while (org != null && seen.add(String.valueOf(org.getId()))) {
			// A null name adds an empty string, so that level still gets its separator.
			names.addFirst(StringUtils.defaultString(org.getName()));
			Organization up = org.getParent();
			// When the map holds the parent's id, that map entry replaces the lazy reference, so
			// both the name and the next parent come from the map's copy. Otherwise the lazy
			// parent is used as it is.
			if (up != null && idMap != null && idMap.get(up.getId()) != null) {
				up = idMap.get(up.getId());
			}
			org = up;
		}
		// Worked example: prefix "/", separator "/" and chain A → B → C (this) give "/A/B/C". A
		// null prefix and a null separator become empty, giving "ABC".
		return StringUtils.defaultString(prefix) + StringUtils.join(names, StringUtils.defaultString(separator));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLayerOrder() {
		return layerOrder;
	}

	public void setLayerOrder(String layerOrder) {
		this.layerOrder = layerOrder;
	}

	public Integer getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Boolean getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(Boolean isSelf) {
		this.isSelf = isSelf;
	}

	public String getFunctionTypes() {
		return functionTypes;
	}

	public void setFunctionTypes(String functionTypes) {
		this.functionTypes = functionTypes;
	}

	// Lazy reference; it may be an uninitialised proxy outside a persistence session.
	public Organization getParent() {
		return parent;
	}

	public void setParent(Organization parent) {
		this.parent = parent;
	}
}

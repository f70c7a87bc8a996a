/*
 * Read-only organization mapping. layerOrder encodes the tree path: a descendant's value begins
 * with its ancestor's, and the DAOs rely on this for prefix subtree queries.
 */
package framework.bpm.right.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

import framework.right.domain.base.IdEntity;

/**
 * 流程用的机构视图(只读，即权限的 SECURITY_ORGANIZATION，id 相同). layerOrder 每级4位.
 */
@Entity
@Immutable
@Table(name = "SECURITY_ORGANIZATION")
public class Organization4bpm extends IdEntity {

	private static final long serialVersionUID = 1L;

	@Column(name = "NAME")
	private String name;

	@Column(name = "TYPE", length = 10)
	private String type;

	@Column(name = "LAYER_ORDER", length = 200)
	private String layerOrder;

	/**
	 * Readable only: the column is neither insertable nor updatable, so this entity cannot change
	 * the parent link.
	 */
	@Column(name = "PARENT_ID", length = 64, insertable = false, updatable = false)
	private String parentId;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getLayerOrder() {
		return layerOrder;
	}

	public String getParentId() {
		return parentId;
	}
}

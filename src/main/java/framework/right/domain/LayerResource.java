/*
 * JPA entity for a tree of layer resources in SECURITY_LAYER_RESOURCE. Each row adds a dictionary
 * mark, a short type and a lazy link to its parent row on top of the ResourceEntity fields. Role
 * grants point at these rows through LayerResourceGrant.
 */
package framework.right.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import framework.right.domain.base.IPermissionEntity;
import framework.right.domain.base.ResourceEntity;

/**
 * 层级(业务层)资源：数据范围授权的对象；code 以点号接在上级 code 之后.
 */
@Entity
@Table(name = "SECURITY_LAYER_RESOURCE")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class LayerResource extends ResourceEntity implements IPermissionEntity {

	private static final long serialVersionUID = 3335532218296939305L;

	/** 关联的字典标识. */
	@Column(name = "MARK")
	private String mark;

	// Type code; the column holds at most 10 characters.
	@Column(name = "TYPE", length = 10)
	private String type;

	/** 上级层级资源(JSON 中不输出，由 VO 映射带出 parentId). */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PARENT_ID")
	private LayerResource parent;

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	// The parent is lazy and may be an uninitialised proxy, so reading its fields can need an open
	// persistence session.
	public LayerResource getParent() {
		return parent;
	}

	public void setParent(LayerResource parent) {
		this.parent = parent;
	}
}

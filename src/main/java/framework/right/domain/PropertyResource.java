/*
 * JPA entity for SECURITY_PROPERTY_RESOURCE: a ResourceEntity marked as an IPermissionEntity that
 * belongs to one EntityResource. Its public convertVOMapping pairs each VO property with a dotted
 * path into entityResource, so a VO's parentId and parent come from the owning entity's id and
 * name.
 */
package framework.right.domain;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import framework.right.domain.base.IPermissionEntity;
import framework.right.domain.base.ResourceEntity;

/**
 * 实体属性资源(属于一个 EntityResource)；code 唯一；层次码为实体内每级4位.
 */
@Entity
@Table(name = "SECURITY_PROPERTY_RESOURCE")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class PropertyResource extends ResourceEntity implements IPermissionEntity {

	private static final long serialVersionUID = 7601468860637325474L;

	/** 转为 ResourceVO 时的映射：上级为所属实体. */
	public static final String[] convertVOMapping = new String[] { "parentId:entityResource.id", "parent:entityResource.name" };

	// Eager link, included in JSON. Both paths in convertVOMapping start from this field.
	@ManyToOne
	@JoinColumn(name = "ENTITY_RESOURCE_ID")
	private EntityResource entityResource;

	public EntityResource getEntityResource() {
		return entityResource;
	}

	public void setEntityResource(EntityResource entityResource) {
		this.entityResource = entityResource;
	}
}

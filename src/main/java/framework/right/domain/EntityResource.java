/*
 * JPA entity for SECURITY_ENTITY_RESOURCE with no fields of its own. It stores only what
 * ResourceEntity maps and is marked as an IPermissionEntity. PropertyResource rows point back to
 * it.
 */
package framework.right.domain;

import javax.persistence.Entity;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import framework.right.domain.base.IPermissionEntity;
import framework.right.domain.base.ResourceEntity;

/**
 * 业务实体资源(其字段为 PropertyResource)；code 唯一.
 */
@Entity
@Table(name = "SECURITY_ENTITY_RESOURCE")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class EntityResource extends ResourceEntity implements IPermissionEntity {

	private static final long serialVersionUID = -5191934964870406497L;
}

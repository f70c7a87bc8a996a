/*
 * Carries a role catalog between the catalog form, the catalog tree and the entity, flattening the
 * entity's nested business system into an id and a name. The string arrays are mapping tables for
 * the transformer, and the two edit mappings mirror each other: the left side names the property
 * being filled and the right side names the path it is read from.
 */
package framework.right.vo;

import java.io.Serializable;

import org.hibernate.validator.constraints.NotEmpty;

import framework.common.tools.transformer.IViewObject;

/**
 * 角色目录视图对象(目录表单、目录树).
 */
public class RoleCatalogVO implements Serializable, IViewObject {
	private static final long serialVersionUID = -2729624905016447165L;
	/**
	 * Used when loading the edit form: fills the flat businessSystemId and businessSystemName from
	 * the entity's nested businessSystem.
	 */
	public static final String[] convertVOMapping4Edit = new String[] { "businessSystemId:businessSystem.id", "businessSystemName:businessSystem.name" };
	/**
	 * Reverse of the edit mapping, and only the id is written back to businessSystem.id, so the
	 * name shown on the form is not mapped onto the entity.
	 */
	public static final String[] convertPOMapping1 = new String[] { "businessSystem.id:businessSystemId" };
	/** 更新时不从表单复制的属性(属性名，不是映射)；移动目录不在编辑表单中. */
	public static final String[] convertVO4UpdateNoCopy = new String[] { "id", "parent" };

	private String id;
	/**
	 * A null or empty name fails with this message; id, parent and the business system fields
	 * carry no constraint.
	 */
	@NotEmpty(message = "名称不能为空")
	private String name;
	private String parent; // 上级目录ID
	private String businessSystemId;
	private String businessSystemName;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getParent() {
		return parent;
	}
	public void setParent(String parent) {
		this.parent = parent;
	}
	public String getBusinessSystemId() {
		return businessSystemId;
	}
	public void setBusinessSystemId(String businessSystemId) {
		this.businessSystemId = businessSystemId;
	}
	public String getBusinessSystemName() {
		return businessSystemName;
	}
	public void setBusinessSystemName(String businessSystemName) {
		this.businessSystemName = businessSystemName;
	}
}

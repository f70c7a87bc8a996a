/*
 * Persists one node of the tree of physical JMS groups: name, remarks, location text, the parent
 * node's id, a layer-order path and creation and modification audit fields. The tree is held by
 * the parent id and the layer-order string, not by a JPA relation, so the entity loads neither its
 * parent nor its children.
 */
package framework.basic.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import framework.right.domain.base.IdEntity;

/**
 * JMS 物理分组(树)：parentId 为上级 ID(顶层为 "0")，layerOrder 每级4位(根 0001).
 */
@Entity
@Table(name = "BASIC_JMS_PHYSICAL_TYPE")
public class JMSPhysicalType extends IdEntity {

	private static final long serialVersionUID = -2290137654390475178L;

	@Column(name = "NAME", length = 200)
	private String name;

	@Column(name = "PARENT_ID", length = 64)
	private String parentId;

	/**
	 * With four characters per level in a 200-character column, the path can hold at most 50
	 * levels. For example, a child of the root 0001 has an eight-character code of the form
	 * 0001xxxx.
	 */
	@Column(name = "LAYER_ORDER", length = 200)
	private String layerOrder;

	@Column(name = "REMARK", length = 1000)
	private String remark;

	@Column(name = "PLACE", length = 200)
	private String place;

	/**
	 * Both audit times are stored as full timestamps.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	private Date createTime;

	@Column(name = "CREATER_ID", length = 64)
	private String createrId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "MODIFY_TIME")
	private Date modifyTime;

	@Column(name = "MODIFYER_ID", length = 64)
	private String modifyerId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getLayerOrder() {
		return layerOrder;
	}

	public void setLayerOrder(String layerOrder) {
		this.layerOrder = layerOrder;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreaterId() {
		return createrId;
	}

	public void setCreaterId(String createrId) {
		this.createrId = createrId;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getModifyerId() {
		return modifyerId;
	}

	public void setModifyerId(String modifyerId) {
		this.modifyerId = modifyerId;
	}
}

/*
 * Persists a physical JMS node as a flat row: its name, remarks and location text, the id of the
 * physical group it belongs to, a type id and a type label. It also records who created and last
 * changed it, and when. Links to other rows are kept as plain string ids rather than JPA
 * relations, so the entity loads no related rows and this mapping declares no foreign key.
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
 * JMS 物理节点：mainId 为所属物理分组(JMSPhysicalType)的 ID.
 */
@Entity
@Table(name = "BASIC_JMS_PHYSICAL")
public class JMSPhysical extends IdEntity {

	private static final long serialVersionUID = 4410213260474416925L;

	@Column(name = "NAME", length = 200)
	private String name;

	/**
	 * The group id is a plain string. With no mapped association, reaching the group means looking
	 * it up by this id.
	 */
	@Column(name = "MAIN_ID", length = 64)
	private String mainId;

	/**
	 * typeId and physicalType are both free strings, and nothing in this class keeps them
	 * consistent with each other.
	 */
	@Column(name = "TYPE_ID", length = 64)
	private String typeId;

	@Column(name = "PHYSICAL_TYPE", length = 100)
	private String physicalType;

	@Column(name = "REMARK", length = 1000)
	private String remark;

	@Column(name = "PLACE", length = 200)
	private String place;

	/**
	 * Creation and modification times are stored as full timestamps, each paired with the id of
	 * the account that made the change.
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

	public String getMainId() {
		return mainId;
	}

	public void setMainId(String mainId) {
		this.mainId = mainId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getPhysicalType() {
		return physicalType;
	}

	public void setPhysicalType(String physicalType) {
		this.physicalType = physicalType;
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

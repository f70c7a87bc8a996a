/*
 * Holds one physical record: its id, a type id, a physical-type label, a name, a main id and
 * creation and modification audit stamps. Unlike JMSPhysicalTypeVO, it extends no tree base class
 * and carries no parent or child links, only plain get/set pairs.
 */
package framework.basic.vo;

import java.io.Serializable;
import java.util.Date;

public class JMSPhysicalVO implements Serializable{

	private static final long serialVersionUID = -6154022807167725312L;
	private String id;
	/**
	 * typeId and physicalType are set independently, and nothing here keeps them consistent.
	 */
	private String typeId;
	private String physicalType;
	private String name;
	private String mainId;
	private Date createTime;
	private String createrId;
	private Date modifyTime;
	private String modifyerId;

	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeId() {
		return typeId;
	}
	
	public void setPhysicalType(String physicalType) {
		this.physicalType = physicalType;
	}

	public String getPhysicalType() {
		return physicalType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setMainId(String mainId) {
		this.mainId = mainId;
	}

	public String getMainId() {
		return mainId;
	}
	
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	public Date getCreateTime() {
		return createTime;
	}
	
	public void setCreaterId(String createrId) {
		this.createrId = createrId;
	}
	
	public String getCreaterId() {
		return createrId;
	}
	
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
	
	public Date getModifyTime() {
		return modifyTime;
	}
	
	public void setModifyerId(String modifyerId) {
		this.modifyerId = modifyerId;
	}
	
	public String getModifyerId() {
		return modifyerId;
	}
}

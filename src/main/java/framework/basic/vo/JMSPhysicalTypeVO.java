/*
 * Describes one node of a physical-type tree for asynchronous tree loading: its name, parent link,
 * layer order, a child list and creation and modification audit stamps. It holds only plain
 * get/set pairs, and getId overrides the AsynchronousTree accessor so the base type exposes this
 * id.
 */
package framework.basic.vo;

import framework.web.ui.model.AsynchronousTree;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class JMSPhysicalTypeVO extends AsynchronousTree implements Serializable{
	
	private static final long serialVersionUID = -6154022807167725312L;
	private String name;	
	private String parentId;
	/**
	 * Layer order is kept as a String, as in CodeVO.
	 */
	private String layerOrder;
	/**
	 * Raw list: the element type is not enforced, so whatever objects are set here are returned
	 * unchanged.
	 */
	private List children;
	private String id;
	private Date createTime;
	private String createrId;
	private Date modifyTime;
	private String modifyerId;

	public void setId(String id) {
		this.id = id;
	}
	
	@Override
	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setLayerOrder(String layerOrder) {
		this.layerOrder = layerOrder;
	}

	public String getLayerOrder() {
		return layerOrder;
	}
	
	public void setChildren(List children) {
		this.children = children;
	}
	
	public List getChildren() {
		return children;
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

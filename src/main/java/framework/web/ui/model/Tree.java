/*
 * Serializable node for flat zTree data. Each node names its parent by pId instead of holding
 * children, so a whole tree is a plain list. isParent is a Boolean so it can stay null until set;
 * AsynchronousTree sets it to false.
 */
package framework.web.ui.model;

import java.io.Serializable;

/**
 * zTree 简单数据节点(id/pId).
 */
public class Tree implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String pId;

	private String name;

	private String tips;

	private String target;

	private Boolean isParent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The lowercase p in getpId and setpId makes bean tools such as Jackson derive the property
	 * name pId, not pid.
	 */
	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public Boolean getIsParent() {
		return isParent;
	}

	public void setIsParent(Boolean isParent) {
		this.isParent = isParent;
	}
}

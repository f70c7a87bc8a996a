/*
 * One zTree node for the business system and module tree; convertVOMapping fills pId from the
 * source's parentId.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;

import java.io.Serializable;

/**
 * 业务系统与模块树(zTree)的节点：type 1 业务系统，2 模块；pId 为上级模块或所属业务系统.
 */
public class SysModuleVO implements Serializable, IViewObject {
	private static final long serialVersionUID = 2718461305542193470L;
	public static final String[] convertVOMapping = new String[] { "pId:parentId" };

	private String id;
	private String name;
	private String pId;
	private String type;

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
	/**
	 * Named getpId and setpId rather than getPId, so JavaBeans introspection yields the property
	 * name pId, matching the field and the mapping entry.
	 */
	public String getpId() {
		return pId;
	}
	public void setpId(String pId) {
		this.pId = pId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}

/*
 * Serializable view of the account that owns a token, holding id, login name, name, department
 * name and company name. It only stores values.
 */
package framework.unity.oauth.authorize.domain;

import framework.common.tools.transformer.IViewObject;

import java.io.Serializable;

/**
 * 令牌所属账户的信息(校验服务 GET /validate/{access_token} 返回)；不含密码.
 */
public class AccountInfo implements Serializable, IViewObject {
	/**
	 * A fixed serialVersionUID keeps serialized account views compatible across compatible
	 * changes.
	 */
	private static final long serialVersionUID = 4315906517520613245L;
	/** 同名属性(id、loginName、name)之外的映射. */
	public static final String[] ENTITY_CONVERT_VO = new String[] { "deptName:dept.name", "compName:comp.name" };

	/**
	 * The department and company names are flat here; ENTITY_CONVERT_VO pairs each of them with a
	 * dotted path such as dept.name.
	 */
	private String id;
	private String loginName;
	private String name;
	private String deptName;
	private String compName;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getCompName() {
		return compName;
	}
	public void setCompName(String compName) {
		this.compName = compName;
	}
}

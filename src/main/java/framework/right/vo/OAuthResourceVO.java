/*
 * Carries access-token key data for the key form and the key list. It declares no mapping arrays.
 * The only validation is that expireIn must be present. Account and system each appear as an id
 * and a name pair.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotNull;

/**
 * OAuth 密钥视图对象(@oauth-update 的表单与密钥列表)；expireIn 为有效期毫秒数.
 */
public class OAuthResourceVO implements Serializable, IViewObject {
	private static final long serialVersionUID = 5528371941237734812L;

	private String id;
	/**
	 * Has no constraint, so a form may be submitted without a token value.
	 */
	private String accessToken;
	private String accountId;
	private String accountName;
	private String systemId;
	private String systemName;
	/**
	 * A java.util.Date with no validation rule.
	 */
	private Date createTime;
	/**
	 * NotNull only rejects a missing value; zero and negative numbers pass. For example, 3600000
	 * means one hour.
	 */
	@NotNull(message = "有效期不能为空")
	private Long expireIn;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getSystemId() {
		return systemId;
	}
	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
	public String getSystemName() {
		return systemName;
	}
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Long getExpireIn() {
		return expireIn;
	}
	public void setExpireIn(Long expireIn) {
		this.expireIn = expireIn;
	}
}

/*
 * JPA entity for a row of SECURITY_OAUTH_RESOURCE, which links an authorization code and an access
 * token to an account, a business system and a browser session. The named queries look a row up by
 * access token, by authorization code or by session id, or list the rows that still have no access
 * token. createTime and expireIn together give the moment the token stops being valid. The entity
 * is a plain holder; it enforces no uniqueness or expiry itself.
 */
package framework.unity.oauth.authorize.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.domain.base.IdEntity;

/**
 * OAuth 密钥(访问令牌)：颁发给账户、业务系统，有效期 expireIn 毫秒，自 createTime 起算.
 * 无用记录(findRubbishResource)：只有授权码、从未换取令牌的记录.
 */
@Entity
@Table(name = "SECURITY_OAUTH_RESOURCE")
@NamedQueries({
		// Queries are found by these string names, so a rename must match every lookup that uses
		// the name. The single-row lookups assume each token, code or session id occurs at most
		// once.
		@NamedQuery(name = "OAuthResourceDAO.getByAccessToken", query = "select r from OAuthResource r where r.accessToken = :accessToken"),
		@NamedQuery(name = "OAuthResourceDAO.getByAuthCode", query = "select r from OAuthResource r where r.authCode = :authCode"),
		@NamedQuery(name = "OAuthResourceDAO.getBysessionId", query = "select r from OAuthResource r where r.sessionId = :sessionId"),
		@NamedQuery(name = "OAuthResourceDAO.findRubbishResource", query = "select r from OAuthResource r where r.accessToken is null") })
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class OAuthResource extends IdEntity {

	// A fixed serialVersionUID keeps serialized instances compatible across compatible changes.
	private static final long serialVersionUID = 3902757466410186212L;

	@Column(name = "ACCESS_TOKEN")
	private String accessToken;

	@Column(name = "AUTH_CODE")
	private String authCode;

	/** 用户浏览器在 SSO 服务端的会话 id. */
	@Column(name = "SESSION_ID")
	private String sessionId;

	// Many rows can point to one account. The JPA default for ManyToOne loads the account eagerly
	// with the row.
	@ManyToOne
	@JoinColumn(name = "ACCOUNT_ID")
	private Account account;

	@ManyToOne
	@JoinColumn(name = "BUSINESS_SYSTEM_ID")
	private BusinessSystem businessSystem;

	// Stored as a full timestamp, because getTokenLifeTime needs millisecond precision and not
	// only the date.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	private Date createTime;

	/** 有效期(毫秒). */
	@Column(name = "EXPIRE_IN")
	private Long expireIn;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public BusinessSystem getBusinessSystem() {
		return businessSystem;
	}

	public void setBusinessSystem(BusinessSystem businessSystem) {
		this.businessSystem = businessSystem;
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

	/** 令牌失效的时刻(毫秒)：createTime + expireIn；两者有一个为空时为 0，即已失效. */
	public long getTokenLifeTime() {
		// Example: createTime at 1_000_000 ms with expireIn 3_600_000 gives 4_600_000. A missing
		// value gives 0, which is earlier than any current time.
		return createTime == null || expireIn == null ? 0L : createTime.getTime() + expireIn;
	}
}

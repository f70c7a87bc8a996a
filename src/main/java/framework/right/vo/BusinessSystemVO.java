/*
 * Holds business-system form data, and through VO_CONVERTO_TREE it also feeds icon tree nodes. The
 * entity's recordDate is a Date while this one is a string, so the caller formats it separately.
 * The account fields describe the system's account, which isNewAccount marks as to be created.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;

import java.io.Serializable;
import java.util.Map;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * 业务系统视图对象. 与实体同名的属性按名复制；recordDate 为字符串(实体为 Date)，复制时排除，由调用方填写.
 */
public class BusinessSystemVO implements Serializable, IViewObject {
	private static final long serialVersionUID = 8012874413417796361L;
	/** VO → IconTree(id、name 同名复制). */
	public static final String[] VO_CONVERTO_TREE = new String[] { "tips:name" };

	private String id;
	@NotEmpty(message = "名称不能为空")
	private String name;
	private String code;
	private String serviceAddress;
	/**
	 * Boolean rather than boolean, so null is possible when the form leaves it out.
	 */
	private Boolean isImei; // 设备登录须校验IMEI
	private Map<String, Object> isImeiMap; // isImei 的选项(名称→值)，由映射 isImeiMap(mark=enable) 填写
	private Boolean enabled;
	private String orgId; // 所属机构
	private String orgName;
	private String recorder; // 记录者名称
	private String recordDate; // yyyy-MM-dd HH:mm:ss，由调用方填写
	/**
	 * A comma-separated value such as "admin1,admin2" names two administrators.
	 */
	private String systemAdmin; // 系统管理员登录名，逗号分隔
	/**
	 * The default FALSE only holds until the setter runs, because the setter stores null as given.
	 */
	private Boolean isNewAccount = Boolean.FALSE; // APPLICATION_MODE 下新建业务系统账户
	private String accountId;
	private String accountName;
	private String accountPassword;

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
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getServiceAddress() {
		return serviceAddress;
	}
	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}
	/**
	 * Returns null when isImei was never set; callers testing it should not unbox it directly.
	 */
	public Boolean getIsImei() {
		return isImei;
	}
	public void setIsImei(Boolean isImei) {
		this.isImei = isImei;
	}
	public Map<String, Object> getIsImeiMap() {
		return isImeiMap;
	}
	public void setIsImeiMap(Map<String, Object> isImeiMap) {
		this.isImeiMap = isImeiMap;
	}
	public Boolean getEnabled() {
		return enabled;
	}
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getRecorder() {
		return recorder;
	}
	public void setRecorder(String recorder) {
		this.recorder = recorder;
	}
	public String getRecordDate() {
		return recordDate;
	}
	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}
	public String getSystemAdmin() {
		return systemAdmin;
	}
	public void setSystemAdmin(String systemAdmin) {
		this.systemAdmin = systemAdmin;
	}
	public Boolean getIsNewAccount() {
		return isNewAccount;
	}
	public void setIsNewAccount(Boolean isNewAccount) {
		this.isNewAccount = isNewAccount;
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
	public String getAccountPassword() {
		return accountPassword;
	}
	public void setAccountPassword(String accountPassword) {
		this.accountPassword = accountPassword;
	}
}

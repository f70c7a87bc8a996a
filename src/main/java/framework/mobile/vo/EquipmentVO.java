/*
 * Form and list object for a mobile device that keeps every value as text. The expiry date is held
 * as yyyy-MM-dd text in timeDate and also exposed as a Date through the expiry property, which the
 * two mapping arrays pair with the entity's timeDate in each direction. Validation requires an
 * IMEI and at least one bound account, and it accepts the date only as empty or in the
 * four-two-two digit shape.
 */
package framework.mobile.vo;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.NotEmpty;

import framework.right.vo.AccountVO;

/**
 * 移动设备的界面对象：timeDate 为到期日期文本(yyyy-MM-dd)，account 为绑定账户 ID(以","连接).
 */
public class EquipmentVO implements Serializable {

	private static final long serialVersionUID = -3718202478190117521L;

	/** 界面对象 → 设备：到期日期文本转为日期. */
	public static final String[] convertVOMapping3 = new String[] { "timeDate:expiry" };

	/** 设备 → 界面对象：到期日期转为文本. */
	public static final String[] convertVOMapping4 = new String[] { "expiry:timeDate" };

	/** 设备状态：可用. */
	public static final String IDENTIFICATION_1 = "正常";

	/** 设备状态：停用或已过期. */
	public static final String IDENTIFICATION_2 = "停用";

	/**
	 * Shared by getExpiry and setExpiry, so the text is read back in the same shape it is written.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	private String id;

	private String name;

	@NotEmpty(message = "IMEI不能为空")
	private String imei;

	private String enable;

	/**
	 * The whole group is optional, so an empty string passes. Only the shape is checked: month 13
	 * is accepted here, and the default lenient SimpleDateFormat rolls it over into the next year.
	 */
	@Pattern(regexp = "(\\d{4}-\\d{2}-\\d{2})?", message = "到期日期格式为yyyy-MM-dd")
	private String timeDate;

	/**
	 * Account IDs joined by ",", e.g. "a1,a2" for two bound accounts.
	 */
	@NotEmpty(message = "请选择绑定账户")
	private String account;

	private String accountName;

	private List<AccountVO> accountList;

	private String identification;

	private Boolean isSuper;

	/** Excel 导入的第2列(不保存). */
	private String mainId;

	/**
	 * Null or empty text gives null, and unparsable text also gives null because the
	 * ParseException is swallowed. A caller therefore cannot tell "no expiry" from "bad text". A
	 * new formatter is made on each call, so no formatter state is shared.
	 */
	public Date getExpiry() {
		try {
			return timeDate == null || timeDate.isEmpty() ? null : new SimpleDateFormat(DATE_PATTERN).parse(timeDate);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * A null date clears timeDate to null; otherwise the date is formatted to day precision and
	 * its time of day is dropped.
	 */
	public void setExpiry(Date expiry) {
		this.timeDate = expiry == null ? null : new SimpleDateFormat(DATE_PATTERN).format(expiry);
	}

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

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public String getTimeDate() {
		return timeDate;
	}

	public void setTimeDate(String timeDate) {
		this.timeDate = timeDate;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public List<AccountVO> getAccountList() {
		return accountList;
	}

	public void setAccountList(List<AccountVO> accountList) {
		this.accountList = accountList;
	}

	public String getIdentification() {
		return identification;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public Boolean getIsSuper() {
		return isSuper;
	}

	public void setIsSuper(Boolean isSuper) {
		this.isSuper = isSuper;
	}

	public String getMainId() {
		return mainId;
	}

	public void setMainId(String mainId) {
		this.mainId = mainId;
	}
}

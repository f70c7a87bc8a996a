/*
 * Form bean whose constraint annotations feed both the rules fillValidateRule emits and the errors
 * saveForm reports. Bean Validation treats null as valid for these constraints, so a field left
 * unsent yields no error.
 */
package framework.web.validation;

import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.Length;

import framework.web.ui.annotation.Unique;
import framework.web.validator.ValidatorUtils;

/**
 * 测试用VO：邮编、字母数字、Email、长度与唯一性校验.
 */
public class ValidationTestVO {

	/**
	 * This url is what the client receives as the account rule's ajaxURL.
	 */
	@Unique(message = "账号不能重复", url = "/web/test/validation/checkUnique.form")
	@Pattern(regexp = ValidatorUtils.PATTERN_REGXP_ONLETTERNUMBER, message = "只能输入数字和字母!")
	private String account;
	/**
	 * No message is given, and the tests expect name's error text to state the limits 2 and 20.
	 */
	@Length(min = 2, max = 20)
	private String name;
	@Email
	private String email;
	@Pattern(regexp = ValidatorUtils.PATTERN_REGXP_ZIPCODE, message = "邮政编码错误!")
	private String postcode;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
}

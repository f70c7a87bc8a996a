/*
 * Checks the rule JSON that fillValidateRule sends to the browser and the error JSON that saveForm
 * builds from binding errors, both read through RULE. It then calls
 * ValidatorUtils.getErrorMessageByErrorCode directly on hand-built Pattern errors. The expected
 * texts come from constraint messages on ValidationTestVO, or from ValidatorUtils where a Pattern
 * error carries none.
 */
package framework.web.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.validation.ObjectError;

import framework.WebTestBase;
import framework.web.validator.ValidatorUtils;

/**
 * 前台校验规则(fillValidateRule)与后台校验信息(ValidatorUtils).
 */
class ValidateRuleTest extends WebTestBase {

	/**
	 * JSONPath that picks the jsonArray entry with a given elementID, then one of its properties.
	 * For example, format(RULE, "mark", "message.ajax") gives
	 * $.jsonArray[?(@.elementID=='mark')].message.ajax.
	 */
	private static final String RULE = "$.jsonArray[?(@.elementID=='%s')].%s";

	@Test
	void codeFormGetsRequiredAndUniqueRules() throws Exception {
		// The code form is requested with an admin session, and the id sent is expected back in
		// the mark rule's extraData as id=CODE-1.
		mvc.perform(get("/web/code/fillValidateRule.form").session(loginAsAdmin()).param("id", "CODE-1"))
				.andExpect(jsonPath(String.format(RULE, "mark", "message.ajax")).value("标识不能重复"))
				.andExpect(jsonPath(String.format(RULE, "mark", "rules.extraData")).value("id=CODE-1"))
				.andExpect(jsonPath(String.format(RULE, "name", "type")).value("ajax"))
				.andExpect(jsonPath(String.format(RULE, "value", "message.required")).value("不能为空！"))
				.andExpect(jsonPath(String.format(RULE, "orderNo", "message.required")).value("顺序不能为空"));
	}

	@Test
	void postcodeEmailLengthLetterNumberAndUniqueRules() throws Exception {
		// No session is sent here. The account rule's ajaxURL is expected to equal the url in its
		// @Unique annotation, and name's min and max come from @Length.
		mvc.perform(get("/web/test/validation/fillValidateRule.form").param("id", "A1"))
				.andExpect(jsonPath(String.format(RULE, "postcode", "rules.chinaZip")).value(true))
				.andExpect(jsonPath(String.format(RULE, "postcode", "message.chinaZip")).value("邮政编码错误!"))
				.andExpect(jsonPath(String.format(RULE, "account", "rules.onlyLetterNumber")).value(true))
				.andExpect(jsonPath(String.format(RULE, "account", "message.onlyLetterNumber")).value("只能输入数字和字母!"))
				.andExpect(jsonPath(String.format(RULE, "account", "rules.ajaxURL")).value("/web/test/validation/checkUnique.form"))
				.andExpect(jsonPath(String.format(RULE, "email", "rules.email")).value(true))
				.andExpect(jsonPath(String.format(RULE, "name", "rules.min")).value(2))
				.andExpect(jsonPath(String.format(RULE, "name", "rules.max")).value(20));
	}

	@Test
	void invalidFormAnswersOneMessagePerField() throws Exception {
		// Four fields break a rule, giving four entries. Email gets no message check, and the name
		// message joins the @Length minimum 2 and maximum 20.
		mvc.perform(post("/web/test/validation/saveForm.form").param("account", "a_b").param("name", "x")
				.param("email", "bad").param("postcode", "012345"))
				.andExpect(jsonPath("$.jsonArray.length()").value(4))
				.andExpect(jsonPath(String.format(RULE, "postcode", "message.errMsg")).value("邮政编码错误!"))
				.andExpect(jsonPath(String.format(RULE, "account", "message.errMsg")).value("只能输入数字和字母!"))
				.andExpect(jsonPath(String.format(RULE, "name", "message.errMsg")).value("最小值不能低于:2最大值不能超过:20"));
		// Name and email are not sent and these constraints accept null, so the answer is expected
		// to hold no entries.
		mvc.perform(post("/web/test/validation/saveForm.form").param("account", "ab1").param("postcode", "100080"))
				.andExpect(jsonPath("$.jsonArray.length()").value(0));
	}

	@Test
	void patternErrorsWithoutMessageFallBackToTheirOwnText() {
		assertEquals("邮政编码错误!", errMsg(ValidatorUtils.PATTERN_REGXP_ZIPCODE));
		assertEquals("只能输入数字和字母!", errMsg(ValidatorUtils.PATTERN_REGXP_ONLETTERNUMBER));
		// A regexp that matches neither constant gets no message at all.
		assertNull(ValidatorUtils.getErrorMessageByErrorCode(patternError("\\w+")));
	}

	private static Object errMsg(String regexp) {
		return ((Map<?, ?>) ValidatorUtils.getErrorMessageByErrorCode(patternError(regexp)).get("message")).get("errMsg");
	}

	private static ObjectError patternError(String regexp) {
		// The error has code Pattern, no default message, and the regexp as its third argument,
		// which is the position getErrorMessageByErrorCode is expected to read it from.
		return new ObjectError("vo", new String[] { "Pattern" }, new Object[] { null, null, regexp }, null);
	}
}

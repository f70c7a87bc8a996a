/*
 * Turns a Spring validation ObjectError into a small map holding a Chinese error message, and
 * checks strings for Chinese characters. getErrorMessageByErrorCode switches on the error code and
 * reads numbers or a regular expression from the error's argument array to build the text. For
 * Pattern errors it compares the expression text with the regex constants declared here to pick
 * the message.
 */
package framework.web.validator;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.validation.ObjectError;

/**
 * Holds only static members; the regex constants also serve as lookup keys for Pattern errors, so
 * editing a constant's text changes which annotations are recognised.
 */
public class ValidatorUtils {

	// IP地址类型判断
	public static final String PATTERN_REGXP_IP = "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\." + "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\." + "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\." + "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])";
	// 电话类型
	public static final String PATTERN_REGXP_PHONE = "^[0-9]{2,14}$";
	// 只能输入数字和字母
	public static final String PATTERN_REGXP_ONLETTERNUMBER = "^[0-9a-zA-Z]+$";
	// url地址的验证
	public static final String PATTERN_REGXP_URL = "^http://([\\w-]+\\.)+[\\w-]+(/[\\w-./?%&=]*)?$";
	// 邮政编码验证
	public static final String PATTERN_REGXP_ZIPCODE = "[1-9]\\d{5}(?!\\d)";
	// 身份证验证
	public static final String PATTERN_REGXP_IDCARD = "^\\d{15}|\\d{18}$";
	// 中文的验证
	public static final String PATTERN_REGXP_CHINESE = "^[u4e00-u9fa5]$";

	/**
	 * Returns a map whose single key "message" holds a map with key "errMsg", or null when the
	 * code (or, for Pattern, the regexp) matches no branch; every branch fills message and ruleMap
	 * together.
	 */
	public static Map<String, Object> getErrorMessageByErrorCode(ObjectError error) {
		Map<String, Object> ruleMap = new HashMap<String, Object>();
		Map<String, Object> message = new HashMap<String, Object>();
		String errorCode = error.getCode();
		// Branches that read objectArry index it directly, so they need a non-null array with two
		// or three entries; NotEmpty, NotNull and Email do not touch it.
		Object[] objectArry = error.getArguments();
		// 最大值校验
		if ("Max".equals(errorCode)) {
			// Example: argument text 100 at index 1 gives errMsg 最大值不得超过100！; text that is not a
			// whole number, or is outside int range, makes parseInt throw NumberFormatException.
			Integer num = Integer.parseInt(objectArry[1].toString());
			message.put("errMsg", "最大值不得超过" + num + "！");
			ruleMap.put("max", num);
		} else if ("RadioBoxValidate".equals(errorCode)) {
			message.put("errMsg", "至少选择" + objectArry[2].toString() + "个!");
			ruleMap.put("message", objectArry[2].toString());
		} else if ("CheckBoxValidate".equals(errorCode)) {
			message.put("errMsg", "至少选择" + objectArry[2].toString() + "个!");
			ruleMap.put("message", objectArry[2].toString());
		}
		// 最小值校验
		else if ("Min".equals(errorCode)) {
			Integer num = Integer.parseInt(objectArry[1].toString());
			message.put("errMsg", "值不得小于" + num + "!");
			ruleMap.put("min", num);
		}
		// 字符最小长度和最大长度校验
		else if ("Size".equals(errorCode)) {
			// Index 2 is read as the minimum and index 1 as the maximum, so 2 and 10 in those
			// slots store minSize 2 and maxSize 10.
			Integer min = Integer.parseInt(objectArry[2].toString());
			Integer max = Integer.parseInt(objectArry[1].toString());
			message.put("errMsg", "不得少于" + min + "个字符!" + "不的超过" + max + "个字符!");
			ruleMap.put("minSize", min);
			ruleMap.put("maxSize", max);
		} else if ("Length".equals(errorCode)) {
			Integer min = Integer.parseInt(objectArry[2].toString());
			Integer max = Integer.parseInt(objectArry[1].toString());
			message.put("errMsg", "最小值不能低于:" + min + "最大值不能超过:" + max);
			ruleMap.put("min", min);
			ruleMap.put("max", max);
		}
		// 非null校验
		else if ("NotEmpty".equals(errorCode) || "NotNull".equals(errorCode)) {
			// A non-blank default message from the annotation wins, and only a null, empty or
			// whitespace-only one falls back to the built-in text; the Email and Pattern branches
			// repeat this rule.
			if (StringUtils.isNotBlank(error.getDefaultMessage())) {
				message.put("errMsg", error.getDefaultMessage());
			} else {
				message.put("errMsg", "不能保存空值!");
			}
			ruleMap.put("required", true);
		} else if ("Email".equals(errorCode)) {
			if (StringUtils.isNotBlank(error.getDefaultMessage())) {
				message.put("errMsg", error.getDefaultMessage());
			} else {
				message.put("errMsg", "Email格式不正确!");
			}
			ruleMap.put("email", true);
		} else if ("Pattern".equals(errorCode)) {
			// Recognition is by exact string equality with the constants above, so a regexp that
			// differs by one character yields no message and the method returns null.
			String regexp = objectArry[2].toString();
			// ip地址校验
			if (PATTERN_REGXP_IP.equals(regexp)) {
				if (StringUtils.isNotBlank(error.getDefaultMessage())) {
					message.put("errMsg", error.getDefaultMessage());
				} else {
					message.put("errMsg", "IP地址输入格式错误");
				}
				ruleMap.put("ipv4", true);
			}
			// 中国身份证号码校验
			else if (PATTERN_REGXP_IDCARD.equals(regexp)) {
				if (StringUtils.isNotBlank(error.getDefaultMessage())) {
					message.put("errMsg", error.getDefaultMessage());
				} else {
					message.put("errMsg", "生分证输入错误!");
				}
				ruleMap.put("chinaId", true);
			}
			// 不能为0开头的数字验证
			else if (PATTERN_REGXP_ONLETTERNUMBER.equals(regexp)) {
				if (StringUtils.isNotBlank(error.getDefaultMessage())) {
					message.put("errMsg", error.getDefaultMessage());
				} else {
					message.put("errMsg", "只能输入数字和字母!");
				}
				ruleMap.put("onlyLetterNumber", true);
			}
			// 电话号码的验证
			else if (PATTERN_REGXP_PHONE.equals(regexp)) {
				if (StringUtils.isNotBlank(error.getDefaultMessage())) {
					message.put("errMsg", error.getDefaultMessage());
				} else {
					message.put("errMsg", "电话输入格式错误!");
				}
				ruleMap.put("phone", true);
			}
			// url的验证
			else if (PATTERN_REGXP_URL.equals(regexp)) {
				if (StringUtils.isNotBlank(error.getDefaultMessage())) {
					message.put("errMsg", error.getDefaultMessage());
				} else {
					message.put("errMsg", "输入的地址有误!");
				}
				ruleMap.put("url", true);
			}
			// 邮政编码验证
			else if (PATTERN_REGXP_ZIPCODE.equals(regexp)) {
				if (StringUtils.isNotBlank(error.getDefaultMessage())) {
					message.put("errMsg", error.getDefaultMessage());
				} else {
					message.put("errMsg", "邮政编码错误!");
				}
				ruleMap.put("chinaZip", true);
			}
			// 中文验证
			else if (PATTERN_REGXP_CHINESE.equals(regexp)) {
				if (StringUtils.isNotBlank(error.getDefaultMessage())) {
					message.put("errMsg", error.getDefaultMessage());
				} else {
					message.put("errMsg", "请输入中文!");
				}
				ruleMap.put("chinese", true);
			}
		}
		// Both maps are non-empty exactly when a branch ran, so this test separates recognised
		// errors from unrecognised ones; only message goes into the result.
		if (message.size() > 0 && ruleMap.size() > 0) {
			Map<String, Object> errorMap = new HashMap<String, Object>();
			errorMap.put("message", message);
			return errorMap;
		}
		return null;
	}

	/**
	 * Returns true when at least one character of str lies between U+4E00 and U+9FA5, for example
	 * true for abc中 and false for abc or an empty string.
	 */
	public static boolean isChineseChar(String str) {
		boolean temp = false;
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(str);
		// find succeeds on a match anywhere in str, so the rest of the string may hold any
		// characters.
		if (m.find()) {
			temp = true;
		}
		return temp;
	}

}

/*
 * Joins and splits task business keys of the form code + ":" + key.
 */
package framework.bpm.extention.component;

/**
 * 任务的业务键 = 业务项标识 + ":" + 业务主键.
 */
public class BpmComponentUtils {

	private static final String SEPARATOR = ":";

	public static String concatBusinessItemCode(String businessCode, String businessKey) {
		return businessCode + SEPARATOR + businessKey;
	}

	/** 业务键中的业务主键(第一个 ":" 之后)；没有 ":" 时原样返回. */
	public static String getBusinessKey(String bizKey) {
		// Splits at the first ":" only, so "plan:a:b" yields "a:b"; null is returned as null.
		return bizKey == null || !bizKey.contains(SEPARATOR) ? bizKey : bizKey.substring(bizKey.indexOf(SEPARATOR) + 1);
	}
}

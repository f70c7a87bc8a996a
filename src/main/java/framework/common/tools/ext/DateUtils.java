/*
 * Formats dates with a pattern supplied by the caller.
 */
package framework.common.tools.ext;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具.
 */
public class DateUtils {

	/**
	 * 按格式输出日期；date 为 null 时返回 null.
	 */
	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		// A new formatter is created per call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern).format(date);
	}
}

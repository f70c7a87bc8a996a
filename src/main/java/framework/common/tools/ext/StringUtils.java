package framework.common.tools.ext;

import java.util.Collection;

import org.springframework.beans.BeanWrapperImpl;

/**
 * 字符串工具(与 commons-lang 的 StringUtils 不同).
 */
public class StringUtils {

	/**
	 * 取 text 中第一个与第二个 sign 之间的文本；sign 为空或 text 中不足两个 sign 时返回 null.
	 */
	public static String getSplitSign(String text, String sign) {
		if (text == null || sign == null || sign.isEmpty()) {
			return null;
		}
		int begin = text.indexOf(sign);
		if (begin == -1) {
			return null;
		}
		begin += sign.length();
		int end = text.indexOf(sign, begin);
		return end == -1 ? null : text.substring(begin, end);
	}

	/**
	 * 把集合中每个元素的 property 属性值以","连接(值为 null 的跳过)；集合为空时返回空串.
	 */
	public static String compose(Collection<?> items, String property) {
		StringBuilder sb = new StringBuilder();
		if (items != null) {
			for (Object item : items) {
				Object value = item == null ? null : new BeanWrapperImpl(item).getPropertyValue(property);
				if (value != null) {
					sb.append(sb.length() == 0 ? "" : ",").append(value);
				}
			}
		}
		return sb.toString();
	}
}

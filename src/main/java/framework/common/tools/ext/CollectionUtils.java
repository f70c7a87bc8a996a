/*
 * Looks up and reshapes collections of beans by reading properties through BeanUtils.getProperty,
 * which accepts dotted paths and Map elements.
 */
package framework.common.tools.ext;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.ObjectUtils;

/**
 * 集合工具(按属性查找、转换).
 */
public class CollectionUtils {

	/**
	 * 第一个 property 属性等于 value 的元素，没有时为 null.
	 */
	public static <T> T searchByProperty(List<T> list, String property, Object value) {
		if (list != null) {
			for (T item : list) {
				// A missing property reads as null, so a null value also matches elements that
				// lack the property.
				if (item != null && ObjectUtils.nullSafeEquals(BeanUtils.getProperty(item, property), value)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * 以各元素的 keyProperty 为键、valueProperty 为值(均转为字符串，null 保持 null)的 Map.
	 */
	public static Map<String, String> toMap(Collection<?> items, String keyProperty, String valueProperty) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (items != null) {
			for (Object item : items) {
				if (item != null) {
					// A repeated key overwrites the value but keeps its first position.
					map.put(toString(BeanUtils.getProperty(item, keyProperty)), toString(BeanUtils.getProperty(item, valueProperty)));
				}
			}
		}
		return map;
	}

	private static String toString(Object value) {
		return value == null ? null : value.toString();
	}
}

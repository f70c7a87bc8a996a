/*
 * Copies data between beans, typically view objects and entities, through JavaBean property
 * descriptors and reflective getter and setter calls. copy() first transfers same-named
 * properties, then hands the mapping entries to applyMapping(). applyMapping() reads dotted source
 * paths with readPath() and writes dotted target paths with writePath(). setValue() is the one
 * place where type checks and simple-type conversion happen. invoke() turns reflection failures
 * into unchecked exceptions that callers catch per property or per entry, so one bad property does
 * not abort the rest. Dictionary entries resolve against the static code map in UIComponents.
 */
package framework.common.tools.ext;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

import framework.common.tree.domain.TreeModel;
import framework.web.ui.UIComponents;

/**
 * 对象转换(VO/实体互转).
 * <p>
 * 规则：先按同名属性复制(null 也复制；类型不符的属性跳过，excludes 中的目标属性不复制)，再依次执行映射项：
 * <ul>
 * <li>"a:b"：目标路径 a ← 源路径 b。源路径任一级为 null 时取 null；目标路径的中间对象为 null 时用无参构造创建，
 * 但值为空时不创建(保持 null)。已有的中间对象不改换 id：a.id 的新值不同时换成新对象(值为空时置 null)。</li>
 * <li>"x(mark=m)"：x ← 数据字典中标识为 m 的分组的 名称→值 映射(同 BaseController.getCodeByMark)。</li>
 * <li>"x(mark=m):y"：x ← 源属性 y 的字典值在分组 m 中的名称(找不到时为原值)。</li>
 * <li>空项忽略；null 的映射或排除数组表示没有。</li>
 * </ul>
 */
public class BeanUtils {

	private static final Logger logger = LoggerFactory.getLogger(BeanUtils.class);

	/**
	 * Group 1 is the target path, group 2 the mark, and group 3 the optional source path; for
	 * example, 'sexName(mark=SEX):sex' yields sexName, SEX and sex.
	 */
	private static final Pattern MARK_ENTRY = Pattern.compile("^([\\w.]+)\\(mark=([^)]*)\\)(?::([\\w.]+))?$");

	/** 源路径不可读(属性不存在)的标记. */
	private static final Object UNREADABLE = new Object();

	public static <T> T transform(Class<T> target, Object source) {
		return transform(target, source, (String[]) null);
	}

	public static <T> T transform(Class<T> target, Object source, String... mapping) {
		if (source == null) {
			return null;
		}
		// instantiateClass needs an accessible no-argument constructor and throws
		// BeanInstantiationException otherwise.
		return copy(source, org.springframework.beans.BeanUtils.instantiateClass(target), null, mapping);
	}

	public static <T> List<T> transformList(Class<T> target, List<?> source, String[] mapping) {
		return transformList(target, source, null, mapping);
	}

	public static <T> List<T> transformList(Class<T> target, List<?> source, String[] excludes, String[] mapping) {
		List<T> result = new ArrayList<T>();
		if (source != null) {
			for (Object item : source) {
				// Null elements stay null, so result indices line up with the source list.
				result.add(item == null ? null : copy(item, org.springframework.beans.BeanUtils.instantiateClass(target), excludes, mapping));
			}
		}
		return result;
	}

	public static Object transformNotGeneric(Object source, Object target, String[] excludes, String[] mapping) {
		return copy(source, target, excludes, mapping);
	}

	/**
	 * 可读属性(class 除外)的 名称→值；读取出错的属性略过.
	 */
	public static Map<String, Object> toMap(Object bean) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (bean == null) {
			return map;
		}
		for (PropertyDescriptor pd : org.springframework.beans.BeanUtils.getPropertyDescriptors(bean.getClass())) {
			if (pd.getReadMethod() != null && !"class".equals(pd.getName())) {
				try {
					map.put(pd.getName(), invoke(pd.getReadMethod(), bean));
				} catch (RuntimeException e) {
					logger.debug("skip property {}: {}", pd.getName(), e.toString());
				}
			}
		}
		return map;
	}

	/**
	 * 同名复制后执行映射，返回 target.
	 */
	public static <T> T copy(Object source, T target, String[] excludes, String[] mapping) {
		if (source == null || target == null) {
			return target;
		}
		// Excludes filter target property names only; mapping entries can still write those
		// properties.
		Set<String> skip = excludes == null ? Collections.<String>emptySet() : new HashSet<String>(Arrays.asList(excludes));
		for (PropertyDescriptor pd : org.springframework.beans.BeanUtils.getPropertyDescriptors(target.getClass())) {
			if (pd.getWriteMethod() == null || skip.contains(pd.getName())) {
				continue;
			}
			PropertyDescriptor from = org.springframework.beans.BeanUtils.getPropertyDescriptor(source.getClass(), pd.getName());
			if (from == null || from.getReadMethod() == null) {
				continue;
			}
			try {
				Object value = invoke(from.getReadMethod(), source);
				// A null is copied only when the types are assignable or both are simple, so a
				// null entity reference is never pushed into, say, a String field. Non-null values
				// go to setValue, which converts them or skips them.
				if (value != null || ClassUtils.isAssignable(pd.getPropertyType(), from.getPropertyType())
						|| (isSimple(pd.getPropertyType()) && isSimple(from.getPropertyType()))) {
					setValue(target, pd, value);
				}
			} catch (RuntimeException e) {
				logger.debug("skip property {}: {}", pd.getName(), e.toString());
			}
		}
		applyMapping(source, target, mapping);
		return target;
	}

	/**
	 * 只执行映射项(source 与 target 可为同一对象).
	 */
	public static <T> T applyMapping(Object source, T target, String... mapping) {
		if (source == null || target == null || mapping == null) {
			return target;
		}
		// Tracks, by identity, the intermediate objects created during this call, so a later
		// 'a.id' entry does not replace an object that an earlier entry created.
		Set<Object> created = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		for (String entry : mapping) {
			String item = entry == null ? "" : entry.trim();
			if (item.isEmpty()) {
				continue;
			}
			try {
				Matcher mark = MARK_ENTRY.matcher(item);
				if (mark.matches()) {
					if (mark.group(3) == null) {
						writePath(target, mark.group(1), getCodeMapByMark(mark.group(2)), created);
					} else {
						// A missing source property skips the entry, while a null source value
						// still writes null through getCodeName.
						Object code = readPath(source, mark.group(3));
						if (code != UNREADABLE) {
							writePath(target, mark.group(1), getCodeName(mark.group(2), code), created);
						}
					}
					continue;
				}
				int colon = item.indexOf(':');
				String to = colon < 0 ? item : item.substring(0, colon).trim();
				// An entry without a colon reads and writes the same path; for example,
				// 'dept.name' copies source.dept.name into target.dept.name and creates
				// target.dept if needed.
				String from = colon < 0 ? item : item.substring(colon + 1).trim();
				if (to.isEmpty() || from.isEmpty()) {
					continue;
				}
				Object value = readPath(source, from);
				// UNREADABLE, unlike null, means the path does not exist, so the target keeps its
				// current value.
				if (value != UNREADABLE) {
					writePath(target, to, value, created);
				}
			} catch (RuntimeException e) {
				logger.debug("skip mapping {}: {}", item, e.toString());
			}
		}
		return target;
	}

	/**
	 * 按属性路径(可带 ".")取值，任一级为 null 时返回 null，属性不存在时也返回 null.
	 */
	public static Object getProperty(Object bean, String path) {
		Object value = readPath(bean, path);
		return value == UNREADABLE ? null : value;
	}

	private static Object readPath(Object bean, String path) {
		Object current = bean;
		// A Map at any level is read by key, and a missing key gives null rather than UNREADABLE.
		for (String name : path.split("\\.")) {
			if (current == null) {
				return null;
			}
			if (current instanceof Map) {
				current = ((Map<?, ?>) current).get(name);
				continue;
			}
			PropertyDescriptor pd = org.springframework.beans.BeanUtils.getPropertyDescriptor(current.getClass(), name);
			if (pd == null || pd.getReadMethod() == null) {
				return UNREADABLE;
			}
			current = invoke(pd.getReadMethod(), current);
		}
		return current;
	}

	private static void writePath(Object bean, String path, Object value, Set<Object> created) {
		String[] names = path.split("\\.");
		Object current = bean;
		for (int i = 0; i < names.length - 1; i++) {
			PropertyDescriptor pd = org.springframework.beans.BeanUtils.getPropertyDescriptor(current.getClass(), names[i]);
			if (pd == null || pd.getReadMethod() == null || pd.getWriteMethod() == null) {
				return;
			}
			Object next = invoke(pd.getReadMethod(), current);
			// Worked case for 'dept.id' with value 'D2'. An existing dept whose id is 'D1', and
			// which this call did not create, is replaced by a new instance, so the old entity is
			// not renamed. If its id is already 'D2', it is kept. Ids are compared as text, so a
			// Long 5 and the String '5' count as the same.
			boolean rekey = next != null && !created.contains(next) && i == names.length - 2 && "id".equals(names[i + 1])
					&& !String.valueOf(getProperty(next, "id")).equals(String.valueOf(isEmpty(value) ? null : value));
			if (rekey || (next == null && isEmpty(value))) {
				// An empty id on an existing object clears the whole reference; for example,
				// 'dept.id' with '' sets target.dept to null.
				if (rekey && isEmpty(value)) {
					invoke(pd.getWriteMethod(), current, (Object) null);
				}
				if (isEmpty(value)) {
					return;
				}
				next = null;
			}
			if (next == null) {
				// Needs a no-argument constructor on the property's declared type; the new object
				// is recorded in created.
				next = org.springframework.beans.BeanUtils.instantiateClass(pd.getPropertyType());
				created.add(next);
				invoke(pd.getWriteMethod(), current, next);
			}
			current = next;
		}
		// A Map as the last container takes the value under the final key, with no type check.
		if (current instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) current;
			map.put(names[names.length - 1], value);
			return;
		}
		PropertyDescriptor pd = org.springframework.beans.BeanUtils.getPropertyDescriptor(current.getClass(), names[names.length - 1]);
		if (pd != null && pd.getWriteMethod() != null) {
			setValue(current, pd, value);
		}
	}

	/**
	 * 类型相符(或为可互转的简单类型)时写入，否则跳过.
	 */
	private static void setValue(Object bean, PropertyDescriptor pd, Object value) {
		Class<?> type = pd.getPropertyType();
		// Null is written unless the property is primitive; non-null values go straight through
		// when they are assignable.
		if (value == null ? type.isPrimitive() : !ClassUtils.isAssignableValue(type, value)) {
			if (value == null || !isSimple(type) || !isSimple(value.getClass())) {
				return;
			}
			// Spring's shared conversion service handles simple pairs; for example, the String
			// '12' going into an int property becomes 12. Text that cannot be converted throws,
			// and the caller logs the property and skips it.
			value = DefaultConversionService.getSharedInstance().convert(value, ClassUtils.resolvePrimitiveIfNecessary(type));
			// Converting a blank String to a number can give null, which cannot be stored in a
			// primitive.
			if (value == null && type.isPrimitive()) {
				return;
			}
		}
		invoke(pd.getWriteMethod(), bean, value);
	}

	private static boolean isSimple(Class<?> type) {
		return ClassUtils.isPrimitiveOrWrapper(type) || CharSequence.class.isAssignableFrom(type) || Number.class.isAssignableFrom(type) || type.isEnum();
	}

	private static boolean isEmpty(Object value) {
		return value == null || (value instanceof CharSequence && value.toString().trim().isEmpty());
	}

	private static Object invoke(Method method, Object bean, Object... args) {
		// makeAccessible allows accessors on non-public classes. invokeMethod rethrows checked
		// reflection exceptions as unchecked ones, which the per-property catch blocks rely on.
		ReflectionUtils.makeAccessible(method);
		return ReflectionUtils.invokeMethod(method, bean, args);
	}

	private static TreeModel getCodeGroup(String mark) {
		// Returns the first group, in the map's iteration order, whose content equals the mark.
		for (TreeModel code : UIComponents.CODE_MAP.values()) {
			if (code != null && mark.equals(code.getContent())) {
				return code;
			}
		}
		return null;
	}

	/**
	 * 分组 mark 下(不含分组本身)各字典项的 名称→值.
	 */
	private static Map<String, Object> getCodeMapByMark(String mark) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		TreeModel group = getCodeGroup(mark);
		if (group == null || group.getLayerOrder() == null) {
			return result;
		}
		for (TreeModel code : UIComponents.CODE_MAP.values()) {
			// The prefix match on layerOrder takes every descendant, not only direct children: for
			// group '001', items '001001' and '001002003' are included and '001' itself is not. A
			// repeated name keeps its first position but takes the last value.
			if (code.getLayerOrder() != null && code.getLayerOrder().startsWith(group.getLayerOrder())
					&& !code.getLayerOrder().equals(group.getLayerOrder())) {
				result.put(code.getName(), code.getValue());
			}
		}
		return result;
	}

	private static Object getCodeName(String mark, Object code) {
		if (code == null) {
			return null;
		}
		for (Map.Entry<String, Object> item : getCodeMapByMark(mark).entrySet()) {
			// Compares the code's text form with each stored value using equals, so a stored value
			// that is not a String never matches; the first match wins.
			if (String.valueOf(code).equals(item.getValue())) {
				return item.getKey();
			}
		}
		return code;
	}
}

/*
 * Converts objects to and from JSON with Gson, reading fields directly. Two preconfigured
 * instances share one exclusion rule and one date pattern, and differ only in whether null fields
 * are written. Hibernate proxies are serialized as the entity they wrap. Reading always uses the
 * instance without null output, and that setting does not affect parsing.
 */
package framework.common.helpers;

import java.lang.reflect.Type;

import org.hibernate.Hibernate;
import org.hibernate.proxy.HibernateProxy;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSerializer;

/**
 * JSON 转换(Gson，按字段序列化；日期格式 yyyy-MM-dd HH:mm:ss；与 Jackson 一样跳过标注 @JsonIgnore 的字段，如实体间的关联).
 */
public class JsonHelper {

	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static final ExclusionStrategy JSON_IGNORE = new ExclusionStrategy() {

		public boolean shouldSkipField(FieldAttributes field) {
			// Checks for the Jackson annotation, so one marker hides a field from both libraries.
			return field.getAnnotation(JsonIgnore.class) != null;
		}

		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}
	};

	/** 延迟加载的实体代理按其实体输出. */
	private static final JsonSerializer<HibernateProxy> UNPROXY = (proxy, type, context) -> context
			.serialize(Hibernate.unproxy(proxy));

	/**
	 * Registered for the whole type hierarchy so that every runtime proxy subclass matches.
	 * Hibernate.unproxy initializes a lazy proxy, which needs its session to still be open. Gson
	 * instances are thread-safe, so these static singletons are shared by all callers.
	 */
	private static final Gson GSON = new GsonBuilder().setDateFormat(DATE_PATTERN).setExclusionStrategies(JSON_IGNORE)
			.registerTypeHierarchyAdapter(HibernateProxy.class, UNPROXY).create();

	private static final Gson GSON_NULL = new GsonBuilder().setDateFormat(DATE_PATTERN).setExclusionStrategies(JSON_IGNORE)
			.registerTypeHierarchyAdapter(HibernateProxy.class, UNPROXY).serializeNulls().create();

	/**
	 * 对象转 json，值为 null 的属性不输出.
	 */
	public static String objectToJson(Object object) {
		return GSON.toJson(object);
	}

	/**
	 * 对象转 json，值为 null 的属性也输出.
	 */
	public static String objectToJson4Null(Object object) {
		return GSON_NULL.toJson(object);
	}

	public static <T> T jsonToObject(String json, Class<T> objectClass) {
		return GSON.fromJson(json, objectClass);
	}

	/**
	 * json 转对象，类型如 new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType().
	 */
	public static Object jsonToObjectByType(String json, Type type) {
		return GSON.fromJson(json, type);
	}
}

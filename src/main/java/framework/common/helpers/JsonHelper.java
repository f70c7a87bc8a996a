package framework.common.helpers;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON 转换(Gson，按字段序列化；日期格式 yyyy-MM-dd HH:mm:ss).
 */
public class JsonHelper {

	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static final Gson GSON = new GsonBuilder().setDateFormat(DATE_PATTERN).create();

	private static final Gson GSON_NULL = new GsonBuilder().setDateFormat(DATE_PATTERN).serializeNulls().create();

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

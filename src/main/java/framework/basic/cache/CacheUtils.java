/*
 * Keeps string values in one static ConcurrentHashMap shared by the whole process; storing null
 * removes the key, so a later read of it returns null.
 */
package framework.basic.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内缓存.
 */
public class CacheUtils {

	private static final Map<String, String> CACHE = new ConcurrentHashMap<String, String>();

	public static void addChacheValue(String key, String value) {
		if (value == null) {
			CACHE.remove(key);
		} else {
			CACHE.put(key, value);
		}
	}

	/** 没有时返回 null. */
	public static String getChacheValue(String key) {
		return CACHE.get(key);
	}
}

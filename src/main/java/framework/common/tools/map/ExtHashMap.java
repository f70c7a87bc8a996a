/*
 * HashMap with String keys whose putValue returns the map itself, so several entries can be added
 * in one expression.
 */
package framework.common.tools.map;

import java.util.HashMap;

/**
 * 可链式赋值的 HashMap：new ExtHashMap().putValue("mark", m).putValue("enabled", true).
 */
public class ExtHashMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public ExtHashMap putValue(String key, Object value) {
		put(key, value);
		return this;
	}
}

/*
 * Loads properties files from the classpath as UTF-8 and caches each one under the name it was
 * requested by.
 */
package framework.common.tools.prop;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 读取类路径下的属性文件(UTF-8，读后缓存).
 */
public class PropertiesUtils {

	/** 框架缺省属性文件 */
	public static final String DEFAULT_PROPERTIES = "default.properties";

	private static final Map<String, Properties> CACHE = new ConcurrentHashMap<String, Properties>();

	/**
	 * 类路径下的属性文件；文件不存在时返回空的 Properties.
	 */
	public static Properties getProperties(String classpathFileName) {
		// A missing file is cached too, as empty Properties, so it is looked up only once. If load
		// throws, nothing is cached and the next call retries.
		return CACHE.computeIfAbsent(classpathFileName, PropertiesUtils::load);
	}

	/**
	 * 缺省属性文件(default.properties)中 key 的值；文件或 key 不存在时返回 null.
	 */
	public static String getDefaultPropertiesValue(String key) {
		return getProperties(DEFAULT_PROPERTIES).getProperty(key);
	}

	private static Properties load(String name) {
		Properties properties = new Properties();
		// Prefers the thread's context class loader and falls back to this class's loader when
		// none is set.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = PropertiesUtils.class.getClassLoader();
		}
		// ClassLoader resource names take no leading slash, so '/a.properties' and 'a.properties'
		// load the same file but are cached separately.
		try (InputStream in = loader.getResourceAsStream(name.startsWith("/") ? name.substring(1) : name)) {
			if (in != null) {
				// Reading through a UTF-8 reader avoids the ISO-8859-1 decoding that
				// Properties.load(InputStream) applies.
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new IllegalStateException("读取属性文件失败: " + name, e);
		}
		return properties;
	}
}

/*
 * Renders FreeMarker templates from a directory on disk into strings. Each distinct directory
 * string gets one Configuration, built on first use and cached in a concurrent map, and later
 * calls reuse it. Loading and rendering errors surface as IllegalStateException.
 */
package framework.basic.util;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

/**
 * FreeMarker 模板工具.
 */
public class FreemarkerUtil {

	/**
	 * Shared by all threads and never cleared, so it grows by one entry per distinct directory
	 * string.
	 */
	private static final Map<String, Configuration> CONFIGS = new ConcurrentHashMap<String, Configuration>();

	/**
	 * 用 model 渲染 templateDir 目录下的模板 templateName(UTF-8)，返回结果文本.
	 */
	public static String getStringFromFtl(String templateDir, String templateName, Map<String, Object> model) {
		try {
			StringWriter writer = new StringWriter();
			// Directory strings are used as given as cache keys, so "tpl" and "tpl/" get separate
			// configurations.
			CONFIGS.computeIfAbsent(templateDir, FreemarkerUtil::createConfiguration).getTemplate(templateName)
					.process(model, writer);
			return writer.toString();
		} catch (IOException | TemplateException e) {
			throw new IllegalStateException("模板处理失败: " + templateDir + templateName, e);
		}
	}

	private static Configuration createConfiguration(String templateDir) {
		Configuration cfg = new Configuration(Configuration.VERSION_2_3_33);
		try {
			// Fails when the path is missing or not a directory; the exception escapes
			// computeIfAbsent, so nothing is cached and the next call tries again.
			cfg.setDirectoryForTemplateLoading(new File(templateDir));
		} catch (IOException e) {
			throw new IllegalStateException("模板目录不存在: " + templateDir, e);
		}
		cfg.setDefaultEncoding("UTF-8");
		// Template errors are rethrown as TemplateException, which getStringFromFtl then wraps.
		cfg.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
		return cfg;
	}
}

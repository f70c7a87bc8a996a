package framework.basic.service.impl;

/**
 * 操作日志.
 */
public class LoggerService {

	/** 日志保存到数据库(resource.properties 的 logSaveMode，启动时由 ConfigManager 设置). */
	public static boolean IS_DB = true;
}

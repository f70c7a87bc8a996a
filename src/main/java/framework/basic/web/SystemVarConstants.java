package framework.basic.web;

/**
 * 系统变量常量，启动时由 ConfigManager 设定.
 */
public class SystemVarConstants {

	/** web根目录(以分隔符结尾). */
	public static String PROJECT_PATH;

	public static String PROJECT_NAME;

	/** 附件存储方式："2"数据库、"3"MongoDB，其它为磁盘. */
	public static String UPLOAD_TYPE;

	/** 开发模式：系统属性 devMode=true 时视图不缓存. */
	public static Boolean getDevMode() {
		return Boolean.getBoolean("devMode");
	}
}

/*
 * Holds fixed mode names and shared settings that are read at startup. The non-final static fields
 * are plain mutable globals, and their initializers act as defaults until startup code assigns
 * them. MODE starts as the whole-application mode.
 */
package framework.common.tools;

/**
 * 框架常量与启动时由 resource.properties 设定的全局参数(见 ConfigManager).
 */
public class FrameworkConstants {

	/** 部件模式：独立运行的模块工程. */
	public static final String COMPONENT_MODE = "component";

	/** 托管/分布式应用模式. */
	public static final String APPLICATION_MODE = "application";

	/** 整体应用. */
	public static final String APPLICATION_COMPONENT_MODE = "applicationComponent";

	/** 部署模式(deploy.mode). */
	public static String MODE = APPLICATION_COMPONENT_MODE;

	public static String PROJECT_PATH;

	public static String PROJECT_NAME;

	/** web应用的上下文路径，启动时取自 ServletContext. */
	public static String WEB_PROJECT_PATH = "";

	public static String WEB_PROJECT_NAME = "";

	/** 等保级别，"1"时启用 Referer 检查、会话更新与登录锁定. */
	public static String SAFETY_GRADE = "0";

	public static String CACHE_TYPE = "memory";

	public static String DEFAULT_DB_TYPE = "ORACLE";

	public static String SSO_URL;

	public static boolean IS_ESB = false;

	public static boolean IS_ESB4ATTR = false;

	public static boolean IS_IDENTIFYING_CODE = true;

	/** 服务器会执行的扩展名(逗号隔开，首尾带逗号)：上传的附件存放时不留这些扩展名 */
	public static final String SERVER_PAGE_EXTENSIONS = ",jsp,jspf,jspx,xsp,";
}

package framework.right.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import framework.right.domain.AppResource;

/**
 * 权限常量与启动时由 resource.properties 设定的权限参数(见 ConfigManager).
 */
public class RightConstants {

	/** SQL 中携带账户ID的标记：ACCOUNT_INDEX + 账户ID + ACCOUNT_INDEX. */
	public static String ACCOUNT_INDEX = "#ACCOUNT#";

	/** 应用(功能)资源缓存. */
	public static List<AppResource> APPRES_LIST = new ArrayList<AppResource>();

	/** 经ESB取资源时的业务系统ID(agent.oauth.businessSystemId). */
	public static String ESB_BUSINESS_ID;

	/** 初始密码(initPassword). */
	public static String INITIALPASSWORD = "123456";

	/** 自动生成数据权限(isAutoDataowner). */
	public static boolean IS_AUTO_DATAOWNER = true;

	/** 设备登录须绑定IMEI(isImei). */
	public static boolean IS_IMEI = true;

	/** 特权设备登录时附在密码后的标示. */
	public static String PRIVILEGE_PASSWORD = "#PRIVILEGE#";

	/** 权限库类型：ORACLE(默认)、SQLSERVER、MYSQL. */
	public static String RIGHT_DB_TYPE = "ORACLE";

	/** 本系统的业务系统ID(systemId). */
	public static String SYSTEM_ID;

	/** SQL 拦截时按账户ID缓存的用户视图. */
	public static Map<String, UserView> USER_VIEW_MAP = new ConcurrentHashMap<String, UserView>();
}

package framework.basic.service;

import framework.basic.domain.SystemVar;
import framework.common.exception.FrameworkException;

/**
 * 系统变量(键值对). ConfigManager 在其上另有缓存(CacheUtils).
 */
public interface ISystemVarService {

	/** 键为 key 的值，没有该变量时为 null. */
	String getValue(String key);

	/** 键为 key 的系统变量，没有时为 null. */
	SystemVar getSystemVarByKey(String key);

	SystemVar updateSystemVar(SystemVar systemVar) throws FrameworkException;
}

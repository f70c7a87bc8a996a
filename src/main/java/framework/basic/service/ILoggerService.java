package framework.basic.service;

import java.util.Map;

import framework.basic.domain.LogFormat;
import framework.basic.domain.Logger;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

/**
 * 日志格式与操作日志.
 */
public interface ILoggerService {

	/** 键 operatorType 精确匹配，其余键(值带 %)按 like 以 or 连接；空条件取全部. */
	PaginationObject<LogFormat> getLogFormatPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam);

	LogFormat getLogFormatById(String id);

	LogFormat saveLogFormat(LogFormat logFormat);

	LogFormat updateLogFormat(LogFormat logFormat);

	void deleteLogFormatByIds(String[] ids);

	/** 条件同日志格式；按操作时间倒序. */
	PaginationObject<Logger> getLoggerPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam);

	void deleteLoggerByIds(String[] ids);

	/**
	 * 记下一次操作：有 type 与 methodName 的日志格式时，以 p0…pn(params) 与 r(result) 执行其脚本得到日志内容，
	 * 连同当前账户与 ip 保存(IS_DB 为 false 时只写入应用日志). 返回记下的日志，没有日志格式时为 null.
	 */
	Logger log(Class<?> type, String methodName, Object[] params, Object result, String ip) throws Exception;
}

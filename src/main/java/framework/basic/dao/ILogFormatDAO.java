package framework.basic.dao;

import java.util.Map;

import framework.basic.domain.LogFormat;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

public interface ILogFormatDAO extends IBaseDAO<LogFormat, String> {

	/** 分页查询：operatorType 精确匹配，其余键按 like 以 or 连接；按 paginParam 的排序，再按 id 倒序. */
	PaginationObject<LogFormat> getLogFormatPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam);

	/** 类名(简单名或全名)与方法名的日志格式，没有时为 null. */
	LogFormat getLogFormat(Class<?> type, String methodName);
}

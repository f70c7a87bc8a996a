/*
 * Declares the paged search over Logger records; the parameters map supplies both the filter keys
 * and their values, with like patterns prepared by the caller.
 */
package framework.basic.dao;

import java.util.Map;

import framework.basic.domain.Logger;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

public interface ILoggerDAO extends IBaseDAO<Logger, String> {

	/** 分页查询：operatorType 精确匹配，其余键按 like 以 or 连接；按 paginParam 的排序，再按操作时间倒序. */
	PaginationObject<Logger> getLoggerPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam);
}

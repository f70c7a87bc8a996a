/*
 * Declares the paged query of FormItem rows, where the parameters map may carry formId to narrow
 * the result to one form.
 */
package framework.basic.dao;

import java.util.Map;

import framework.basic.domain.FormItem;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

public interface IFormItemDAO extends IBaseDAO<FormItem, String> {

	/** 条件 formId(没有时为全部)，按记录时间. */
	PaginationObject<FormItem> getFormItemPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam);
}

/*
 * Declares the paged query of FormItemBar options for one form item; the parameters map supplies
 * the formItemId named value.
 */
package framework.basic.dao;

import java.util.Map;

import framework.basic.domain.FormItemBar;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

public interface IFormItemBarDAO extends IBaseDAO<FormItemBar, String> {

	/** 条件 formItemId，按记录时间. */
	PaginationObject<FormItemBar> getFormItemBarPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam);
}

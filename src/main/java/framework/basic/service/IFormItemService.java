/*
 * Service contract for form items: lookup by id, paged listing by form, adding with key checks,
 * updating, and deleting together with their options.
 */
package framework.basic.service;

import java.util.Map;

import framework.basic.domain.FormItem;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.exception.FrameworkException;

/**
 * 表单项.
 */
public interface IFormItemService {

	FormItem getById(String id);

	/** 条件 formId(没有时为全部)，按记录时间. */
	PaginationObject<FormItem> getFormItemPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam);

	/** 新增到表单 form.id 中：标识须为用户表单存值的属性名(field01-field10)且在表单内不重复. */
	FormItem save(FormItem formItem) throws FrameworkException;

	/**
	 * Unlike save, update declares no checked exception.
	 */
	FormItem update(FormItem formItem);

	/** 删除表单项及其条目. */
	void deleteByIds(String[] ids);
}

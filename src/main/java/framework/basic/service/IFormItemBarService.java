/*
 * Service contract for form-item options: lookup by id, paged listing, single add, update and
 * delete, and a batch submit that adds or updates each option in the list.
 */
package framework.basic.service;

import java.util.List;
import java.util.Map;

import framework.basic.domain.FormItemBar;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

/**
 * 表单项的条目(选项).
 */
public interface IFormItemBarService {

	FormItemBar getById(String id);

	/** 条件 formItemId，按记录时间. */
	PaginationObject<FormItemBar> getFormItemBarPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam);

	/** 新增到表单项 formItem.id 中，保存后参数带有新的 id. */
	FormItemBar save(FormItemBar formItemBar);

	FormItemBar update(FormItemBar formItemBar);

	void deleteByIds(String[] ids);

	/** 批量提交：没有 id(或 id 不存在)的新增，其余修改文字与值. */
	void submitData(List<FormItemBar> formItemBars);
}

/*
 * Declares Form persistence beyond IBaseDAO: a paged search whose parameters map supplies the
 * named query values, a list by status, and a write of the workflow form resource keyed by id.
 */
package framework.basic.dao;

import java.util.List;
import java.util.Map;

import framework.basic.domain.Form;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

public interface IFormDAO extends IBaseDAO<Form, String> {

	/** 条件 name(like)，新的在前. */
	PaginationObject<Form> getFormPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam);

	/** 状态为 status 的表单，按名称. */
	List<Form> findByStatus(Integer status);

	/** 登记(或更新)以 id 为主键的流程表单资源，单个、批量与移动端地址都为 url. */
	void saveFormResource(String id, String url);
}

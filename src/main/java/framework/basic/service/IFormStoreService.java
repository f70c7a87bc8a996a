/*
 * Service contract for user form records: saving, updating and deleting them, paging by form and
 * recorder, and submitting one to a workflow. It also loads the form configuration and the tree of
 * form categories with their published forms.
 */
package framework.basic.service;

import java.util.List;
import java.util.Map;

import framework.basic.domain.Form;
import framework.basic.domain.FormStore;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.exception.FrameworkException;
import framework.common.tree.domain.TreeModel;

/**
 * 用户表单记录. 保存时按表单项的校验规则检查必填项(规则 1)，空着的拒绝.
 */
public interface IFormStoreService {

	/** 提交到流程 processDefinitionKey 之前保存(没有 id 时新增)，状态为审批中. */
	FormStore submitForm(FormStore formStore, String processDefinitionKey) throws FrameworkException;

	Form queryFormConfig(String formId);

	FormStore queryFormStoreById(String id);

	/** 条件 formId、accountId(记录人)，新的在前. */
	PaginationObject<FormStore> queryListByParam(Map<String, Object> parameters, PaginationParam paginParam);

	/** 新增，状态为未提交. */
	FormStore save(FormStore formStore) throws FrameworkException;

	/**
	 * Update throws the same checked FrameworkException as save, so callers must handle a rejected
	 * record on every write.
	 */
	FormStore update(FormStore formStore) throws FrameworkException;

	void delete(String[] ids);

	/** 表单分类(数据字典 formType 的值为 id)及其下已发布的表单(parentId 为分类). */
	List<TreeModel> queryFormTypeAndForms();
}

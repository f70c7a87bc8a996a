/*
 * Stores records filled in on published forms and also acts as the process handler whose
 * changeBizState sets a record's status. save and update first run check, which needs the form to
 * exist and its required items to be non-blank. submitForm marks a record running and then saves
 * or updates it. queryFormTypeAndForms builds a flat tree of form types taken from the "formType"
 * code group, with the published forms as their children.
 */
package framework.basic.service.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.basic.dao.IFormDAO;
import framework.basic.dao.IFormStoreDAO;
import framework.basic.domain.Form;
import framework.basic.domain.FormItem;
import framework.basic.domain.FormStore;
import framework.basic.dto.CodeDTO;
import framework.basic.service.ICodeService;
import framework.basic.service.IFormStoreService;
import framework.bpm.extention.bizform.IBizProcessHandler;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.exception.FrameworkException;
import framework.common.tree.domain.TreeModel;

/**
 * 用户表单记录服务，也是用户表单流程的业务处理器(serviceBean formStoreService)：流程改变记录的状态.
 */
@Service
public class FormStoreService implements IFormStoreService, IBizProcessHandler {

	/** 未提交. */
	public static final String STATUS_NEW = "0";

	@Resource
	private IFormStoreDAO formStoreDAO;

	@Resource
	private IFormDAO formDAO;

	@Resource
	private ICodeService codeService;

	@Override
	@Transactional(rollbackFor = Exception.class)
	public FormStore submitForm(FormStore formStore, String processDefinitionKey) throws FrameworkException {
		// The process key is only checked for presence; this method does not use it otherwise.
		if (StringUtils.isEmpty(processDefinitionKey)) {
			throw new FrameworkException("FORM004", "请选择流程");
		}
		// The status is set before saving, so save keeps it instead of falling back to STATUS_NEW.
		formStore.setStatus(STATE_RUNNING);
		// An empty id means the record is new and is inserted; otherwise the existing record is
		// updated.
		return StringUtils.isEmpty(formStore.getId()) ? save(formStore) : update(formStore);
	}

	@Override
	public Form queryFormConfig(String formId) {
		return formDAO.get(formId);
	}

	@Override
	public FormStore queryFormStoreById(String id) {
		return formStoreDAO.get(id);
	}

	@Override
	public PaginationObject<FormStore> queryListByParam(Map<String, Object> parameters, PaginationParam paginParam) {
		return formStoreDAO.queryListByParam(parameters, paginParam);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public FormStore save(FormStore formStore) throws FrameworkException {
		check(formStore);
		// save always stamps the current time, whereas update fills the date only when it is
		// missing.
		formStore.setRecordDate(new Date());
		// An empty status defaults to STATUS_NEW ("0").
		formStore.setStatus(StringUtils.defaultIfEmpty(formStore.getStatus(), STATUS_NEW));
		return formStoreDAO.save(formStore);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public FormStore update(FormStore formStore) throws FrameworkException {
		check(formStore);
		if (formStore.getRecordDate() == null) {
			formStore.setRecordDate(new Date());
		}
		return formStoreDAO.update(formStore);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void delete(String[] ids) {
		formStoreDAO.removeById(ids);
	}

	@Override
	public List<TreeModel> queryFormTypeAndForms() {
		List<TreeModel> result = new ArrayList<TreeModel>();
		// Only direct children of the "formType" group are used. Type nodes are keyed by the
		// code's value, so a form is linked under a type only when its formTypeId equals that
		// value.
		for (CodeDTO type : codeService.getCodesByMark("formType", false)) {
			result.add(node(type.getValue(), type.getName(), null, true));
		}
		// Forms with any status other than STATUS_PUBLISHED are left out of the tree.
		for (Form form : formDAO.findByStatus(FormService.STATUS_PUBLISHED)) {
			result.add(node(form.getId(), form.getName(), form.getFormTypeId(), false));
		}
		return result;
	}

	/** 记录不存在时不处理. */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public void changeBizState(String businessKey, String state) {
		// businessKey is the FormStore id.
		FormStore formStore = formStoreDAO.get(businessKey);
		if (formStore != null) {
			formStore.setStatus(state);
		}
	}

	/** 表单须存在；校验规则为 1(必填)的表单项不能为空. */
	private void check(FormStore formStore) throws FrameworkException {
		Form form = formDAO.get(formStore.getFormId());
		if (form == null) {
			throw new FrameworkException("FORM001", "表单不存在");
		}
		// Each item identifier names a FormStore bean property, which is read through its getter.
		BeanWrapper values = new BeanWrapperImpl(formStore);
		for (FormItem item : form.getFormItems()) {
			// Items whose identifier is not a readable property are skipped without an error. The
			// value is cast to String, so a non-String property would fail here.
			if ("1".equals(item.getCheckRule()) && values.isReadableProperty(item.getIdentifier())
					&& StringUtils.isBlank((String) values.getPropertyValue(item.getIdentifier()))) {
				throw new FrameworkException("FORM005", item.getName() + "不能为空");
			}
		}
	}

	private static TreeModel node(String id, String name, String parentId, boolean isParent) {
		TreeModel node = new TreeModel();
		node.setId(id);
		node.setName(name);
		node.setParentId(parentId);
		node.setIsParent(isParent);
		return node;
	}
}

/*
 * Manages the items (fields) of a Form. save checks that the form exists, that the identifier
 * matches FormStore.FIELD_PATTERN and that no other item of that form already uses it, then links
 * the item into the form's collection. update passes straight to the DAO without these checks;
 * delete also unlinks the item from its form.
 */
package framework.basic.service.impl;

import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.basic.dao.IFormDAO;
import framework.basic.dao.IFormItemDAO;
import framework.basic.domain.Form;
import framework.basic.domain.FormItem;
import framework.basic.domain.FormStore;
import framework.basic.service.IFormItemService;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.exception.FrameworkException;

@Service
public class FormItemService implements IFormItemService {

	@Resource
	private IFormItemDAO formItemDAO;

	@Resource
	private IFormDAO formDAO;

	@Override
	public FormItem getById(String id) {
		return formItemDAO.get(id);
	}

	@Override
	public PaginationObject<FormItem> getFormItemPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {
		return formItemDAO.getFormItemPaginationObjectByParams4HQL(parameters, paginParam);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public FormItem save(FormItem formItem) throws FrameworkException {
		// The form is reloaded by id; a missing reference and an unknown id both give FORM001.
		Form form = formItem.getForm() == null ? null : formDAO.get(formItem.getForm().getId());
		if (form == null) {
			throw new FrameworkException("FORM001", "表单不存在");
		}
		// A null identifier is rejected before matches is called. The identifier must fit the
		// pattern because FormStoreService reads record values through the property it names.
		if (formItem.getIdentifier() == null || !formItem.getIdentifier().matches(FormStore.FIELD_PATTERN)) {
			throw new FrameworkException("FORM002", "标识须为 field01 至 field10 之一");
		}
		// Duplicates are checked only against the items the form holds now, and only on save.
		for (FormItem other : form.getFormItems()) {
			if (formItem.getIdentifier().equals(other.getIdentifier())) {
				throw new FrameworkException("FORM003", "标识 " + other.getIdentifier() + " 已被表单项“" + other.getName() + "”使用");
			}
		}
		formItem.setForm(form);
		// The item is added to the form's collection so both sides of the association agree.
		form.getFormItems().add(formItem);
		if (formItem.getRecordDate() == null) {
			formItem.setRecordDate(new Date());
		}
		return formItemDAO.save(formItem);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public FormItem update(FormItem formItem) {
		return formItemDAO.update(formItem);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteByIds(String[] ids) {
		// ids must not be null; unknown ids are skipped.
		for (String id : ids) {
			FormItem formItem = formItemDAO.get(id);
			if (formItem != null) {
				formItem.getForm().getFormItems().remove(formItem);
				formItemDAO.remove(formItem);
			}
		}
	}
}

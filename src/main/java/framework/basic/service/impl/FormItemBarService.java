/*
 * Manages FormItemBar records that belong to a FormItem and keeps the owning item's formItemBars
 * collection in step on save and delete. submitData merges a submitted list: entries whose id is
 * blank or unknown are inserted through save, and for known entries only text and val are copied
 * onto the loaded record.
 */
package framework.basic.service.impl;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

import framework.basic.dao.IFormItemBarDAO;
import framework.basic.dao.IFormItemDAO;
import framework.basic.domain.FormItem;
import framework.basic.domain.FormItemBar;
import framework.basic.service.IFormItemBarService;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

@Service
public class FormItemBarService implements IFormItemBarService {

	@Resource
	private IFormItemBarDAO formItemBarDAO;

	@Resource
	private IFormItemDAO formItemDAO;

	@Override
	public FormItemBar getById(String id) {
		return formItemBarDAO.get(id);
	}

	@Override
	public PaginationObject<FormItemBar> getFormItemBarPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {
		return formItemBarDAO.getFormItemBarPaginationObjectByParams4HQL(parameters, paginParam);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public FormItemBar save(FormItemBar formItemBar) {
		// The owning item is reloaded by id. A missing reference or an unknown id fails the Assert
		// with IllegalArgumentException, which rolls the transaction back.
		FormItem formItem = formItemBar.getFormItem() == null ? null : formItemDAO.get(formItemBar.getFormItem().getId());
		Assert.notNull(formItem, "表单项不存在");
		formItemBar.setFormItem(formItem);
		// The bar is added to the owner's collection as well, so both sides of the association
		// match within this session.
		formItem.getFormItemBars().add(formItemBar);
		if (formItemBar.getRecordDate() == null) {
			formItemBar.setRecordDate(new Date());
		}
		return formItemBarDAO.save(formItemBar);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public FormItemBar update(FormItemBar formItemBar) {
		return formItemBarDAO.update(formItemBar);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteByIds(String[] ids) {
		// ids must not be null; ids that match no record are skipped.
		for (String id : ids) {
			FormItemBar formItemBar = formItemBarDAO.get(id);
			if (formItemBar != null) {
				// The bar is taken out of its owner's collection before it is removed.
				formItemBar.getFormItem().getFormItemBars().remove(formItemBar);
				formItemBarDAO.remove(formItemBar);
			}
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void submitData(List<FormItemBar> formItemBars) {
		for (FormItemBar formItemBar : formItemBars) {
			FormItemBar old = StringUtils.isBlank(formItemBar.getId()) ? null : formItemBarDAO.get(formItemBar.getId());
			if (old == null) {
				// The id is cleared so that a stale id that matched no record is not carried into
				// the insert.
				formItemBar.setId(null);
				save(formItemBar);
			} else {
				// Only text and val are copied, and no update call follows; other submitted fields
				// are ignored.
				old.setText(formItemBar.getText());
				old.setVal(formItemBar.getVal());
			}
		}
	}
}

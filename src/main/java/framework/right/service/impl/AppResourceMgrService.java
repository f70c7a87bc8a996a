/*
 * Reads application resources and saves edits to them. An update copies the form's values onto the
 * stored entity, keeps the stored values of the KEPT columns and stamps the modify time.
 */
package framework.right.service.impl;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.common.dao.IBaseDAO;
import framework.right.dao.IAppResourceDAO;
import framework.right.domain.AppResource;
import framework.right.service.IAppResourceMgrService;
import framework.web.ui.UIComponents;

@Service
public class AppResourceMgrService implements IAppResourceMgrService {

	/** 表单不带的列，保存时保留库中的值. */
	private static final String[] KEPT = { "id", "parent", "layerOrder", "enabled", "isRegister", "recorder", "recordDate", "modifier", "modifyDate" };

	@Resource
	private IAppResourceDAO appResourceDAO;

	@Override
	public List<AppResource> getAppResourceList() {
		// Ordered by layerOrder first and orderNo second.
		return appResourceDAO.list(new IBaseDAO.Order[] { IBaseDAO.Order.create("layerOrder", false), IBaseDAO.Order.create("orderNo", false) });
	}

	@Override
	public AppResource getAppResourceById(String id) {
		return StringUtils.isBlank(id) ? null : appResourceDAO.get(id);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public AppResource updateAppResource(AppResource appResource) {
		// The id must refer to an existing resource. The stored entity is the one written, so
		// columns in KEPT never take values from the form.
		AppResource stored = appResourceDAO.get(appResource.getId());
		UIComponents.transform(appResource, stored, KEPT, (String[]) null);
		stored.setModifyDate(new Date());
		return appResourceDAO.update(stored);
	}
}

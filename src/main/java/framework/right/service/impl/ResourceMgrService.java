package framework.right.service.impl;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import framework.common.dao.IBaseDAO;
import framework.common.tree.domain.TreeModel;
import framework.right.dao.IAppResourceDAO;
import framework.right.domain.Account;
import framework.right.domain.AppResource;
import framework.right.service.IResourceMgrService;
import framework.web.ui.UIComponents;

@Service
public class ResourceMgrService implements IResourceMgrService {

	@Resource
	private IAppResourceDAO appResourceDAO;

	@Override
	public List<AppResource> getAppResourceList() {
		return appResourceDAO.list(new IBaseDAO.Order[] { IBaseDAO.Order.create("layerOrder", false),
				IBaseDAO.Order.create("orderNo", false) });
	}

	@Override
	public List<TreeModel> getAppResourceTreeListByActIdAndSysIdByMenu(Account account, String systemId) {
		return toTree(appResourceDAO.getMenuResources(systemId, null));
	}

	@Override
	public List<TreeModel> getAppResourceTreeListByAcoountIdAndSysIdByMenu(Account account, String systemId) {
		return toTree(appResourceDAO.getMenuResources(systemId, account.getId()));
	}

	/** 资源转为树节点，parentId 为上级资源. */
	private static List<TreeModel> toTree(List<AppResource> resources) {
		return UIComponents.transformList(resources, TreeModel.class, new String[] { "parentId:parent.id" });
	}
}

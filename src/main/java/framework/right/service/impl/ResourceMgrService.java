package framework.right.service.impl;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import framework.common.dao.IBaseDAO;
import framework.right.dao.IAppResourceDAO;
import framework.right.domain.AppResource;
import framework.right.service.IResourceMgrService;

@Service
public class ResourceMgrService implements IResourceMgrService {

	@Resource
	private IAppResourceDAO appResourceDAO;

	@Override
	public List<AppResource> getAppResourceList() {
		return appResourceDAO.list(new IBaseDAO.Order[] { IBaseDAO.Order.create("layerOrder", false),
				IBaseDAO.Order.create("orderNo", false) });
	}
}

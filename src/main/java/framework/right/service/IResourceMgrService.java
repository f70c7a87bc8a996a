package framework.right.service;

import java.util.List;

import framework.right.domain.AppResource;

/**
 * 资源管理.
 */
public interface IResourceMgrService {

	/** 全部功能(应用)资源，按层次码排序. */
	List<AppResource> getAppResourceList();
}

package framework.right.service;

import java.util.List;

import framework.common.tree.domain.TreeModel;
import framework.right.domain.Account;
import framework.right.domain.AppResource;

/**
 * 资源管理.
 */
public interface IResourceMgrService {

	/** 全部功能(应用)资源，按层次码排序. */
	List<AppResource> getAppResourceList();

	/** 业务系统的全部菜单资源(超级管理员、系统管理员)，为树节点. */
	List<TreeModel> getAppResourceTreeListByActIdAndSysIdByMenu(Account account, String systemId);

	/** 业务系统中账户经其角色可访问的菜单资源，为树节点. */
	List<TreeModel> getAppResourceTreeListByAcoountIdAndSysIdByMenu(Account account, String systemId);
}

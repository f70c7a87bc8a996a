package framework.right.dao;

import java.util.List;

import framework.common.dao.IBaseDAO;
import framework.right.domain.AppResource;

public interface IAppResourceDAO extends IBaseDAO<AppResource, String> {

	/**
	 * 业务系统中启用的目录与功能资源(菜单)，按层次码排序；accountId 不为 null 时只取该账户经其角色得到功能授权
	 * (function:资源ID:view|exec)的.
	 */
	List<AppResource> getMenuResources(String systemId, String accountId);
}

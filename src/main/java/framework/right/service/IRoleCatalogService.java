/*
 * Declares lookup, listing, creation, update and logical deletion of role catalogs, which form a
 * tree through the parent id; disabling a catalog also disables the catalogs below it.
 */
package framework.right.service;

import java.util.List;

import framework.right.domain.RoleCatalog;

/**
 * 角色目录(树形，parent 为上级目录ID).
 */
public interface IRoleCatalogService {

	/** id 为空或不存在时为 null. */
	RoleCatalog getRoleCatalogById(String id);

	/** 全部可用目录. */
	List<RoleCatalog> getRoleCatalogList();

	/** 业务系统的可用目录. */
	List<RoleCatalog> getRoleCatalogListByBusinessSystemId(String businessSystemId);

	/** 新建目录(舍弃新建表单的临时ID)，上级为 parentId. */
	void saveRoleCatalog(RoleCatalog roleCatalog, String parentId);

	void updateRoleCatalog(RoleCatalog roleCatalog);

	/** 逻辑删除目录及其下级目录. */
	void disableRoleCatalogByIds(String[] ids);
}

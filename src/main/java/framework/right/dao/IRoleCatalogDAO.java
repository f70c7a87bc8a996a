/*
 * Generic DAO for role catalogs, with only the inherited base operations.
 */
package framework.right.dao;

import framework.common.dao.IBaseDAO;
import framework.right.domain.RoleCatalog;

public interface IRoleCatalogDAO extends IBaseDAO<RoleCatalog, String> {
}

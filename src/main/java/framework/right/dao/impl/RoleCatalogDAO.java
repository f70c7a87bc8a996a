/*
 * Repository for RoleCatalog entities with string ids, adding nothing to the inherited operations.
 */
package framework.right.dao.impl;

import org.springframework.stereotype.Repository;

import framework.right.dao.IRoleCatalogDAO;
import framework.right.domain.RoleCatalog;

@Repository
public class RoleCatalogDAO extends RightBasePerssionDAO<RoleCatalog, String> implements IRoleCatalogDAO {
}

/*
 * Generic DAO for entity resources, with only the inherited base operations.
 */
package framework.right.dao;

import framework.common.dao.IBaseDAO;
import framework.right.domain.EntityResource;

public interface IEntityResourceDAO extends IBaseDAO<EntityResource, String> {
}

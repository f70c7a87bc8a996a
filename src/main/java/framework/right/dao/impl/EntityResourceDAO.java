/*
 * Generic DAO for entity resources, with only the inherited base operations.
 */
package framework.right.dao.impl;

import org.springframework.stereotype.Repository;

import framework.right.dao.IEntityResourceDAO;
import framework.right.domain.EntityResource;

@Repository
public class EntityResourceDAO extends RightBasePerssionDAO<EntityResource, String> implements IEntityResourceDAO {
}

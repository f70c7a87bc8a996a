/*
 * Repository for PropertyResource entities with string ids, relying only on inherited base
 * operations.
 */
package framework.right.dao.impl;

import org.springframework.stereotype.Repository;

import framework.right.dao.IPropertyResourceDAO;
import framework.right.domain.PropertyResource;

@Repository
public class PropertyResourceDAO extends RightBasePerssionDAO<PropertyResource, String> implements IPropertyResourceDAO {
}

/*
 * Generic DAO for property resources, with only the inherited base operations.
 */
package framework.right.dao;

import framework.common.dao.IBaseDAO;
import framework.right.domain.PropertyResource;

public interface IPropertyResourceDAO extends IBaseDAO<PropertyResource, String> {
}

/*
 * Generic DAO for layer resources, with only the inherited base operations.
 */
package framework.right.dao;

import framework.common.dao.IBaseDAO;
import framework.right.domain.LayerResource;

public interface ILayerResourceDAO extends IBaseDAO<LayerResource, String> {
}

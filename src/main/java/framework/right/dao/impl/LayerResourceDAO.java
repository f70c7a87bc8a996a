/*
 * Generic DAO for layer resources, with only the inherited base operations.
 */
package framework.right.dao.impl;

import org.springframework.stereotype.Repository;

import framework.right.dao.ILayerResourceDAO;
import framework.right.domain.LayerResource;

@Repository
public class LayerResourceDAO extends RightBasePerssionDAO<LayerResource, String> implements ILayerResourceDAO {
}

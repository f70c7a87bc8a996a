/*
 * DAO for layer resource grants; it adds a lookup of one role's grants on one layer resource.
 */
package framework.right.dao;

import java.util.List;

import framework.common.dao.IBaseDAO;
import framework.right.domain.LayerResourceGrant;

public interface ILayerResourceGrantDAO extends IBaseDAO<LayerResourceGrant, String> {

	/** 角色在该层级资源上的授权. */
	List<LayerResourceGrant> getLayerResourceGrantByLayerIdAndRoleId(String layerId, String roleId);
}

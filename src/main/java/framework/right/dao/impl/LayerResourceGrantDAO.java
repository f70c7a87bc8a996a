/*
 * Layer resource grant repository. It adds a single HQL lookup, by layer resource and role, to the
 * inherited base operations.
 */
package framework.right.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.right.dao.ILayerResourceGrantDAO;
import framework.right.domain.LayerResourceGrant;

@Repository
public class LayerResourceGrantDAO extends RightBasePerssionDAO<LayerResourceGrant, String> implements ILayerResourceGrantDAO {

	@Override
	@SuppressWarnings("unchecked")
	public List<LayerResourceGrant> getLayerResourceGrantByLayerIdAndRoleId(String layerId, String roleId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("layerId", layerId);
		params.put("roleId", roleId);
		// Both IDs are matched by equality, and the rows are sorted by permission so that the
		// result order is stable for the same data.
		return getSQLSupportDAO().findListByQueryString(
				"from LayerResourceGrant where layerResource.id = :layerId and role.id = :roleId order by permission", params);
	}
}

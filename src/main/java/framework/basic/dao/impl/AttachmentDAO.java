/*
 * Runs the two attachment lookups as JPQL through the inherited SQL support DAO, binding every
 * value as a named parameter.
 */
package framework.basic.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.basic.dao.IAttachmentDAO;
import framework.basic.domain.Attachment;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class AttachmentDAO extends RightBasePerssionDAO<Attachment, String> implements IAttachmentDAO {

	@SuppressWarnings("unchecked")
	@Override
	public List<Attachment> getAttachmentListByEntity(String entityId, String entityName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("entityId", entityId);
		params.put("entityName", entityName);
		// Ordering by uploadTime and then id keeps attachments uploaded at the same instant in a
		// fixed order between calls.
		return getSQLSupportDAO().findListByQueryString("select a from Attachment a where a.entityId = :entityId"
				+ " and a.entityName = :entityName order by a.uploadTime, a.id", params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Attachment> getAttachmentListByIds(List<String> ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", ids);
		// The ids list is bound as one collection parameter, which the JPA provider expands into
		// the in clause.
		return getSQLSupportDAO().findListByQueryString(
				"select a from Attachment a where a.id in (:ids) order by a.uploadTime, a.id", params);
	}
}

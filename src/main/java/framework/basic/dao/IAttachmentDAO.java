/*
 * Declares lookups of Attachment rows by owning entity or by a list of ids, on top of the generic
 * IBaseDAO operations.
 */
package framework.basic.dao;

import java.util.List;

import framework.basic.domain.Attachment;
import framework.common.dao.IBaseDAO;

public interface IAttachmentDAO extends IBaseDAO<Attachment, String> {

	/** 实体的附件，按上传先后排序. */
	List<Attachment> getAttachmentListByEntity(String entityId, String entityName);

	/** id 在 ids 中的附件，按上传先后排序. */
	List<Attachment> getAttachmentListByIds(List<String> ids);
}

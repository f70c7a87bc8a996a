package framework.basic.service;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import framework.basic.domain.Attachment;
import framework.common.exception.FrameworkException;

/**
 * 附件：内容按 SystemVarConstants.UPLOAD_TYPE 存放，"2" 数据库 LOB，"3" MongoDB GridFS，其它只在磁盘(上传目录)；
 * 磁盘上总有一份.
 */
public interface IAttachmentService {

	/**
	 * 实体 entityName 的附件目录：附件根目录(系统变量 upload.path，$p 为项目路径；未设置时为 项目路径/attachment/)下的同名子目录，以分隔符结尾.
	 */
	String getUploadPath(String entityName);

	/** 登记已存到 getUploadPath(entityName) 下的文件 file(原名 attaName)，按存储方式另存其内容，返回附件 id. */
	String addAttachment(File file, String entityId, String entityName, String attaName) throws FrameworkException;

	/** 实体的附件，按上传先后排序；没有时为空列表. */
	List<Attachment> getAttachmentListByEntity(String entityId, String entityName);

	/** id 在 ids 中的附件(空白的 id 略过). */
	List<Attachment> getAttachmentListByIds(String[] ids);

	/** 删除附件及其内容. */
	void deleteAttachmentById(String id);

	/**
	 * 附件的内容与说明：inputStream、fileName(原名)、entityName、filePath(磁盘上的文件)；附件不存在时为空 Map.
	 * isEsb 为 true 时经服务总线调用 serviceId(AttachmentWebService)取得.
	 */
	Map<String, Object> getAttachmentMessage(String attId, Boolean isEsb, String serviceId);

	Attachment updateAttachment(Attachment attachment);

	/** 实体的附件原名，与 getAttachmentListByEntity 同序. */
	String[] getAttachmentNames(String entityId, String entityName);

	/** 把附件(如以临时 id 上传的)归到实体 entityId 下. */
	void updateAttachmentsWithEntity(String[] attachmentIds, String entityId);

	/** 以 content(读后关闭)替换附件的内容(在线编辑后保存). */
	void updateAttachmentContent(String attId, InputStream content) throws FrameworkException;
}

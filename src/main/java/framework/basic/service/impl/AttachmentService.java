/*
 * Stores and serves file attachments. Each upload is first a file in the entity's folder under the
 * upload root. addAttachment then records its metadata and, depending on
 * SystemVarConstants.UPLOAD_TYPE, copies the content to a database LOB or to GridFS, keeping the
 * returned id as the file id. Reads, replacements and deletes go through store, open and
 * removeStored, which choose the backend from the current UPLOAD_TYPE on each call.
 */
package framework.basic.service.impl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.google.gson.reflect.TypeToken;

import framework.basic.cache.CacheUtils;
import framework.basic.dao.IAttachmentDAO;
import framework.basic.domain.Attachment;
import framework.basic.domain.MongoDBFile;
import framework.basic.service.IAttachmentService;
import framework.basic.service.ILOBService;
import framework.basic.service.IMongoDBFileService;
import framework.basic.service.ISystemVarService;
import framework.basic.web.SystemVarConstants;
import framework.common.exception.FrameworkException;
import framework.common.helpers.JsonHelper;
import framework.common.tools.FrameworkConstants;
import framework.common.tools.ext.FileUtils;
import framework.unity.front.agent.EsbAgent;
import framework.unity.front.agent.convert.DefaultResponseJsonConvert;

@Service("attachmentService")
public class AttachmentService implements IAttachmentService {

	private static final String UPLOAD_PATH = "upload.path";

	@Resource
	private ISystemVarService systemVarService;

	@Resource
	private IAttachmentDAO attachmentDAO;

	@Resource
	private ILOBService lobService;

	@Resource
	private IMongoDBFileService mongoDBFileService;

	@Override
	public String getUploadPath(String entityName) {
		String root = getUploadRoot();
		if (StringUtils.isBlank(entityName)) {
			return root;
		}
		// Any segment equal to ".." (split on / or \) is refused. For example, "a/../b" throws,
		// while "a..b" passes.
		for (String part : entityName.split("[/\\\\]")) {
			if ("..".equals(part)) {
				throw new IllegalArgumentException("实体名不能含上级目录: " + entityName);
			}
		}
		// Leading separators are stripped so the name is appended below the root. For example,
		// root "/data/att/" and "/news" give "/data/att/news/" where the separator is "/".
		return root + StringUtils.stripStart(entityName, "/\\") + File.separator;
	}

	/**
	 * 附件根目录：启动时 InitFrameworkCache 放入缓存的 upload.path；启动缓存之前(ConfigManager.loadProjectPath)取系统变量.
	 */
	private String getUploadRoot() {
		String projectPath = StringUtils.defaultString(FrameworkConstants.PROJECT_PATH);
		String root = CacheUtils.getChacheValue(UPLOAD_PATH);
		// Only a missing cache entry falls back to the system variable. A cached blank value goes
		// straight to the default folder.
		if (root == null) {
			root = systemVarService.getValue(UPLOAD_PATH);
		}
		if (StringUtils.isBlank(root)) {
			return projectPath + "attachment" + File.separator;
		}
		// For example, project path "/app/" and the value "$pfiles" give "/app/files/".
		root = root.replace("$p", projectPath);
		return root.endsWith("/") || root.endsWith("\\") ? root : root + File.separator;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public String addAttachment(File file, String entityId, String entityName, String attaName) throws FrameworkException {
		Attachment attachment = new Attachment();
		attachment.setName(attaName);
		// fileName is the name on disk, while name and the file type come from the original name
		// attaName.
		attachment.setFileName(file.getName());
		attachment.setFileType(FileUtils.getFileNameSuffix(attaName));
		attachment.setSize(file.length());
		attachment.setEntityId(entityId);
		attachment.setEntityName(entityName);
		attachment.setUploadTime(new Date());
		try {
			// store closes the stream on every backend. An IOException, including a missing file,
			// becomes a FrameworkException, which rolls back the transaction.
			attachment.setFileId(store(new FileInputStream(file), attaName));
		} catch (IOException e) {
			throw new FrameworkException(e);
		}
		return attachmentDAO.save(attachment).getId();
	}

	/** 按存储方式另存内容(读后关闭)，返回 LOB 或 GridFS 文件的 id；磁盘方式为 null. */
	private String store(InputStream content, String name) throws IOException {
		if ("2".equals(SystemVarConstants.UPLOAD_TYPE)) {
			return lobService.saveLOBFileByStream(content);
		}
		if ("3".equals(SystemVarConstants.UPLOAD_TYPE)) {
			MongoDBFile file = new MongoDBFile();
			file.setFileName(name);
			file.setFile(content);
			return mongoDBFileService.saveMongoDBFile(file).getId();
		}
		// Disk storage keeps no second copy: the stream is only closed, and the file id is null.
		content.close();
		return null;
	}

	/**
	 * For disk storage nothing is removed here; the caller deletes the disk file.
	 */
	private void removeStored(String fileId) {
		if ("2".equals(SystemVarConstants.UPLOAD_TYPE)) {
			lobService.deleteLOBFileById(fileId);
		} else if ("3".equals(SystemVarConstants.UPLOAD_TYPE)) {
			mongoDBFileService.deleteMongoDBFileById(fileId);
		}
	}

	/** 附件的内容，按存储方式读取. */
	private InputStream open(Attachment attachment) throws IOException {
		if ("2".equals(SystemVarConstants.UPLOAD_TYPE)) {
			return lobService.getInputStreamByLOBFileId(attachment.getFileId());
		}
		if ("3".equals(SystemVarConstants.UPLOAD_TYPE)) {
			MongoDBFile file = mongoDBFileService.getMongoDBFileById(attachment.getFileId());
			return file == null ? null : file.getFile();
		}
		// Disk storage reads the file at the entity folder plus its disk name, and a missing file
		// throws FileNotFoundException.
		return new FileInputStream(getUploadPath(attachment.getEntityName()) + attachment.getFileName());
	}

	@Override
	public List<Attachment> getAttachmentListByEntity(String entityId, String entityName) {
		return attachmentDAO.getAttachmentListByEntity(entityId, entityName);
	}

	@Override
	public List<Attachment> getAttachmentListByIds(String[] ids) {
		List<String> list = new ArrayList<String>();
		for (String id : ids == null ? new String[0] : ids) {
			if (StringUtils.isNotBlank(id)) {
				list.add(id);
			}
		}
		// With no usable id, the DAO is not called and a new empty list is returned.
		return list.isEmpty() ? new ArrayList<Attachment>() : attachmentDAO.getAttachmentListByIds(list);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteAttachmentById(String id) {
		Attachment attachment = attachmentDAO.get(id);
		// An unknown id is ignored. Otherwise the disk copy is deleted quietly even if absent,
		// then the stored copy, then the row.
		if (attachment != null) {
			org.apache.commons.io.FileUtils.deleteQuietly(new File(getUploadPath(attachment.getEntityName()) + attachment.getFileName()));
			removeStored(attachment.getFileId());
			attachmentDAO.remove(attachment);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> getAttachmentMessage(String attId, Boolean isEsb, String serviceId) {
		Map<String, Object> message = new HashMap<String, Object>();
		try {
			Attachment attachment;
			InputStream inputStream = null;
			// With isEsb, the record is fetched from the remote service by id. Its content arrives
			// as a string and is turned back into a stream.
			if (Boolean.TRUE.equals(isEsb)) {
				EsbAgent agent = new EsbAgent(new DefaultResponseJsonConvert());
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("ids", attId + "space");
				List<Attachment> list = (List<Attachment>) JsonHelper.jsonToObjectByType(
						agent.call(serviceId + ".getAttachmentListByIds", params, String.class),
						new TypeToken<List<Attachment>>() {
						}.getType());
				attachment = list == null || list.isEmpty() ? null : list.get(0);
				if (attachment != null) {
					params.clear();
					params.put("fileId", attachment.getFileId());
					params.put("entityName", attachment.getEntityName());
					params.put("fileName", attachment.getFileName());
					inputStream = FileUtils.stringToStream(agent.call(serviceId + ".getAttachmentFile", params, String.class));
				}
			} else {
				attachment = StringUtils.isBlank(attId) ? null : attachmentDAO.get(attId);
				inputStream = attachment == null ? null : open(attachment);
			}
			// Entries are set only when an attachment was found. inputStream may still be null if
			// its stored content is gone.
			if (attachment != null) {
				// The stream is handed to the caller open, so the caller must close it.
				message.put("inputStream", inputStream);
				message.put("fileName", attachment.getName());
				message.put("entityName", attachment.getEntityName());
				// filePath is built from the local upload root, even when the record came from the
				// remote service.
				message.put("filePath", getUploadPath(attachment.getEntityName()) + attachment.getFileName());
			}
		} catch (FrameworkException | IOException e) {
			throw new IllegalStateException("读取附件失败: " + attId, e);
		}
		return message;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Attachment updateAttachment(Attachment attachment) {
		return attachmentDAO.update(attachment);
	}

	@Override
	public String[] getAttachmentNames(String entityId, String entityName) {
		List<Attachment> list = getAttachmentListByEntity(entityId, entityName);
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).getName();
		}
		return names;
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void updateAttachmentsWithEntity(String[] attachmentIds, String entityId) {
		for (Attachment attachment : getAttachmentListByIds(attachmentIds)) {
			// There is no explicit update call. The new entity id is written at commit only if the
			// DAO returns entities managed by this transaction.
			attachment.setEntityId(entityId);
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void updateAttachmentContent(String attId, InputStream content) throws FrameworkException {
		Attachment attachment = attachmentDAO.get(attId);
		// try-with-resources closes the incoming stream on every path, including the
		// missing-attachment error.
		try (InputStream in = content) {
			if (attachment == null) {
				throw new FrameworkException("B014", "附件不存在: " + attId);
			}
			byte[] bytes = IOUtils.toByteArray(in);
			FileUtils.byte2File(bytes, getUploadPath(attachment.getEntityName()) + attachment.getFileName());
			String oldFileId = attachment.getFileId();
			// The new copy is stored before the old one is removed, so a failure while storing
			// leaves the old stored content in place. For disk storage both ids are null.
			attachment.setFileId(store(new ByteArrayInputStream(bytes), attachment.getName()));
			removeStored(oldFileId);
			// The size is the byte count just written. Like the file id, it reaches the database
			// only through the managed entity at commit.
			attachment.setSize((long) bytes.length);
		} catch (IOException e) {
			throw new FrameworkException(e);
		}
	}
}

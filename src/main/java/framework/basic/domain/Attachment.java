/*
 * JPA entity for BASIC_ATTACHMENT that links an uploaded file to the record it belongs to through
 * entityId and entityName, which AttachmentDAO matches together. It keeps the original name,
 * storage locator, suffix, size and upload time; uploadTime with the inherited id orders
 * attachment lists, and IMAGETYPE suffixes keep the leading dot while fileType does not.
 */
package framework.basic.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import framework.right.domain.base.IdEntity;

/**
 * 附件：记录属于哪个实体(entityId + entityName)；内容按存储方式在磁盘(上传目录下的 fileName)、数据库 LOB 或 MongoDB(fileId).
 */
@Entity
@Table(name = "BASIC_ATTACHMENT")
public class Attachment extends IdEntity {

	private static final long serialVersionUID = -2512309648620316217L;

	/** 图片附件的后缀(按存储文件名匹配). */
	public static String[] IMAGETYPE = new String[] { ".jpg", ".jpeg", ".png", ".gif", ".bmp" };

	/** 上传时的文件名. */
	@Column(name = "NAME", length = 500)
	private String name;

	/** 上传目录中的文件名. */
	@Column(name = "FILE_NAME", length = 200)
	private String fileName;

	/** 数据库 LOB 或 MongoDB 文件的 id. */
	@Column(name = "FILE_ID", length = 64)
	private String fileId;

	/** 后缀(不含"."). */
	@Column(name = "FILE_TYPE", length = 50)
	private String fileType;

	/**
	 * Stored in FILE_SIZE as a Long, which may be null.
	 */
	@Column(name = "FILE_SIZE")
	private Long size;

	/**
	 * entityId and entityName together name the owning record; getAttachmentListByEntity needs
	 * both to match.
	 */
	@Column(name = "ENTITY_ID", length = 64)
	private String entityId;

	@Column(name = "ENTITY_NAME", length = 200)
	private String entityName;

	/**
	 * TIMESTAMP keeps the time of day, which the attachment queries need to order uploads made on
	 * one day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPLOAD_TIME")
	private Date uploadTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public Date getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(Date uploadTime) {
		this.uploadTime = uploadTime;
	}
}

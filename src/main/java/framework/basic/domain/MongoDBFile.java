/*
 * Carries a GridFS file between the attachment service and the MongoDB file service. It is a plain
 * holder, not a JPA entity, so it is never persisted itself.
 */
package framework.basic.domain;

import java.io.InputStream;

/**
 * MongoDB GridFS 中的文件(附件存储方式 "3")：id 为 GridFS 文件的 ObjectId 文本.
 */
public class MongoDBFile {

	private String id;

	private String fileName;

	private InputStream file;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public InputStream getFile() {
		return file;
	}

	public void setFile(InputStream file) {
		this.file = file;
	}
}

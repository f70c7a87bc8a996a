package framework.basic.service;

import java.io.IOException;
import java.io.InputStream;

/**
 * 数据库 LOB 中的附件内容(附件存储方式 "2").
 */
public interface ILOBService {

	/** 读完 inputStream(读后关闭)存为一条 LOB，返回其 id. */
	String saveLOBFileByStream(InputStream inputStream) throws IOException;

	/** LOB 的内容，没有时为 null. */
	InputStream getInputStreamByLOBFileId(String fileId);

	void deleteLOBFileById(String fileId);
}

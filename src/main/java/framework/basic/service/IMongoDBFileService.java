package framework.basic.service;

import org.springframework.data.mongodb.core.MongoTemplate;

import framework.basic.domain.MongoDBFile;

/**
 * MongoDB(GridFS)中的附件文件.
 */
public interface IMongoDBFileService {

	/** 启动时由 InitServlet 设置. */
	void setMongoTemplate(MongoTemplate mongoTemplate);

	/** 把 file.getFile() 读完(读后关闭)存入 GridFS，把新文件的 id 设到 file 上并返回 file. */
	MongoDBFile saveMongoDBFile(MongoDBFile file);

	/** GridFS 文件，getFile() 为其内容；id 不存在时为 null. */
	MongoDBFile getMongoDBFileById(String id);

	void deleteMongoDBFileById(String id);
}

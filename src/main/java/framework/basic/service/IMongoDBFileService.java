package framework.basic.service;

import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * MongoDB(GridFS)中的附件文件.
 */
public interface IMongoDBFileService {

	/** 启动时由 InitServlet 设置. */
	void setMongoTemplate(MongoTemplate mongoTemplate);
}

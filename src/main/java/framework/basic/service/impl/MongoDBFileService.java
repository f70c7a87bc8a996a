package framework.basic.service.impl;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Service;

import framework.basic.service.IMongoDBFileService;

@Service("mongoDBFileService")
public class MongoDBFileService implements IMongoDBFileService {

	private MongoTemplate mongoTemplate;

	@Override
	public void setMongoTemplate(MongoTemplate mongoTemplate) {
		this.mongoTemplate = mongoTemplate;
	}
}

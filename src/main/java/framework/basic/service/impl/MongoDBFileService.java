/*
 * Keeps binary files in MongoDB GridFS on the database of the injected MongoTemplate.
 * setMongoTemplate must be called before any other method, because bucket() reads that field.
 * Saving writes the GridFS ObjectId, as a hex string, into the file's id. Reading and deleting
 * take that hex string back and turn malformed ids or absent files into null or a silent no-op.
 */
package framework.basic.service.impl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;
import org.bson.types.ObjectId;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Service;

import com.mongodb.MongoGridFSException;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;

import framework.basic.domain.MongoDBFile;
import framework.basic.service.IMongoDBFileService;

@Service("mongoDBFileService")
public class MongoDBFileService implements IMongoDBFileService {

	private MongoTemplate mongoTemplate;

	@Override
	public void setMongoTemplate(MongoTemplate mongoTemplate) {
		this.mongoTemplate = mongoTemplate;
	}

	/**
	 * Each call builds a new handle on the database's default GridFS bucket.
	 */
	private GridFSBucket bucket() {
		return GridFSBuckets.create(mongoTemplate.getDb());
	}

	@Override
	public MongoDBFile saveMongoDBFile(MongoDBFile file) {
		// The caller's stream is closed here after the upload, whether or not the upload succeeds.
		try (InputStream in = file.getFile()) {
			// A null file name is stored as an empty string.
			file.setId(bucket().uploadFromStream(StringUtils.defaultString(file.getFileName()), in).toHexString());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return file;
	}

	@Override
	public MongoDBFile getMongoDBFileById(String id) {
		// A string that is not a well-formed ObjectId returns null without contacting the
		// database.
		if (!ObjectId.isValid(id)) {
			return null;
		}
		try {
			MongoDBFile file = new MongoDBFile();
			file.setId(id);
			// The download stream is left open for the caller to read and close.
			file.setFile(bucket().openDownloadStream(new ObjectId(id)));
			return file;
		} catch (MongoGridFSException e) {
			return null;
		}
	}

	@Override
	public void deleteMongoDBFileById(String id) {
		try {
			// Malformed ids are skipped, and a file that is already gone raises an exception that
			// is caught and ignored.
			if (ObjectId.isValid(id)) {
				bucket().delete(new ObjectId(id));
			}
		} catch (MongoGridFSException e) {
			// 已不存在
		}
	}
}

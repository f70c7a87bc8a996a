/*
 * Holds one attachment's full content as a single database LOB row, referenced by id from the
 * attachment record.
 */
package framework.basic.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

import framework.right.domain.base.IdEntity;

/**
 * 存于数据库 LOB 的附件内容(附件存储方式 "2").
 */
@Entity
@Table(name = "BASIC_LOB_FILE")
public class LOBFile extends IdEntity {

	private static final long serialVersionUID = 6329153127553458260L;

	/**
	 * The content is mapped as a byte array, so the whole file is held in memory once it is read.
	 */
	@Lob
	@Column(name = "CONTENT")
	private byte[] content;

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
}

/*
 * Mapped superclass that gives every subclass a string primary key in the ID column, up to 64
 * characters. The JPA pre-persist callback assigns a random UUID when the id is null, empty or
 * whitespace, so an id the caller set beforehand is kept.
 */
package framework.right.domain.base;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

import org.apache.commons.lang3.StringUtils;

/**
 * 以字符串 ID 列(64位)为主键的实体：保存前 id 为空时赋予 UUID.
 * 不定义 equals/hashCode：需要按 id 比较的实体各自实现.
 */
@MappedSuperclass
public abstract class IdEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", length = 64)
	private String id;

	/** 子类要补充保存前的默认值时，覆盖本方法(同样标注 @PrePersist)并先调用 super.prePersist(). */
	@PrePersist
	protected void prePersist() {
		if (StringUtils.isBlank(id)) {
			id = UUID.randomUUID().toString();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}

/*
 * Persists a key/value system setting with a remark. The key column is unique and required, so
 * each key maps to at most one row.
 */
package framework.basic.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import framework.right.domain.base.IdEntity;

/**
 * 系统变量(键值对)，如 upload.path、form.path；值中的 $p 表示项目路径.
 */
@Entity
@Table(name = "BASIC_SYSTEM_VAR")
public class SystemVar extends IdEntity {

	private static final long serialVersionUID = -4101937520853245174L;

	/** 键(唯一). */
	@Column(name = "VAR_KEY", length = 100, unique = true, nullable = false)
	private String key;

	/**
	 * The value holds up to 1000 characters and may be null. The attachment service replaces "$p"
	 * in it with the project path when it reads the upload root.
	 */
	@Column(name = "VAR_VALUE", length = 1000)
	private String value;

	@Column(name = "REMARK", length = 1000)
	private String remark;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}

/*
 * Mapped superclass that adds recorder and modifier accounts, their timestamps and a data-owner
 * string to IdEntity subclasses. It has no table of its own, so each entity that extends it gets
 * these columns in its own table. It meets IPermissionEntity through getDataOwner.
 */
package framework.right.domain.base;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import com.fasterxml.jackson.annotation.JsonIgnore;

import framework.right.domain.Account;

/**
 * 带审计字段(创建人、修改人为 Account，JSON 中不输出)与数据权限串的实体.
 * Jackson 先输出父类的属性，故子类以 @JsonPropertyOrder 列出 id 及自身属性，使这里的属性在 JSON 中排在最后.
 */
@MappedSuperclass
public abstract class AuditEntity extends IdEntity implements IPermissionEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Lazy and hidden from JSON; only the date beside it is serialised.
	 */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RECORDER_ID")
	private Account recorder;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RECORD_DATE")
	private Date recordDate;

	/**
	 * Lazy and hidden from JSON, like the recorder.
	 */
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "MODIFIER_ID")
	private Account modifier;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "MODIFY_DATE")
	private Date modifyDate;

	/**
	 * The column holds up to 1000 characters.
	 */
	@Column(name = "DATAOWNER", length = 1000)
	private String dataOwner;

	public Account getRecorder() {
		return recorder;
	}

	public void setRecorder(Account recorder) {
		this.recorder = recorder;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}

	public Account getModifier() {
		return modifier;
	}

	public void setModifier(Account modifier) {
		this.modifier = modifier;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	/**
	 * Meets IPermissionEntity by returning the stored column value unchanged.
	 */
	@Override
	public String getDataOwner() {
		return dataOwner;
	}

	public void setDataOwner(String dataOwner) {
		this.dataOwner = dataOwner;
	}
}

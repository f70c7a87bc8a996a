/*
 * JPA entity for SECURITY_STATION_SPEC. It extends IdEntity rather than AuditEntity, but it
 * declares its own recorder, record date and data-owner columns under the same column names,
 * without the modifier pair. It meets IPermissionEntity through getDataOwner. Stations refer to a
 * spec.
 */
package framework.right.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import framework.right.domain.base.IPermissionEntity;
import framework.right.domain.base.IdEntity;

/**
 * 岗位规格.
 */
@Entity
@Table(name = "SECURITY_STATION_SPEC")
@JsonIgnoreProperties({ "hibernateLazyInitializer", "handler" })
public class StationSpec extends IdEntity implements IPermissionEntity {

	private static final long serialVersionUID = 2915112735925286014L;

	@Column(name = "NAME")
	private String name;

	/** 可用(逻辑删除标志). */
	@Column(name = "ENABLED")
	private Boolean enabled;

	// Lazy and hidden from JSON, just like the recorder in AuditEntity.
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RECORDER_ID")
	private Account recorder;

	// Stored as a timestamp, so both date and time are kept.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RECORD_DATE")
	private Date recordDate;

	// The column holds up to 1000 characters.
	@Column(name = "DATAOWNER", length = 1000)
	private String dataOwner;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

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

	// Meets IPermissionEntity by returning the stored column value unchanged.
	@Override
	public String getDataOwner() {
		return dataOwner;
	}

	public void setDataOwner(String dataOwner) {
		this.dataOwner = dataOwner;
	}
}

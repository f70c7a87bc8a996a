/*
 * Persists one user's filled-in copy of a form: the owning form id, the approval status, the
 * workflow instance id once submitted, audit fields and ten generic value columns. Each form
 * item's key names the column its value goes into. So a form can store values for at most ten
 * items, and a multi-choice answer shares one column as a single comma-joined string.
 * FIELD_PATTERN is the rule that item keys are checked against; it accepts field01 to field09 and
 * field10 but not field00 or field11.
 */
package framework.basic.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import framework.right.domain.base.IdEntity;

/**
 * 用户表单记录：表单(formId)各项的值存在与表单项标识同名的属性 field01-field10 中(复选的多个值以逗号连接)；
 * status：0 未提交、1 审批中、2 已通过、3 已驳回；bpmId 为提交后的流程实例.
 */
@Entity
@Table(name = "BASIC_FORM_STORE")
public class FormStore extends IdEntity {

	private static final long serialVersionUID = 1L;

	/** 存值的属性名(表单项可用的标识). */
	public static final String FIELD_PATTERN = "field(0[1-9]|10)";

	/**
	 * The form is referenced by a plain string id, not a JPA relation, so loading a record never
	 * loads its form.
	 */
	@Column(name = "FORM_ID", length = 64)
	private String formId;

	/**
	 * The status codes are stored as text ("0" to "3"), not as a number, so comparisons must use
	 * string equality.
	 */
	@Column(name = "STATUS", length = 10)
	private String status;

	@Column(name = "BPM_ID", length = 64)
	private String bpmId;

	@Column(name = "RECORDER", length = 64)
	private String recorder;

	@Column(name = "MODIFIER", length = 64)
	private String modifier;

	/**
	 * The record time is stored as a full timestamp, not a date only.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RECORD_DATE")
	private Date recordDate;

	/**
	 * Each value column holds at most 2000 characters, and a comma-joined multi-choice answer
	 * counts every option and comma against that limit. For example, three values of 10 characters
	 * take 32.
	 */
	@Column(name = "FIELD01", length = 2000)
	private String field01;

	@Column(name = "FIELD02", length = 2000)
	private String field02;

	@Column(name = "FIELD03", length = 2000)
	private String field03;

	@Column(name = "FIELD04", length = 2000)
	private String field04;

	@Column(name = "FIELD05", length = 2000)
	private String field05;

	@Column(name = "FIELD06", length = 2000)
	private String field06;

	@Column(name = "FIELD07", length = 2000)
	private String field07;

	@Column(name = "FIELD08", length = 2000)
	private String field08;

	@Column(name = "FIELD09", length = 2000)
	private String field09;

	@Column(name = "FIELD10", length = 2000)
	private String field10;

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBpmId() {
		return bpmId;
	}

	public void setBpmId(String bpmId) {
		this.bpmId = bpmId;
	}

	public String getRecorder() {
		return recorder;
	}

	public void setRecorder(String recorder) {
		this.recorder = recorder;
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}

	public String getField01() {
		return field01;
	}

	public void setField01(String field01) {
		this.field01 = field01;
	}

	public String getField02() {
		return field02;
	}

	public void setField02(String field02) {
		this.field02 = field02;
	}

	public String getField03() {
		return field03;
	}

	public void setField03(String field03) {
		this.field03 = field03;
	}

	public String getField04() {
		return field04;
	}

	public void setField04(String field04) {
		this.field04 = field04;
	}

	public String getField05() {
		return field05;
	}

	public void setField05(String field05) {
		this.field05 = field05;
	}

	public String getField06() {
		return field06;
	}

	public void setField06(String field06) {
		this.field06 = field06;
	}

	public String getField07() {
		return field07;
	}

	public void setField07(String field07) {
		this.field07 = field07;
	}

	public String getField08() {
		return field08;
	}

	public void setField08(String field08) {
		this.field08 = field08;
	}

	public String getField09() {
		return field09;
	}

	public void setField09(String field09) {
		this.field09 = field09;
	}

	public String getField10() {
		return field10;
	}

	public void setField10(String field10) {
		this.field10 = field10;
	}
}

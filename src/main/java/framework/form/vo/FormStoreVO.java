/*
 * Bean for one stored form record: owning form id, status, bpmId, audit fields and ten plain
 * String slots field01 to field10. Only formId is validated, and both mapping arrays are empty.
 */
package framework.form.vo;

import java.io.Serializable;
import java.util.Date;

import org.hibernate.validator.constraints.NotEmpty;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import framework.web.json.DateTime2JsonSerializer;

/**
 * 用户表单记录的显示与提交对象，属性同 FormStore；processDefId 为提交时选的流程标识(key).
 */
public class FormStoreVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty: no pairings are declared in either direction, unlike the other form VOs, which pair
	 * ids with nested entity paths.
	 */
	public static final String[] voConvertEntityMapping = {};

	public static final String[] entityConvertVOMapping = {};

	private String id;

	/**
	 * The only validated property; every other field, including processDefId, may be null.
	 */
	@NotEmpty(message = "表单不能为空")
	private String formId;

	/**
	 * Held as a String here, whereas FormVO holds its status as an Integer.
	 */
	private String status;

	private String bpmId;

	private String recorder;

	/**
	 * Has no matching date property; recordDate is the only date.
	 */
	private String modifier;

	/**
	 * Serialized to JSON through DateTime2JsonSerializer rather than Jackson's default date
	 * handling.
	 */
	@JsonSerialize(using = DateTime2JsonSerializer.class)
	private Date recordDate;

	private String processDefId;

	/**
	 * field01 through field10 share identical plain accessors and carry no constraints.
	 */
	private String field01;

	private String field02;

	private String field03;

	private String field04;

	private String field05;

	private String field06;

	private String field07;

	private String field08;

	private String field09;

	private String field10;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getProcessDefId() {
		return processDefId;
	}

	public void setProcessDefId(String processDefId) {
		this.processDefId = processDefId;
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

/*
 * Validated bean for a form design: name, identifier, groups per row, type id, URL, status and
 * type codes, audit fields and two option maps. The static arrays list property pairings for
 * conversion; VO-to-VO and entity-to-VO conversion share one array listing both maps with a mark,
 * and nothing is declared toward the entity. Only name, identifier and columnAmount are
 * constrained.
 */
package framework.form.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import framework.web.json.DateTime2JsonSerializer;

/**
 * 表单设计的显示与提交对象. columnAmountMap、formTypeMap 为每行组数、表单分类的选项(名称→值).
 */
public class FormVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 新建时填选项. */
	public static final String[] voConvertVOMapping = { "columnAmountMap(mark=formColumnAmount)", "formTypeMap(mark=formType)" };

	/**
	 * Refers to the same array object as voConvertVOMapping, so both conversions list the two
	 * option maps, and a change to one array's elements shows in the other.
	 */
	public static final String[] entityConvertVOMapping = voConvertVOMapping;

	/**
	 * Empty: no pairings are declared toward the entity, so neither option map has an entity-side
	 * entry.
	 */
	public static final String[] voConvertEntityMapping = {};

	private String id;

	@NotEmpty(message = "名称不能为空")
	private String name;

	@NotEmpty(message = "标识不能为空")
	private String identifier;

	@NotNull(message = "每行组数不能为空")
	private Integer columnAmount;

	/**
	 * Not validated, unlike name and identifier.
	 */
	private String formTypeId;

	private String formURL;

	private Integer status;

	private Integer type;

	private String recorder;

	/**
	 * Serialized to JSON through DateTime2JsonSerializer rather than Jackson's default date
	 * handling.
	 */
	@JsonSerialize(using = DateTime2JsonSerializer.class)
	private Date recordDate;

	private Map<String, String> columnAmountMap;

	private Map<String, String> formTypeMap;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public Integer getColumnAmount() {
		return columnAmount;
	}

	public void setColumnAmount(Integer columnAmount) {
		this.columnAmount = columnAmount;
	}

	public String getFormTypeId() {
		return formTypeId;
	}

	public void setFormTypeId(String formTypeId) {
		this.formTypeId = formTypeId;
	}

	public String getFormURL() {
		return formURL;
	}

	public void setFormURL(String formURL) {
		this.formURL = formURL;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getRecorder() {
		return recorder;
	}

	public void setRecorder(String recorder) {
		this.recorder = recorder;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}

	public Map<String, String> getColumnAmountMap() {
		return columnAmountMap;
	}

	public void setColumnAmountMap(Map<String, String> columnAmountMap) {
		this.columnAmountMap = columnAmountMap;
	}

	public Map<String, String> getFormTypeMap() {
		return formTypeMap;
	}

	public void setFormTypeMap(Map<String, String> formTypeMap) {
		this.formTypeMap = formTypeMap;
	}
}

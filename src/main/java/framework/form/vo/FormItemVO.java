/*
 * Validated bean for a form item: name, identifier, input type, check rule, column span, prompt
 * and owning form id, plus three string-to-string option maps. The static arrays list property
 * pairings for conversion between VOs and between this VO and its entity; formId pairs with the
 * entity's nested form.id. Constraints cover only the required fields, so checkRule, promptMsg and
 * all three maps may be null.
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
 * 表单项的显示与提交对象. columnAmountMap(所占组数，由控制器按表单的每行组数填)、inputTypeMap、checkRuleMap 为选项.
 */
public class FormItemVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only inputTypeMap and checkRuleMap carry a mark entry; columnAmountMap appears in neither
	 * this nor the entity mapping.
	 */
	public static final String[] voConvertVOMapping = { "inputTypeMap(mark=formInputType)", "checkRuleMap(mark=formCheckRule)" };

	/**
	 * Adds the formId to form.id pairing to the same two map entries.
	 */
	public static final String[] entityConvertVOMapping = { "formId:form.id", "inputTypeMap(mark=formInputType)", "checkRuleMap(mark=formCheckRule)" };

	/**
	 * Only the form id is paired back to the entity; the maps have no entity-side entry.
	 */
	public static final String[] voConvertEntityMapping = { "form.id:formId" };

	private String id;

	@NotEmpty(message = "名称不能为空")
	private String name;

	@NotEmpty(message = "标识不能为空")
	private String identifier;

	@NotEmpty(message = "输入方式不能为空")
	private String inputType;

	/**
	 * No constraint, unlike inputType, so it may be null or empty.
	 */
	private String checkRule;

	@NotNull(message = "所占组数不能为空")
	private Integer columnAmount;

	/**
	 * Optional; no constraint applies.
	 */
	private String promptMsg;

	@NotEmpty(message = "表单不能为空")
	private String formId;

	private String recorder;

	/**
	 * Serialized to JSON through DateTime2JsonSerializer rather than Jackson's default date
	 * handling.
	 */
	@JsonSerialize(using = DateTime2JsonSerializer.class)
	private Date recordDate;

	private Map<String, String> columnAmountMap;

	private Map<String, String> inputTypeMap;

	private Map<String, String> checkRuleMap;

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

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public String getCheckRule() {
		return checkRule;
	}

	public void setCheckRule(String checkRule) {
		this.checkRule = checkRule;
	}

	public Integer getColumnAmount() {
		return columnAmount;
	}

	public void setColumnAmount(Integer columnAmount) {
		this.columnAmount = columnAmount;
	}

	public String getPromptMsg() {
		return promptMsg;
	}

	public void setPromptMsg(String promptMsg) {
		this.promptMsg = promptMsg;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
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

	public Map<String, String> getInputTypeMap() {
		return inputTypeMap;
	}

	public void setInputTypeMap(Map<String, String> inputTypeMap) {
		this.inputTypeMap = inputTypeMap;
	}

	public Map<String, String> getCheckRuleMap() {
		return checkRuleMap;
	}

	public void setCheckRuleMap(Map<String, String> checkRuleMap) {
		this.checkRuleMap = checkRuleMap;
	}
}

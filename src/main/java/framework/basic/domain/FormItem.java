/*
 * JPA entity for BASIC_FORM_ITEM describing one field of a Form: label, identifier, input type and
 * check rule codes, column span, prompt and recorder. It belongs to a form through the owning
 * FORM_ID link and owns a cascaded set of FormItemBar options, loaded in recordDate order.
 */
package framework.basic.domain;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import framework.right.domain.base.IdEntity;

/**
 * 表单项：identifier 为用户表单(FormStore)中存值的属性名；inputType 1-10 为输入方式、checkRule 1-10 为校验规则(见 FormUtils)；
 * 选择类的项(复选、单选、下拉)以条目(FormItemBar)为选项.
 */
@Entity
@Table(name = "BASIC_FORM_ITEM")
public class FormItem extends IdEntity {

	private static final long serialVersionUID = 1L;

	@Column(name = "NAME")
	private String name;

	@Column(name = "IDENTIFIER", length = 100)
	private String identifier;

	/**
	 * inputType and checkRule are stored as strings of up to 10 characters, not as numbers.
	 */
	@Column(name = "INPUT_TYPE", length = 10)
	private String inputType;

	@Column(name = "CHECK_RULE", length = 10)
	private String checkRule;

	@Column(name = "COLUMN_AMOUNT")
	private Integer columnAmount;

	@Column(name = "PROMPT_MSG", length = 500)
	private String promptMsg;

	/**
	 * Owning side of Form.formItems, so FORM_ID is written from this field; with no fetch type
	 * given, JPA loads the form eagerly along with the item.
	 */
	@ManyToOne
	@JoinColumn(name = "FORM_ID")
	private Form form;

	@Column(name = "RECORDER", length = 64)
	private String recorder;

	/**
	 * recordDate orders items within their form and in FormItemDAO's paged query.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RECORD_DATE")
	private Date recordDate;

	/**
	 * mappedBy makes FormItemBar.formItem the owner, so options reach the database through that
	 * field; cascade ALL persists and removes them with the item.
	 */
	@OneToMany(mappedBy = "formItem", cascade = CascadeType.ALL)
	@OrderBy("recordDate")
	private Set<FormItemBar> formItemBars = new LinkedHashSet<FormItemBar>();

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

	public Form getForm() {
		return form;
	}

	public void setForm(Form form) {
		this.form = form;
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

	public Set<FormItemBar> getFormItemBars() {
		return formItemBars;
	}

	/**
	 * Stores the given set itself rather than copying it.
	 */
	public void setFormItemBars(Set<FormItemBar> formItemBars) {
		this.formItemBars = formItemBars;
	}
}

/*
 * JPA entity for BASIC_FORM that holds a designed form and its items. The item set is owned by
 * FormItem.form, cascades every operation to the items, and is loaded in recordDate order into a
 * LinkedHashSet that keeps that order. FormDAO lists forms by status and searches them by name.
 */
package framework.basic.domain;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import framework.right.domain.base.IdEntity;

/**
 * 表单设计：表单项按记录时间排列，每行 columnAmount 组. status：1 设计中、2 已发布；formURL 为发布的 JSP(../form/jsp/*.jsp).
 */
@Entity
@Table(name = "BASIC_FORM")
public class Form extends IdEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * No length is given, so the JPA default column length of 255 applies.
	 */
	@Column(name = "NAME")
	private String name;

	@Column(name = "IDENTIFIER", length = 100)
	private String identifier;

	@Column(name = "COLUMN_AMOUNT")
	private Integer columnAmount;

	@Column(name = "FORM_TYPE_ID", length = 64)
	private String formTypeId;

	@Column(name = "FORM_URL", length = 500)
	private String formURL;

	@Column(name = "STATUS")
	private Integer status;

	@Column(name = "TYPE")
	private Integer type;

	@Column(name = "RECORDER", length = 64)
	private String recorder;

	/**
	 * recordDate orders FormDAO's paged search, newest first.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RECORD_DATE")
	private Date recordDate;

	/**
	 * With mappedBy, FormItem.form is the owning side, so an item added here is linked in the
	 * database only when its form field is also set; cascade ALL saves, merges and deletes items
	 * with the form.
	 */
	@OneToMany(mappedBy = "form", cascade = CascadeType.ALL)
	@OrderBy("recordDate")
	private Set<FormItem> formItems = new LinkedHashSet<FormItem>();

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

	public Set<FormItem> getFormItems() {
		return formItems;
	}

	/**
	 * Keeps the given set itself, not a copy, so later changes made by the caller show here.
	 */
	public void setFormItems(Set<FormItem> formItems) {
		this.formItems = formItems;
	}
}

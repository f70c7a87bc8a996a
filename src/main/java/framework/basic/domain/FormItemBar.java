/*
 * Persists one selectable option of a form item: the text shown to the user and the value
 * submitted. It links to its owning FormItem through the FORM_ITEM_ID foreign key and records who
 * added it and when. The id comes from IdEntity.
 */
package framework.basic.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import framework.right.domain.base.IdEntity;

/**
 * 表单项的条目(选项)：text 为显示文字，val 为提交的值.
 */
@Entity
@Table(name = "BASIC_FORM_ITEM_BAR")
public class FormItemBar extends IdEntity {

	private static final long serialVersionUID = 1L;

	@Column(name = "TEXT")
	private String text;

	@Column(name = "VAL")
	private String val;

	/**
	 * Many options point to one form item. Many-to-one uses JPA's default eager fetch, so loading
	 * an option also loads its form item.
	 */
	@ManyToOne
	@JoinColumn(name = "FORM_ITEM_ID")
	private FormItem formItem;

	@Column(name = "RECORDER", length = 64)
	private String recorder;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RECORD_DATE")
	private Date recordDate;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public FormItem getFormItem() {
		return formItem;
	}

	public void setFormItem(FormItem formItem) {
		this.formItem = formItem;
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
}

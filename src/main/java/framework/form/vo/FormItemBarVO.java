/*
 * Validated bean for one form item option: display text, value, owning item id and record info,
 * plus string arrays of property pairings used when converting to and from the entity.
 */
package framework.form.vo;

import java.io.Serializable;
import java.util.Date;

import org.hibernate.validator.constraints.NotEmpty;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import framework.web.json.DateTime2JsonSerializer;

/**
 * 表单项条目(选项)的显示与提交对象；批量提交时由 Gson 按属性名填写.
 */
public class FormItemBarVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty: no pairings are declared for VO-to-VO conversion.
	 */
	public static final String[] voConvertVOMapping = {};

	/**
	 * Pairs the VO's flat formItemId with the entity's nested formItem.id; voConvertEntityMapping
	 * lists the same pair the other way round.
	 */
	public static final String[] entityConvertVOMapping = { "formItemId:formItem.id" };

	public static final String[] voConvertEntityMapping = { "formItem.id:formItemId" };

	private String id;

	@NotEmpty(message = "文字不能为空")
	private String text;

	@NotEmpty(message = "值不能为空")
	private String val;

	@NotEmpty(message = "表单项不能为空")
	private String formItemId;

	private String recorder;

	/**
	 * Serialized to JSON through DateTime2JsonSerializer rather than Jackson's default date
	 * handling.
	 */
	@JsonSerialize(using = DateTime2JsonSerializer.class)
	private Date recordDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getFormItemId() {
		return formItemId;
	}

	public void setFormItemId(String formItemId) {
		this.formItemId = formItemId;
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

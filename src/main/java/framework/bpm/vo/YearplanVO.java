/*
 * Serializable bean mirroring a year plan's id, name, plan year, content, prop1, state and record
 * date, with only getters and setters.
 */
package framework.bpm.vo;

import java.io.Serializable;
import java.util.Date;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import framework.web.json.DateTime2JsonSerializer;

/**
 * 年度计划的显示与提交对象，属性同 Yearplan.
 */
public class YearplanVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String planYear;

	private String content;

	private String prop1;

	/**
	 * Holds the process-driven state; YearplanService gives new plans "0" (STATE_NEW).
	 */
	private String state;

	/**
	 * Serialized through DateTime2JsonSerializer rather than Jackson's default Date handling,
	 * which writes epoch milliseconds.
	 */
	@JsonSerialize(using = DateTime2JsonSerializer.class)
	private Date recordDate;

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

	public String getPlanYear() {
		return planYear;
	}

	public void setPlanYear(String planYear) {
		this.planYear = planYear;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getProp1() {
		return prop1;
	}

	public void setProp1(String prop1) {
		this.prop1 = prop1;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}
}

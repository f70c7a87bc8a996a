/*
 * Persists a demo annual plan with plain getters and setters for each column. The approval stage
 * is kept as a short text code in state. Nothing in the class checks the allowed values, and
 * nothing fills recordDate or changes state by itself.
 */
package framework.bpm.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import framework.right.domain.base.IdEntity;

/**
 * 流程示例：年度计划. prop1 为数据字典 askforleave 中的值；state：0 未提交、1 审批中、2 已通过、3 已驳回.
 */
@Entity
@Table(name = "BPM_DEMO_YEARPLAN")
public class Yearplan extends IdEntity {

	private static final long serialVersionUID = 1L;

	@Column(name = "NAME")
	private String name;

	@Column(name = "PLAN_YEAR", length = 10)
	private String planYear;

	@Column(name = "CONTENT", length = 2000)
	private String content;

	@Column(name = "PROP1", length = 50)
	private String prop1;

	/**
	 * The stage is stored as text up to 10 characters, such as "1" rather than the number 1, so
	 * compare it with string codes.
	 */
	@Column(name = "STATE", length = 10)
	private String state;

	/**
	 * Stored with both date and time. It is set only through the setter.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RECORD_DATE")
	private Date recordDate;

	public Yearplan() {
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

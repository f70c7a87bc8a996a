/*
 * Persists one recorded operation: the module and operation type taken from its log format, and
 * the content produced by the format's script. It also stores the operator's account name and id,
 * the time, the client IP, and the class and method that were called. One row is written per
 * logged operation and read back for paging and deletion.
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
 * 操作日志：按日志格式记下的一次操作.
 */
@Entity
@Table(name = "BASIC_LOGGER")
public class Logger extends IdEntity {

	private static final long serialVersionUID = -3546301125771296012L;

	/** 模块(日志格式的模块名). */
	@Column(name = "MODULE", length = 200)
	private String module;

	/**
	 * The content is bounded at 4000 characters, the same size as the format script that produces
	 * it.
	 */
	@Column(name = "CONTENT", length = 4000)
	private String content;

	@Column(name = "OPERATOR_TYPE", length = 100)
	private String operatorType;

	/** 操作人(账户名). */
	@Column(name = "OPERATOR", length = 200)
	private String operator;

	@Column(name = "OPERATOR_ID", length = 64)
	private String operatorId;

	/**
	 * The operation time is a full timestamp, and log listings are ordered by it, newest first.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "OPERATE_TIME")
	private Date operateTime;

	/**
	 * The IP is stored as text of up to 100 characters, which fits IPv6 as well as IPv4 forms.
	 */
	@Column(name = "IP", length = 100)
	private String ip;

	@Column(name = "CLASS_NAME", length = 200)
	private String className;

	@Column(name = "METHOD_NAME", length = 200)
	private String methodName;

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOperatorType() {
		return operatorType;
	}

	public void setOperatorType(String operatorType) {
		this.operatorType = operatorType;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public Date getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
}

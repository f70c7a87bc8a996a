/*
 * View object for one operation log entry, used for tables, queries and export. The single mapping
 * derives operatorTypeName from operatorType as the mark value. The operation time goes to JSON
 * through DateTime2JsonSerializer rather than Jackson's default Date handling. The remaining
 * fields are plain holders.
 */
package framework.basic.vo;

import java.io.Serializable;
import java.util.Date;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import framework.common.tools.transformer.IViewObject;
import framework.web.json.DateTime2JsonSerializer;

/**
 * 操作日志. operatorTypeName 为操作类型(数据字典 operatorType 分组)的名称.
 */
public class LoggerVO implements Serializable, IViewObject {

	private static final long serialVersionUID = -1528463329104710716L;

	/** 表格、查询与导出. */
	public static final String[] convertVOMapping3 = new String[] { "operatorTypeName(mark=operatorType):operatorType" };

	private String id;

	private String module;

	private String content;

	/**
	 * Stored code of the operation type; the readable name lives in operatorTypeName.
	 */
	private String operatorType;

	private String operatorTypeName;

	private String operator;

	/**
	 * Held as a Date; its JSON form is set by the serializer on the getter.
	 */
	private Date operateTime;

	/**
	 * Client address of the logged request, kept as text.
	 */
	private String ip;

	/**
	 * The class and method fields identify the logged call by name.
	 */
	private String className;

	private String methodName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getOperatorTypeName() {
		return operatorTypeName;
	}

	public void setOperatorTypeName(String operatorTypeName) {
		this.operatorTypeName = operatorTypeName;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * The annotation sits on the getter, so it shapes JSON output only; setOperateTime still takes
	 * a plain Date.
	 */
	@JsonSerialize(using = DateTime2JsonSerializer.class)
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

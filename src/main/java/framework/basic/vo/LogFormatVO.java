/*
 * View object for a log format. The four fields marked NotEmpty must be non-empty when the object
 * is validated. Both mapping arrays point to the same array, so the table, the export and the form
 * all fill operatorTypeName from operatorType as the mark value.
 */
package framework.basic.vo;

import java.io.Serializable;

import org.hibernate.validator.constraints.NotEmpty;

import framework.common.tools.transformer.IViewObject;

/**
 * 日志格式. operatorTypeName 为操作类型(数据字典 operatorType 分组)的名称.
 */
public class LogFormatVO implements Serializable, IViewObject {

	private static final long serialVersionUID = 4962201707151412290L;

	/** 表格与导出. */
	public static final String[] convertVOMapping = new String[] { "operatorTypeName(mark=operatorType):operatorType" };

	/** 表单. */
	public static final String[] convertVOMapping2 = convertVOMapping;

	private String id;

	/**
	 * NotEmpty rejects both null and the empty string, but accepts whitespace-only text.
	 */
	@NotEmpty
	private String moduleName;

	@NotEmpty
	private String format;

	@NotEmpty
	private String className;

	@NotEmpty
	private String methodName;

	private String remark;

	/**
	 * Stored code of the operation type.
	 */
	private String operatorType;

	/**
	 * Display name derived from operatorType through the mapping; it is not entered directly.
	 */
	private String operatorTypeName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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
}

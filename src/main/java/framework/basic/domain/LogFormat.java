/*
 * Persists an operation-log template keyed by a controller class name and a method name, together
 * with the module name, an operation type code and a remark. The format text is a script whose
 * result becomes a log entry's content. A log entry also records the module name and the operation
 * type.
 */
package framework.basic.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import framework.right.domain.base.IdEntity;

/**
 * 日志格式：类名与方法名对应的操作日志模板. format 为 Groovy 脚本，p0…pn 为方法参数，r 为返回值，返回日志内容.
 */
@Entity
@Table(name = "BASIC_LOG_FORMAT")
public class LogFormat extends IdEntity {

	private static final long serialVersionUID = 2318812302795401571L;

	@Column(name = "MODULE_NAME", length = 200)
	private String moduleName;

	/**
	 * A template script longer than 4000 characters does not fit the column.
	 */
	@Column(name = "FORMAT", length = 4000)
	private String format;

	/** 控制器类名(简单名或全名). */
	@Column(name = "CLASS_NAME", length = 200)
	private String className;

	/**
	 * The method name pairs with the class name to pick a template, so the same method name under
	 * two classes needs two rows.
	 */
	@Column(name = "METHOD_NAME", length = 200)
	private String methodName;

	@Column(name = "REMARK", length = 1000)
	private String remark;

	/** 操作类型：数据字典 operatorType 分组的编码值. */
	@Column(name = "OPERATOR_TYPE", length = 100)
	private String operatorType;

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
}

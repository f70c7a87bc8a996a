/*
 * A name and value pair that carries one filter for a process instance query. Both fields are
 * strings, so dates and the suspended flag are kept here as text.
 */
package framework.bpm.engine;

/**
 * 流程实例查询的一个条件：fieldName 为 procDefName、startAccountName(包含)、startTime_begin、startTime_end(yyyy-MM-dd)或 suspended.
 */
public class TaskQueryCondition {

	private String fieldName;

	private String fieldValue;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}
}

/*
 * Carries a station specification to and from its form; only name is validated, and the two
 * display strings stay as set by the caller.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;

import java.io.Serializable;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * 岗位规格视图对象. recordDate、recorder 为显示用字符串(实体中为 Date、Account，同名复制时略过)，由调用方填写.
 */
public class StationSpecVO implements Serializable, IViewObject {
	private static final long serialVersionUID = -3052811410378522036L;

	private String id;
	/**
	 * Null or zero-length names fail with this message, while a name of spaces passes.
	 */
	@NotEmpty(message = "名称不能为空")
	private String name;
	private String recordDate; // yyyy-MM-dd HH:mm:ss
	private String recorder; // 记录者名称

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
	public String getRecordDate() {
		return recordDate;
	}
	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}
	public String getRecorder() {
		return recorder;
	}
	public void setRecorder(String recorder) {
		this.recorder = recorder;
	}
}

/*
 * Stores a named form with three addresses: one for single handling, one for batch handling and
 * one for mobile. Besides the JPA path, the public one-argument constructor builds an in-memory
 * instance that has no name and uses the same address for all three.
 */
package framework.bpm.design.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import framework.right.domain.base.IdEntity;

/**
 * 节点办理时打开的表单：单个、批量与移动端的地址.
 */
@Entity
@Table(name = "BPM_FORM_RESOURCE")
public class FormResource extends IdEntity {

	private static final long serialVersionUID = 1L;

	@Column(name = "NAME")
	private String name;

	@Column(name = "FORM_URL", length = 500)
	private String formUrl;

	@Column(name = "BATCH_FORM_URL", length = 500)
	private String batchFormUrl;

	@Column(name = "MOBILE_FORM_URL", length = 500)
	private String mobileFormUrl;

	protected FormResource() {
	}

	/** 三种地址都为 url 的表单(不保存). */
	public FormResource(String url) {
		// The chained assignment gives all three fields the same value. For example, new
		// FormResource("/a.jsp") returns "/a.jsp" from each URL getter and null from getName.
		formUrl = batchFormUrl = mobileFormUrl = url;
	}

	public String getName() {
		return name;
	}

	public String getFormUrl() {
		return formUrl;
	}

	public String getBatchFormUrl() {
		return batchFormUrl;
	}

	public String getMobileFormUrl() {
		return mobileFormUrl;
	}
}

/*
 * Stores one code and name pair that belongs to a single activity. The package-private copy
 * constructor keeps the source's code and name but attaches the new element to the activity it is
 * given, so a copied definition gets its own elements.
 */
package framework.bpm.design.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;

import framework.right.domain.base.IdEntity;

/**
 * 节点办理页面上显示的业务表单元素.
 */
@Entity
@Table(name = "BPM_BIZFORM_ELEMENT")
public class BizformElement extends IdEntity {

	private static final long serialVersionUID = 1L;

	@Column(name = "CODE", length = 100)
	private String code;

	@Column(name = "NAME")
	private String name;

	/**
	 * Jackson leaves this field out, so serializing an element does not include its owning
	 * activity.
	 */
	@JsonIgnore
	@ManyToOne
	@JoinColumn(name = "ACTIVITY_ID")
	private Activity activity;

	/**
	 * No-argument constructor for JPA. Elements built this way have every field null until the
	 * persistence provider fills them.
	 */
	protected BizformElement() {
	}

	/** source 的复制，属于节点 activity. */
	BizformElement(BizformElement source, Activity activity) {
		code = source.code;
		name = source.name;
		this.activity = activity;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}

/*
 * Carries a data-dictionary code as a plain tree node for caching and drop-down trees, adding an
 * order number, flags and a remark to the TreeModel fields. The mark is not a separate field but
 * an alias of the inherited content, so setting either one changes both.
 */
package framework.basic.dto;

import framework.common.tree.domain.TreeModel;

/**
 * 编码的扁平副本(启动缓存 UIComponents.CODE_MAP、下拉树)：content 即标识(mark)，parent 只带上级的 id、名称、标识与层次码.
 */
public class CodeDTO extends TreeModel {

	private static final long serialVersionUID = -3398474117036187006L;

	private CodeDTO parent;

	private Integer orderNo;

	/**
	 * The flags are Boolean wrappers, so each may be null when unset, and unboxing a null flag
	 * throws.
	 */
	private Boolean enabled;

	private Boolean isSystem;

	private Boolean isDefaultSelect;

	private String remark;

	/** 标识，与 content 相同. */
	public String getMark() {
		return getContent();
	}

	public void setMark(String mark) {
		setContent(mark);
	}

	public CodeDTO getParent() {
		return parent;
	}

	public void setParent(CodeDTO parent) {
		this.parent = parent;
	}

	public Integer getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Boolean getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
	}

	public Boolean getIsDefaultSelect() {
		return isDefaultSelect;
	}

	public void setIsDefaultSelect(Boolean isDefaultSelect) {
		this.isDefaultSelect = isDefaultSelect;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}

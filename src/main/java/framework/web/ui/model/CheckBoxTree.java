/*
 * Adds checked and open flags to a Tree node. Both are primitives, so they start false and can
 * never be null.
 */
package framework.web.ui.model;

/**
 * 带复选框的 zTree 节点.
 */
public class CheckBoxTree extends Tree {

	private static final long serialVersionUID = 1L;

	private boolean checked;

	private boolean open;

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean getOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}

package framework.web.ui.model;

/**
 * 异步加载的 zTree 节点，isParent 默认为 false.
 */
public class AsynchronousTree extends Tree {

	private static final long serialVersionUID = 1L;

	public AsynchronousTree() {
		setIsParent(false);
	}
}

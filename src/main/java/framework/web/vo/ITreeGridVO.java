package framework.web.vo;

/**
 *
 * @description: 树形展示列表字段视图对象
 * <p> 
 * @fileName: ITreeGridVO
 */
@Deprecated
public interface ITreeGridVO {
	/**<code>tree-row-id</code> 标识字段*/
	public String id = "";
	/**<code>tree-row-parent-id</code> 父级标识字段*/
	public String pId = "";
	/**<code>tree-row-level</code> 级别字段*/
	public String level = "";
	/**<code>is-leaf</code> 是否叶子结点字段*/
	public Boolean isLeaf = false;
	/**<code>expanded</code> 是否展开字段*/
	public Boolean expanded = false;
	/**<code>loaded</code> 是否已加载字段*/
	public Boolean loaded = false;
}

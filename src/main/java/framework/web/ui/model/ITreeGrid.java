package framework.web.ui.model;

/**
 * jqGrid 树形表格的一行(标记接口，见 TreeGrid).
 */
public interface ITreeGrid {
}

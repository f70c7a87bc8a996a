package framework.web.table;

/**
 * 表格显示的列.
 */
public interface ITableColumn {
}

package framework.web.table;

import java.util.List;
import java.util.Map;

/**
 * 表格数据模型.
 */
@SuppressWarnings("rawtypes")
public interface ITableModel {

	/**
	 * 返回当前页行集合.
	 * 
	 * @param pageNum 页码(从0开始)；与pageSize均为 -1 时取全部记录
	 * @param pageSize 分页大小
	 * @param filterMap 扩展的过滤条件(可为null)
	 * @param tableColumn 显示的列(可为null)
	 * @return 当前页行集合
	 */
	List getCurrentRowList(int pageNum, int pageSize, Map filterMap, ITableColumn tableColumn);

	/**
	 * 返回总记录数.
	 * 
	 * @param filterMap 扩展的过滤条件(可为null)
	 */
	long getRowCount(Map filterMap);
}

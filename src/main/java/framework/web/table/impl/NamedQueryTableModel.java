/*
 * Table model backed by a DAO and named queries. Rows come from queryName with optional paging,
 * and the row count comes from the countHql query or, when none is set, from the size of the full
 * unpaged list. Both calls merge the constructor parameters with the filter map into a fresh map.
 * The DAO must be set through setBaseDAO before any rows are requested.
 */
package framework.web.table.impl;

import framework.common.dao.impl.AbstractBaseDAO;
import framework.web.table.ITableColumn;
import framework.web.table.ITableModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以命名查询为数据源的表格模型：行取自命名查询 queryName，总记录数取自命名查询 countHql.
 * 扩展的过滤条件作为查询参数并入构造时给的参数.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class NamedQueryTableModel implements ITableModel {

	private final String queryName;

	// Held as given and never modified here; each call copies it into a new map.
	private final Map<String, Object> parameters;

	private String countHql;

	private AbstractBaseDAO baseDAO;

	/**
	 * @param queryName 命名查询名称
	 * @param parameters 参数
	 */
	public NamedQueryTableModel(String queryName, Map<String, Object> parameters) {
		this.queryName = queryName;
		this.parameters = parameters;
	}

	/**
	 * @param countHql 返回总记录数的命名查询名称
	 */
	public void setCountHql(String countHql) {
		this.countHql = countHql;
	}

	public void setBaseDAO(AbstractBaseDAO baseDAO) {
		this.baseDAO = baseDAO;
	}

	@Override
	public List getCurrentRowList(int pageNum, int pageSize, Map filterMap, ITableColumn tableColumn) {
		return baseDAO.findByNamedQuery(queryName, parameters(filterMap), pageNum, pageSize);
	}

	@Override
	public long getRowCount(Map filterMap) {
		if (countHql == null) {
			// Without a count query every row is loaded only to be counted.
			return baseDAO.findByNamedQuery(queryName, parameters(filterMap), -1, -1).size();
		}
		return baseDAO.countByNamedQuery(countHql, parameters(filterMap));
	}

	private Map<String, Object> parameters(Map filterMap) {
		Map<String, Object> result = new HashMap<String, Object>();
		if (parameters != null) {
			result.putAll(parameters);
		}
		if (filterMap != null) {
			// Filter entries override constructor parameters with the same key: {status:1} with
			// filter {status:2, name:x} gives {status:2, name:x}.
			result.putAll(filterMap);
		}
		return result;
	}
}

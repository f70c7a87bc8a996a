/*
 * Pages rows of a table model from the paging parameters of the current HTTP request, which it
 * reads through Spring's RequestContextHolder.
 */
package framework.web.flex;

import framework.web.table.ITableModel;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 表格翻页工具.
 */
@SuppressWarnings("rawtypes")
public class PaginationUtils {

	private PaginationUtils() {
	}

	/**
	 * 取表格 gridKey 的当前页：页码与分页大小取自当前请求的参数 gridKey_page(从1开始)与 gridKey_rows，
	 * 总记录数放入请求属性 gridKey_rowCount. 不在请求中或没有这两个参数时取全部记录.
	 * 
	 * @param model 表格数据模型
	 * @param gridKey 表格标识，如 "proDefdatagrid"
	 * @return 当前页行集合
	 */
	public static List initialize(ITableModel model, String gridKey) {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		// Outside a servlet request there is no request, so page and rows become -1 and every
		// record is returned.
		HttpServletRequest request = attributes instanceof ServletRequestAttributes
				? ((ServletRequestAttributes) attributes).getRequest() : null;
		int page = request == null ? -1 : toInt(request.getParameter(gridKey + "_page"));
		int rows = request == null ? -1 : toInt(request.getParameter(gridKey + "_rows"));
		// A missing, non-numeric or less-than-1 page or row count returns all records and sets no
		// row-count attribute.
		if (page < 1 || rows < 1) {
			return model.getCurrentRowList(-1, -1, null, null);
		}
		// Example: grid "g" with g_page=3 and g_rows=20 asks the model for 0-based page 2 of 20
		// rows and puts the total into g_rowCount.
		List result = model.getCurrentRowList(page - 1, rows, null, null);
		request.setAttribute(gridKey + "_rowCount", model.getRowCount(null));
		return result;
	}

	private static int toInt(String value) {
		try {
			// Surrounding spaces are trimmed; anything unparseable counts as -1.
			return value == null ? -1 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}

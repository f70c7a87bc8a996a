/*
 * Pages and sorts lists in memory. Paging copies the chosen slice into a new list, so later
 * changes to the source do not show in the page. Sorting reads one getter per element by
 * reflection.
 */
package framework.common.tools.ext;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.util.ReflectionUtils;

import framework.common.dao.PaginationObject;

/**
 * List 工具.
 */
public class ListUtils {

	/**
	 * 内存分页：pageNum 从0开始，pageSize&lt;=0(如 -1)取全部；rowCount 为 list 的大小.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static PaginationObject subList4PaginationObject(List list, int pageNum, int pageSize) {
		PaginationObject page = new PaginationObject();
		int size = list == null ? 0 : list.size();
		page.setRowCount(size);
		page.setPageSize(pageSize);
		if (pageSize <= 0) {
			page.setPageNum(0);
			// The page number is reset to 0 because the whole list forms one page.
			page.setResultList(size == 0 ? new ArrayList() : new ArrayList(list));
			return page;
		}
		page.setPageNum(Math.max(pageNum, 0));
		// Computed as a long so that a large page number times the page size cannot overflow int;
		// for example, page 2 of size 10 over 25 items gives rows 20 to 24.
		long from = (long) Math.max(pageNum, 0) * pageSize;
		// Pages past the end come back empty rather than failing, while rowCount still reports the
		// full size.
		if (from >= size) {
			page.setResultList(new ArrayList());
		} else {
			page.setResultList(new ArrayList(list.subList((int) from, (int) Math.min(from + pageSize, size))));
		}
		return page;
	}

	/**
	 * 按 getter(如 "getLayerOrder")的返回值排序，order 为 "asc" 或 "desc"；null 排在最前(asc).
	 */
	public static void Sort(List<?> list, final String getterName, String order) {
		if (list == null || list.size() < 2) {
			return;
		}
		Comparator<Object> comparator = new Comparator<Object>() {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			public int compare(Object a, Object b) {
				Object x = value(a), y = value(b);
				if (x == null || y == null) {
					// Null values sort first; reverseOrder for desc moves them last.
					return x == y ? 0 : (x == null ? -1 : 1);
				}
				// Values of different classes fall back to comparing their toString text.
				if (x instanceof Comparable && x.getClass().isInstance(y)) {
					return ((Comparable) x).compareTo(y);
				}
				return x.toString().compareTo(y.toString());
			}

			private Object value(Object bean) {
				if (bean == null) {
					return null;
				}
				// Looks up a no-argument method by name; an element without that method sorts as
				// null.
				Method getter = ReflectionUtils.findMethod(bean.getClass(), getterName);
				if (getter == null) {
					return null;
				}
				ReflectionUtils.makeAccessible(getter);
				return ReflectionUtils.invokeMethod(getter, bean);
			}
		};
		@SuppressWarnings("unchecked")
		List<Object> items = (List<Object>) list;
		Collections.sort(items, "desc".equalsIgnoreCase(order) ? Collections.reverseOrder(comparator) : comparator);
	}

	public static boolean isNotEmpty(List<?> list) {
		return list != null && !list.isEmpty();
	}
}

/*
 * Filled by the paging queries and read by callers; it carries no paging logic of its own.
 */
package framework.common.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页结果：当前页的记录、页码(从0开始)、每页条数、总记录数与排序.
 */
public class PaginationObject<T> {

	private int pageNum;

	private int pageSize;

	private long rowCount;

	/**
	 * Both lists start empty rather than null, so callers can iterate or add orders without null
	 * checks.
	 */
	private List<T> resultList = new ArrayList<T>();

	private List<IBaseDAO.Order> orders = new ArrayList<IBaseDAO.Order>();

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public long getRowCount() {
		return rowCount;
	}

	public void setRowCount(long rowCount) {
		this.rowCount = rowCount;
	}

	public List<T> getResultList() {
		return resultList;
	}

	public void setResultList(List<T> resultList) {
		this.resultList = resultList;
	}

	/**
	 * Orders are appended in call order; there is no setter for the whole list.
	 */
	public void addOrder(IBaseDAO.Order order) {
		orders.add(order);
	}

	public List<IBaseDAO.Order> getOrders() {
		return orders;
	}
}

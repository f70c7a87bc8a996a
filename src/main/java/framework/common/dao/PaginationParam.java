/*
 * Request-side paging input holding page number, page size and an ordered list of sort orders.
 */
package framework.common.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页参数：pageNum 从0开始；pageNum 与 pageSize 均为 -1 时表示不分页，取全部记录.
 */
public class PaginationParam {

	/**
	 * Left unset, both pageNum and pageSize are 0.
	 */
	private int pageNum;

	private int pageSize;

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

	public void addOrder(IBaseDAO.Order order) {
		orders.add(order);
	}

	/**
	 * Returns a new array on each call, so changing it leaves the stored list alone; with no
	 * orders it is empty, never null.
	 */
	public IBaseDAO.Order[] getOrders() {
		return orders.toArray(new IBaseDAO.Order[orders.size()]);
	}

	/** 不分页(-1,-1)的分页参数. */
	public static PaginationParam getNotPaginInstance() {
		PaginationParam param = new PaginationParam();
		param.setPageNum(-1);
		param.setPageSize(-1);
		return param;
	}
}

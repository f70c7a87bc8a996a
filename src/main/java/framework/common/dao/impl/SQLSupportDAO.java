/*
 * Runs JPQL queries with named parameters through one EntityManager, and can mark every query as
 * cacheable. A paged call runs the query with first-result and max-results set by page(). It then
 * runs a second query built by toCountQuery(), with the same parameters, to get the total. An
 * unpaged call takes the total from the number of rows returned. toCountQuery() strips a trailing
 * order by and rewrites the select list, and uses find() and isTopLevel() to ignore keywords
 * inside parentheses or quoted literals.
 */
package framework.common.dao.impl;

import framework.common.dao.IBaseDAO;
import framework.common.dao.ISQLSupportDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.Parameter;
import javax.persistence.Query;

import org.hibernate.jpa.QueryHints;

/**
 * ISQLSupportDAO 的JPA实现；其中的静态方法(绑定参数、分页、导出count语句)也供 AbstractBaseDAO 使用.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class SQLSupportDAO implements ISQLSupportDAO {

	private static final Pattern FROM = Pattern.compile("\\bfrom\\b", Pattern.CASE_INSENSITIVE);

	private static final Pattern ORDER_BY = Pattern.compile("\\border\\s+by\\b", Pattern.CASE_INSENSITIVE);

	private final EntityManager entityManager;

	// Applied to both the row query and the count query of each call.
	private final boolean cacheable;

	SQLSupportDAO(EntityManager entityManager, boolean cacheable) {
		this.entityManager = entityManager;
		this.cacheable = cacheable;
	}

	@Override
	public PaginationObject findPaginationObjectByQueryString(String hql, Map<String, Object> params, PaginationParam paginParam) {
		// Without paginParam both values are -1, so page() leaves the query unbounded and the
		// result reports page -1 and size -1.
		int pageNum = paginParam == null ? -1 : paginParam.getPageNum();
		int pageSize = paginParam == null ? -1 : paginParam.getPageSize();
		Query query = prepare(entityManager.createQuery(hql), params, cacheable);
		page(query, pageNum, pageSize);
		List rows = query.getResultList();

		PaginationObject result = new PaginationObject();
		result.setResultList(rows);
		result.setPageNum(pageNum);
		result.setPageSize(pageSize);
		// The count query runs only when paging: page 2 of size 10 returns at most 10 rows, so
		// rows.size() cannot give the total.
		if (pageSize > 0) {
			Query count = prepare(entityManager.createQuery(toCountQuery(hql)), params, cacheable);
			result.setRowCount(((Number) count.getSingleResult()).longValue());
		} else {
			result.setRowCount(rows.size());
		}
		if (paginParam != null) {
			for (IBaseDAO.Order order : paginParam.getOrders()) {
				result.addOrder(order);
			}
		}
		return result;
	}

	@Override
	public List findListByQueryString(String hql, Map<String, Object> params) {
		return prepare(entityManager.createQuery(hql), params, cacheable).getResultList();
	}

	/**
	 * 绑定查询声明了的命名参数(params中没有的不绑定)，并按需设为可缓存.
	 */
	static Query prepare(Query query, Map<String, Object> params, boolean cacheable) {
		if (params != null) {
			for (Parameter<?> parameter : query.getParameters()) {
				String name = parameter.getName();
				// Only parameters the query declares are bound, because JPA's setParameter rejects
				// unknown names with IllegalArgumentException, so extra map keys do no harm.
				// Positional parameters have no name and stay unbound.
				if (name != null && params.containsKey(name)) {
					query.setParameter(name, params.get(name));
				}
			}
		}
		if (cacheable) {
			query.setHint(QueryHints.HINT_CACHEABLE, Boolean.TRUE);
		}
		return query;
	}

	/**
	 * pageSize大于0时取第pageNum页(从0开始)，否则不分页.
	 */
	static void page(Query query, int pageNum, int pageSize) {
		if (pageSize > 0) {
			// A negative pageNum clamps to the first page; for example, pageNum 3 with pageSize 20
			// starts at row 60.
			query.setFirstResult(Math.max(pageNum, 0) * pageSize);
			query.setMaxResults(pageSize);
		}
	}

	/**
	 * 由查询语句导出count语句：去掉末尾的order by；"from X" 得 "select count(*) from X"，
	 * "select e from X e" 得 "select count(e) from X e"，"select distinct e" 得 "count(distinct e)".
	 */
	static String toCountQuery(String hql) {
		String query = hql.trim();
		// The last top-level order by is cut so the count ignores sorting, while an order by
		// inside a subquery stays.
		int orderBy = find(ORDER_BY, query, true);
		if (orderBy >= 0) {
			query = query.substring(0, orderBy).trim();
		}
		int from = find(FROM, query, false);
		if (from < 0) {
			throw new IllegalArgumentException("no from clause: " + hql);
		}
		String selected = query.substring(0, from).trim().replaceFirst("(?i)^select\\b", "").trim();
		// A column list or an expression cannot be counted directly, so it falls back to count(*);
		// for example, 'select e.id, e.name from Emp e' becomes 'select count(*) from Emp e'.
		if (selected.isEmpty() || selected.indexOf(',') >= 0 || selected.indexOf('(') >= 0) {
			selected = "*";
		}
		return "select count(" + selected + ") " + query.substring(from);
	}

	/**
	 * 在括号与引号之外查找，last 为 true 时取最后一处；没有时返回 -1.
	 */
	private static int find(Pattern pattern, String query, boolean last) {
		Matcher matcher = pattern.matcher(query);
		int found = -1;
		while (matcher.find()) {
			if (isTopLevel(query, matcher.start())) {
				found = matcher.start();
				if (!last) {
					break;
				}
			}
		}
		return found;
	}

	// Scans from the start of the query up to the match, tracking parenthesis depth and whether it
	// is inside single quotes. A doubled quote inside a literal toggles twice and leaves the state
	// unchanged.
	private static boolean isTopLevel(String query, int end) {
		int depth = 0;
		boolean quoted = false;
		for (int i = 0; i < end; i++) {
			char c = query.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			}
		}
		return depth == 0 && !quoted;
	}
}

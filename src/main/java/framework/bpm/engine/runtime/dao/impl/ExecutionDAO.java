/*
 * Builds the HQL for running instances step by step: a fixed endTime-is-null base, then one clause
 * per non-blank condition with its value bound as a named parameter. A sort list follows, limited
 * to whitelisted properties and always ending with startTime descending. The query and parameters
 * go to the SQL helper with paginParam for paging. Unknown condition names are ignored, not
 * rejected.
 */
package framework.bpm.engine.runtime.dao.impl;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.stereotype.Repository;

import framework.bpm.engine.TaskQueryCondition;
import framework.bpm.engine.runtime.dao.IExecutionDAO;
import framework.bpm.engine.runtime.domain.Execution;
import framework.bpm.extention.BPMExetentionException;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
@SuppressWarnings("unchecked")
public class ExecutionDAO extends RightBasePerssionDAO<Execution, String> implements IExecutionDAO {

	/** 可排序的属性. */
	private static final List<String> ORDERS = Arrays.asList("procDefName", "startAccountName", "startTime", "suspended", "activityKey", "businessKey");

	@Override
	public PaginationObject<Execution> findPaginationRunning(List<TaskQueryCondition> conditions, PaginationParam paginParam) {
		StringBuilder hql = new StringBuilder("select e from Execution e where e.endTime is null");
		Map<String, Object> params = new HashMap<String, Object>();
		for (TaskQueryCondition condition : conditions) {
			// Values are trimmed and blank ones skipped, so a condition holding only spaces adds
			// no filter.
			String name = condition.getFieldName(), value = StringUtils.trimToEmpty(condition.getFieldValue());
			if (value.isEmpty()) {
				continue;
			}
			if ("procDefName".equals(name) || "startAccountName".equals(name)) {
				hql.append(" and e.").append(name).append(" like :").append(name);
				params.put(name, "%" + value + "%");
			} else if ("startTime_begin".equals(name) || "startTime_end".equals(name)) {
				hql.append(" and e.startTime ").append(name.endsWith("begin") ? ">=" : "<").append(" :").append(name);
				// The end bound is exclusive and moved one day on: an end value of day D binds
				// midnight of D + 1 with <, so instances started at any time on D match; a begin
				// value binds midnight of its own day with >=.
				params.put(name, DateUtils.addDays(parseDate(value), name.endsWith("begin") ? 0 : 1));
			} else if ("suspended".equals(name)) {
				hql.append(" and e.suspended = :suspended");
				// Boolean.valueOf yields true only for "true" in any letter case; any other text
				// filters on suspended = false.
				params.put(name, Boolean.valueOf(value));
			}
		}
		hql.append(" order by ");
		for (IBaseDAO.Order order : paginParam.getOrders()) {
			// Only whitelisted properties are appended, because the property name goes straight
			// into the HQL; other orders are dropped silently.
			if (ORDERS.contains(order.getProperty())) {
				// Each kept order ends with a comma because startTime desc is always appended
				// after it, which also keeps the clause valid when no order is kept.
				hql.append("e.").append(order.getProperty()).append(order.isDesc() ? " desc, " : " asc, ");
			}
		}
		return getSQLSupportDAO().findPaginationObjectByQueryString(hql.append("e.startTime desc").toString(), params, paginParam);
	}

	private static Date parseDate(String value) {
		try {
			// Strict parsing rejects out-of-range values such as month 13 instead of rolling them
			// over; the failure becomes an unchecked BPMExetentionException carrying the bad text.
			return DateUtils.parseDateStrictly(value, "yyyy-MM-dd");
		} catch (ParseException e) {
			throw new BPMExetentionException("日期格式不正确：" + value);
		}
	}

	@Override
	public List<Execution> findByProcessDefinitionId(String processDefinitionId) {
		// No endTime filter, so finished instances are included.
		return getSQLSupportDAO().findListByQueryString("select e from Execution e where e.processDefinitionId = :processDefinitionId",
				Collections.<String, Object> singletonMap("processDefinitionId", processDefinitionId));
	}
}

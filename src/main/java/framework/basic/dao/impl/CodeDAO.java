/*
 * Answers tree queries over Code entities through their layerOrder strings, where each level adds
 * four digits, so a prefix selects a subtree and string order matches tree order. countByProperty
 * accepts only whitelisted property names because the name is spliced into the query text.
 */
package framework.basic.dao.impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Repository;

import framework.basic.dao.ICodeDAO;
import framework.basic.domain.Code;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class CodeDAO extends RightBasePerssionDAO<Code, String> implements ICodeDAO {

	/** 可做唯一性检查的属性. */
	private static final Set<String> UNIQUE_PROPERTIES = new HashSet<String>(Arrays.asList("mark", "name", "value"));

	@SuppressWarnings("unchecked")
	@Override
	public List<Code> getRootList() {
		return getSQLSupportDAO().findListByQueryString(
				"select c from Code c where c.parent is null order by c.layerOrder", new HashMap<String, Object>());
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Code> getCodeListByParentId(String parentId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parentId", parentId);
		// join fetch loads each child's parent in the same query, and being an inner join it
		// leaves out codes without a parent.
		return getSQLSupportDAO().findListByQueryString(
				"select c from Code c join fetch c.parent p where p.id = :parentId order by c.layerOrder", params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Code> getCodeListByLayerOrder(String layerOrder) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The left join keeps root codes, whose parent is null, while still fetching the parent of
		// every other code.
		StringBuilder hql = new StringBuilder("select c from Code c left join fetch c.parent");
		if (layerOrder != null) {
			hql.append(" where c.layerOrder like :layerOrder");
			// A trailing % makes a prefix match: 0001 becomes 0001%, which matches 0001 itself and
			// every code below it, such as 00010002.
			params.put("layerOrder", layerOrder + "%");
		}
		hql.append(" order by c.layerOrder");
		return getSQLSupportDAO().findListByQueryString(hql.toString(), params);
	}

	@Override
	public Code getCodeByMark(String mark) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mark", mark);
		List<?> codes = getSQLSupportDAO().findListByQueryString("select c from Code c where c.mark = :mark", params);
		return codes.isEmpty() ? null : (Code) codes.get(0);
	}

	@Override
	public String getMaxChildLayerOrder(String parentLayerOrder) {
		Map<String, Object> params = new HashMap<String, Object>();
		// 层次码只含数字，"_" 各匹配一位
		params.put("layerOrder", (parentLayerOrder == null ? "" : parentLayerOrder) + "____");
		// For parent 0001 the pattern 0001____ matches only 8-character direct children like
		// 00010003, and at equal lengths max compares them correctly as strings; with no match the
		// aggregate yields one null row, so null comes back either way.
		List<?> result = getSQLSupportDAO().findListByQueryString(
				"select max(c.layerOrder) from Code c where c.layerOrder like :layerOrder", params);
		return result.isEmpty() ? null : (String) result.get(0);
	}

	@Override
	public long countByProperty(String property, String value, String excludeId) {
		if (!UNIQUE_PROPERTIES.contains(property)) {
			throw new IllegalArgumentException("不能检查唯一性的属性: " + property);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("value", value);
		// For example, countByProperty("mark", "A", "id1") builds select count(c) from Code c
		// where c.mark = :value and c.id <> :id.
		StringBuilder hql = new StringBuilder("select count(c) from Code c where c.").append(property).append(" = :value");
		if (excludeId != null) {
			hql.append(" and c.id <> :id");
			params.put("id", excludeId);
		}
		List<?> result = getSQLSupportDAO().findListByQueryString(hql.toString(), params);
		return ((Number) result.get(0)).longValue();
	}
}

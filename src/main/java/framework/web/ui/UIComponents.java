/*
 * Static helpers that turn VOs, entities, pages and lists into the maps and lists sent to jqGrid
 * grids, jqGrid tree grids and zTree trees. Bean conversions are delegated to BeanUtils. Most tree
 * or select results are wrapped under the single key jsonArray in a new map. The class holds
 * shared static state: the SUCCESS and ERROR maps and the CODE_MAP dictionary cache, which any
 * caller can read and change.
 */
package framework.web.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.tools.ext.BeanUtils;
import framework.common.tree.domain.TreeModel;
import framework.web.ui.model.CheckBoxTree;
import framework.web.ui.model.ITreeGrid;
import framework.web.ui.model.IconTree;
import framework.web.ui.model.JdMenu;
import framework.web.ui.model.Tree;

/**
 * 界面数据转换：VO/实体互转(映射规则见 framework.common.tools.ext.BeanUtils)、jqGrid 表格与树形表格 JSON、zTree 数据.
 */
public class UIComponents {

	/**
	 * The single key used by every wrapper this class returns.
	 */
	private static final String JSON_ARRAY = "jsonArray";

	/** {"jsonArray":"success"}. */
	public static final Map<String, Object> SUCCESS = result("success");

	/** {"jsonArray":"error"}. */
	public static final Map<String, Object> ERROR = result("error");

	/** 数据字典缓存：layerOrder → 字典项(CodeDTO)，按 layerOrder 排序，可并发读写. */
	public static final Map<String, TreeModel> CODE_MAP = new ConcurrentSkipListMap<String, TreeModel>();

	private static Map<String, Object> result(String value) {
		// SUCCESS and ERROR are single shared instances, so the synchronized map keeps concurrent
		// access to them safe; a put by one caller is seen by all.
		Map<String, Object> map = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
		map.put(JSON_ARRAY, value);
		return map;
	}

	public static <T> T transform(Class<T> target, Object source) {
		return BeanUtils.transform(target, source);
	}

	public static <T> T transform(Class<T> target, Object source, String... mapping) {
		return BeanUtils.transform(target, source, mapping);
	}

	public static <T> T transform(Object source, T target) {
		return BeanUtils.copy(source, target, null, null);
	}

	public static <T> T transform(Object source, T target, String[] mapping) {
		return BeanUtils.copy(source, target, null, mapping);
	}

	public static <T> T transform(Object source, T target, String[] excludes, String... mapping) {
		return BeanUtils.copy(source, target, excludes, mapping);
	}

	public static <T> List<T> transformList(List<?> source, Class<T> target) {
		// The list overloads take source and target type in either order, but BeanUtils always
		// receives the target type first, then the source, excludes and mapping.
		return BeanUtils.transformList(target, source, null, null);
	}

	public static <T> List<T> transformList(List<?> source, Class<T> target, String[] mapping) {
		return BeanUtils.transformList(target, source, null, mapping);
	}

	public static <T> List<T> transformList(List<?> source, Class<T> target, String[] excludes, String[] mapping) {
		return BeanUtils.transformList(target, source, excludes, mapping);
	}

	public static <T> List<T> transformList(Class<T> target, List<?> source, String[] mapping) {
		return BeanUtils.transformList(target, source, null, mapping);
	}

	public static <T> List<T> transformList(Class<T> target, List<?> source, String[] excludes, String[] mapping) {
		return BeanUtils.transformList(target, source, excludes, mapping);
	}

	/**
	 * 把 source 的元素加入 target 并返回 target(元素不转换).
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> transformList(List<?> source, List<T> target) {
		if (source != null) {
			// The cast is unchecked, so elements of any type are added as they are without
			// conversion.
			target.addAll((List<T>) source);
		}
		return target;
	}

	public static <T> PaginationObject<T> transformPaginationObject(PaginationObject<?> source, Class<T> target) {
		return transformPaginationObject(source, target, null, null);
	}

	public static <T> PaginationObject<T> transformPaginationObject(PaginationObject<?> source, Class<T> target, String[] mapping) {
		return transformPaginationObject(source, target, null, mapping);
	}

	/**
	 * 页码、每页条数、总数与排序不变，结果集逐条转换.
	 */
	public static <T> PaginationObject<T> transformPaginationObject(PaginationObject<?> source, Class<T> target, String[] excludes,
			String[] mapping) {
		PaginationObject<T> page = new PaginationObject<T>();
		if (source == null) {
			// A null source gives an empty page with PaginationObject's defaults, not null.
			return page;
		}
		page.setPageNum(source.getPageNum());
		page.setPageSize(source.getPageSize());
		page.setRowCount(source.getRowCount());
		// Orders are copied one by one, so the new page has its own order list.
		for (IBaseDAO.Order order : source.getOrders()) {
			page.addOrder(order);
		}
		// Only the result list is converted; paging numbers and orders are copied unchanged.
		page.setResultList(BeanUtils.transformList(target, source.getResultList(), excludes, mapping));
		return page;
	}

	/**
	 * jqGrid 数据：{page: pageNum+1, total: 总页数(pageSize&lt;=0 时为1), records: rowCount, rows: 结果集}.
	 */
	public static Map<String, Object> transformJqGridData(PaginationObject<?> page) {
		if (page == null) {
			// A null page is shown as an empty single page.
			return transformJqGridData(new ArrayList<Object>());
		}
		int pageSize = page.getPageSize();
		long records = page.getRowCount();
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		// pageNum is 0-based and jqGrid pages start at 1, so 0 becomes 1; negative values are
		// clamped to page 1.
		data.put("page", Math.max(page.getPageNum(), 0) + 1);
		// Ceiling division: 45 records at 20 per page gives (45+19)/20 = 3 pages; 0 records gives
		// 0 pages.
		data.put("total", pageSize > 0 ? (records + pageSize - 1) / pageSize : 1L);
		data.put("records", records);
		// A null result list becomes an empty list, so rows is always an array in the JSON.
		data.put("rows", page.getResultList() == null ? new ArrayList<Object>() : page.getResultList());
		return data;
	}

	/**
	 * 不分页的 jqGrid 数据：第1页，共1页，records 为条数.
	 */
	public static Map<String, Object> transformJqGridData(List<?> rows) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("page", 1);
		data.put("total", 1L);
		// Cast to long so records has the same type as in the paged form.
		data.put("records", (long) (rows == null ? 0 : rows.size()));
		data.put("rows", rows == null ? new ArrayList<Object>() : rows);
		return data;
	}

	public static Map<String, Object> transformJqGridData(PaginationObject<?> page, Class<?> voClass, String[] excludes, String[] mapping) {
		return transformJqGridData(transformPaginationObject(page, voClass, excludes, mapping));
	}

	/**
	 * 在各元素上就地执行映射，再填写 jqGrid 树形表格字段：parent(parentField 的值，父节点不在列表中时为 null)、
	 * level(深度，根为0)、isLeaf、loaded(true)、expanded(false)。顺序不变.
	 */
	@SuppressWarnings("unchecked")
	public static List<ITreeGrid> transformTreeGridByParentField(List<?> vos, String[] mapping, String parentField) {
		// The result holds the same objects that were passed in, now changed in place.
		List<ITreeGrid> result = new ArrayList<ITreeGrid>();
		if (vos == null) {
			return result;
		}
		// First pass: the mapping is applied to each object in place, then objects are indexed by
		// id text. The first object wins on a duplicate id, and null or empty ids are not indexed.
		Map<String, Object> byId = new HashMap<String, Object>();
		for (Object vo : vos) {
			BeanUtils.applyMapping(vo, vo, mapping);
			String id = text(BeanUtils.getProperty(vo, "id"));
			if (id != null) {
				byId.putIfAbsent(id, vo);
			}
		}
		// Keyed by identity, so distinct objects that are equal by equals keep separate parent
		// links.
		Map<Object, String> parentOf = new IdentityHashMap<Object, String>();
		Set<String> parents = new HashSet<String>();
		for (Object vo : vos) {
			String parentId = text(BeanUtils.getProperty(vo, parentField));
			// A parent counts only when its id is in the list and belongs to another object; an
			// unknown or self parent leaves the row at the root.
			if (parentId != null && byId.containsKey(parentId) && byId.get(parentId) != vo) {
				parentOf.put(vo, parentId);
				parents.add(parentId);
			}
		}
		for (Object vo : vos) {
			int level = 0;
			// Level is the number of ancestors: ids 1, 2 with parent 1, and 3 with parent 2 give
			// levels 0, 1 and 2. The cap at the list size stops the loop on a parent cycle.
			for (String p = parentOf.get(vo); p != null && level < vos.size(); p = parentOf.get(byId.get(p))) {
				level++;
			}
			BeanWrapper row = PropertyAccessorFactory.forBeanPropertyAccess(vo);
			// The parent id is written as a String and is null for root rows.
			setIfWritable(row, "parent", parentOf.get(vo));
			setIfWritable(row, "level", level);
			// A row is a leaf unless some other row names its id as parent; in the example only id
			// 3 is a leaf.
			setIfWritable(row, "isLeaf", !parents.contains(text(BeanUtils.getProperty(vo, "id"))));
			setIfWritable(row, "loaded", true);
			setIfWritable(row, "expanded", false);
			((List<Object>) (List<?>) result).add(vo);
		}
		return result;
	}

	/**
	 * 树形表格数据：{page:1, total:1, records, rows}.
	 */
	public static Map<String, Object> transformTreeGridData(List<? extends ITreeGrid> rows) {
		// Tree grids are not paged, so this is the single-page jqGrid form.
		return transformJqGridData(rows);
	}

	public static Map<String, Object> transformSelectTreeData(List<? extends ITreeGrid> rows) {
		return jsonArray(rows == null ? new ArrayList<ITreeGrid>() : rows);
	}

	public static Map<String, Object> transformSelectTreeData(List<?> vos, String[] mapping) {
		// Uses the pId property as the parent link.
		return transformSelectTreeData(transformTreeGridByParentField(vos, mapping, "pId"));
	}

	/**
	 * zTree 数据 {jsonArray: [Tree]}；不是 Tree 的元素按同名属性转为 Tree.
	 */
	public static Map<String, Object> transformTreeData(List<?> list) {
		List<Tree> nodes = new ArrayList<Tree>();
		if (list != null) {
			for (Object item : list) {
				// Tree elements are kept as they are; other elements are copied into new Tree
				// objects by matching property names.
				nodes.add(item instanceof Tree ? (Tree) item : BeanUtils.transform(Tree.class, item));
			}
		}
		return jsonArray(nodes);
	}

	public static Map<String, Object> transformIconTreeData(List<?> vos) {
		return transformIconTreeData(vos, null);
	}

	/**
	 * 带图标的 zTree 数据 {jsonArray: ArrayList&lt;IconTree&gt;}(列表可修改).
	 */
	public static Map<String, Object> transformIconTreeData(List<?> vos, String[] mapping) {
		return jsonArray(BeanUtils.transformList(IconTree.class, vos, mapping));
	}

	public static List<CheckBoxTree> transformCheckboxTree(List<?> nodes, String[] mapping) {
		return BeanUtils.transformList(CheckBoxTree.class, nodes, mapping);
	}

	public static List<Tree> transformTree(List<?> nodes, String[] mapping) {
		return BeanUtils.transformList(Tree.class, nodes, mapping);
	}

	/**
	 * 下拉选项 {jsonArray: [{key:.., value:..}]}：映射项 "key:name" 取各元素的属性；无映射时取全部属性.
	 */
	public static Map<String, Object> transformSelectedData(List<?> list, String... mapping) {
		List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
		if (list != null) {
			for (Object item : list) {
				// Called with no mapping arguments, the varargs array is empty, not null, so the
				// full-property toMap path runs only when null is passed explicitly.
				options.add(mapping == null ? BeanUtils.toMap(item) : BeanUtils.applyMapping(item, new LinkedHashMap<String, Object>(), mapping));
			}
		}
		return jsonArray(options);
	}

	public static Map<String, Object> transformMenuData(List<JdMenu> menus) {
		return jsonArray(menus == null ? new ArrayList<JdMenu>() : menus);
	}

	public static Map<String, Object> transformFileUploadData(List<?> files) {
		return jsonArray(files == null ? new ArrayList<Object>() : files);
	}

	private static Map<String, Object> jsonArray(Object value) {
		// A new plain map per call, unlike the shared SUCCESS and ERROR maps, so callers may
		// change it freely.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put(JSON_ARRAY, value);
		return data;
	}

	private static void setIfWritable(BeanWrapper bean, String property, Object value) {
		// Properties the bean lacks are skipped, so row types need only the tree-grid fields they
		// declare.
		if (bean.isWritableProperty(property)) {
			try {
				bean.setPropertyValue(property, value);
			} catch (RuntimeException e) {
				// 类型不符的列不填
			}
		}
	}

	private static String text(Object value) {
		// Null and empty text both become null, so an empty id or parent id counts as missing.
		return value == null || value.toString().isEmpty() ? null : value.toString();
	}
}

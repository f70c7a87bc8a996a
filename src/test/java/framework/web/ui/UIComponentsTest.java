/*
 * Exercises the bean mapping of UIComponents and BeanUtils, jqGrid page JSON, tree grid building
 * and in-memory paging. Mapping entries have the form "target:source" and may use dotted nested
 * paths. An entry with (mark=...) instead reads code values from the static CODE_MAP, which the
 * test fills and then removes again. The nested public classes are plain JavaBeans used as sources
 * and targets, and Node extends TreeGrid so the tree builder can fill it.
 */
package framework.web.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import framework.common.dao.PaginationObject;
import framework.common.tools.ext.BeanUtils;
import framework.common.tools.ext.ListUtils;
import framework.common.tree.domain.TreeModel;
import framework.web.ui.model.ITreeGrid;
import framework.web.ui.model.TreeGrid;

class UIComponentsTest {

	@Test
	void copiesSameNamesThenAppliesMappingEntries() {
		Entity entity = entity("e1", "甲", new Parent("p1", "根"));
		// Same-named properties are copied first, and then each entry assigns source path to
		// target, e.g. parentId takes parent.id; the empty entry is ignored.
		Vo vo = UIComponents.transform(Vo.class, entity, new String[] { "parentId:parent.id", "parentName:parent.name", "" });
		assertEquals("e1", vo.getId());
		assertEquals("甲", vo.getName());
		assertNull(vo.getRecordDate(), "Date into String is skipped, not an error");
		assertEquals("p1", vo.getParentId());
		assertEquals("根", vo.getParentName());
		// A null parent gives a null result instead of an error.
		assertNull(BeanUtils.transform(Vo.class, entity("e2", "乙", null), "parentName:parent.name").getParentName());

		// In reverse, a nested target path creates the missing Parent through its no-arg
		// constructor before setting its id.
		Entity created = BeanUtils.transform(Entity.class, vo, "parent.id:parentId");
		assertEquals("p1", created.getParent().getId());
		vo.setParentId("");
		// An empty source value does not create the nested parent.
		assertNull(BeanUtils.transform(Entity.class, vo, "parent.id:parentId").getParent());

		Parent old = new Parent("p1", "根");
		Entity target = entity("keep", "旧", old);
		vo.setParentId("p2");
		// Names in the array are excluded from copying, so target keeps its id while the other
		// properties are overwritten.
		UIComponents.transform(vo, target, new String[] { "id" }, "parent.id:parentId");
		assertEquals("keep", target.getId());
		assertEquals("甲", target.getName());
		assertTrue(target.getRecordDate() != null, "a null String does not clear a Date");
		assertEquals("p2", target.getParent().getId());
		// The target gets a new Parent holding p2; the old Parent object is left unchanged.
		assertEquals("p1", old.getId(), "an existing parent is replaced, never re-keyed");
	}

	@Test
	void markEntriesReadTheCodeMap() {
		// Codes are keyed by layer order: the group has eight digits, and each child has the
		// group's digits plus four more.
		TreeModel group = code("09990001", "testSwitch", "启用标志", null);
		UIComponents.CODE_MAP.put(group.getLayerOrder(), group);
		UIComponents.CODE_MAP.put("099900010001", code("099900010001", "yes", "是", "1"));
		UIComponents.CODE_MAP.put("099900010002", code("099900010002", "no", "否", "0"));
		try {
			Entity entity = entity("e1", "甲", null);
			entity.setState("0");
			// "enableMap(mark=testSwitch)" fills a name to value map from the group's children.
			// With ":state" the source value is translated to its code name, so state "0" becomes
			// 否.
			Vo vo = BeanUtils.transform(Vo.class, entity, "enableMap(mark=testSwitch)", "stateName(mark=testSwitch):state");
			// The keys follow child layer order: 是 before 否.
			assertEquals(Arrays.asList("是", "否"), new ArrayList<String>(vo.getEnableMap().keySet()));
			assertEquals("1", vo.getEnableMap().get("是"));
			assertEquals("否", vo.getStateName());
		} finally {
			// CODE_MAP is static and shared with other tests, so only the entries added here are
			// removed.
			UIComponents.CODE_MAP.keySet().removeAll(Arrays.asList("09990001", "099900010001", "099900010002"));
		}
	}

	@Test
	void gridJsonOfAPage() {
		PaginationObject<String> page = new PaginationObject<String>();
		page.setPageNum(1);
		page.setPageSize(10);
		page.setRowCount(25);
		page.setResultList(Arrays.asList("a", "b"));
		Map<String, Object> grid = UIComponents.transformJqGridData(page);
		// pageNum is zero-based and the grid page is one-based, so 1 becomes 2; total is 25 rows
		// over pages of 10, rounded up to 3.
		assertEquals(2, grid.get("page"));
		assertEquals(3L, ((Number) grid.get("total")).longValue());
		assertEquals(25L, ((Number) grid.get("records")).longValue());
		assertSame(page.getResultList(), grid.get("rows"));
		// A negative page size means one page holding everything, so total is 1.
		page.setPageSize(-1);
		assertEquals(1L, ((Number) UIComponents.transformJqGridData(page).get("total")).longValue());
	}

	@Test
	void treeGridFillsParentLevelAndLeaf() throws Exception {
		Node a = node("a", null), b = node("b", "a"), c = node("c", "b"), d = node("d", "missing");
		// Each entry copies an id-based value from the parent row onto the child, e.g. pId takes
		// the parent's parentId and layer takes layerOrder, while parentId names the field holding
		// the parent's id.
		List<ITreeGrid> rows = UIComponents.transformTreeGridByParentField(Arrays.asList(a, b, c, d),
				new String[] { "pId:parentId", "layer:layerOrder" }, "parentId");
		// The same objects come back in input order; the builder fills parent, level and leaf in
		// place.
		assertEquals(Arrays.asList(a, b, c, d), rows);
		assertNull(a.getParent());
		assertEquals("a", b.getParent());
		assertEquals("b", c.getParent());
		// d names a parent that is not in the list, so it becomes a root at level 0 with no
		// children.
		assertNull(d.getParent(), "a parent outside the list makes a root");
		assertEquals(Arrays.asList(0, 1, 2, 0), Arrays.asList(a.getLevel(), b.getLevel(), c.getLevel(), d.getLevel()));
		assertEquals(Arrays.asList(false, false, true, true), Arrays.asList(a.getIsLeaf(), b.getIsLeaf(), c.getIsLeaf(), d.getIsLeaf()));
		assertEquals("a", b.getpId());
		assertEquals("L-b", b.getLayer());
		String json = new ObjectMapper().writeValueAsString(b);
		assertTrue(json.contains("\"pId\":\"a\"") && json.contains("\"isLeaf\":false"), json);
		// Only bean properties are serialised, with no internal delegate or serializer state.
		assertFalse(json.contains("delegatee") || json.contains("unwrappingSerializer"), json);
	}

	@Test
	void subListPagesInMemory() {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < 25; i++) {
			list.add(i);
		}
		PaginationObject<?> second = ListUtils.subList4PaginationObject(list, 1, 10);
		// The page index is zero-based: page 1 of size 10 holds elements 10 to 19, and the row
		// count stays the full size of 25.
		assertEquals(list.subList(10, 20), second.getResultList());
		assertEquals(25, second.getRowCount());
		assertEquals(list.subList(20, 25), ListUtils.subList4PaginationObject(list, 2, 10).getResultList());
		// A page past the end is empty rather than an error.
		assertTrue(ListUtils.subList4PaginationObject(list, 3, 10).getResultList().isEmpty());
		PaginationObject<?> all = ListUtils.subList4PaginationObject(list, -1, -1);
		assertEquals(list, all.getResultList());
		// With -1, -1 the whole list is returned as a copy, not the same list object.
		assertNotSame(list, all.getResultList());
	}

	private static Entity entity(String id, String name, Parent parent) {
		Entity entity = new Entity();
		entity.setId(id);
		entity.setName(name);
		entity.setRecordDate(new Date());
		entity.setParent(parent);
		return entity;
	}

	private static TreeModel code(String layerOrder, String mark, String name, String value) {
		TreeModel code = new TreeModel();
		code.setLayerOrder(layerOrder);
		code.setContent(mark);
		code.setName(name);
		code.setValue(value);
		return code;
	}

	private static Node node(String id, String parentId) {
		Node node = new Node();
		node.setId(id);
		node.setParentId(parentId);
		// A prefixed layer order makes the layer mapping visible, e.g. node b gets "L-b".
		node.setLayerOrder("L-" + id);
		return node;
	}

	public static class Parent {
		private String id;
		private String name;

		public Parent() {
		}

		Parent(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	public static class Entity {
		private String id;
		private String name;
		private String state;
		private Date recordDate;
		private Parent parent;

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getState() { return state; }
		public void setState(String state) { this.state = state; }
		public Date getRecordDate() { return recordDate; }
		public void setRecordDate(Date recordDate) { this.recordDate = recordDate; }
		public Parent getParent() { return parent; }
		public void setParent(Parent parent) { this.parent = parent; }
	}

	public static class Vo {
		private String id;
		private String name;
		private String recordDate;
		private String parentId;
		private String parentName;
		private String stateName;
		private Map<String, Object> enableMap;

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getRecordDate() { return recordDate; }
		public void setRecordDate(String recordDate) { this.recordDate = recordDate; }
		public String getParentId() { return parentId; }
		public void setParentId(String parentId) { this.parentId = parentId; }
		public String getParentName() { return parentName; }
		public void setParentName(String parentName) { this.parentName = parentName; }
		public String getStateName() { return stateName; }
		public void setStateName(String stateName) { this.stateName = stateName; }
		public Map<String, Object> getEnableMap() { return enableMap; }
		public void setEnableMap(Map<String, Object> enableMap) { this.enableMap = enableMap; }
	}

	public static class Node extends TreeGrid {
		private static final long serialVersionUID = 1L;
		private String parentId;
		private String layerOrder;

		public String getParentId() { return parentId; }
		public void setParentId(String parentId) { this.parentId = parentId; }
		public String getLayerOrder() { return layerOrder; }
		public void setLayerOrder(String layerOrder) { this.layerOrder = layerOrder; }
	}
}

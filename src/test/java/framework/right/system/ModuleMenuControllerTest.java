/*
 * Drives the module, menu and shortcut-menu controllers through MockMvc and checks the stored rows
 * by JDBC. Modules are created under business system SYS-BS-01 as a tree. Each child gets a layer
 * code extended from its parent, and the tree endpoint links nodes through pId. Menus are bound to
 * function resources, and shortcuts point at menus. Deleting a module is expected to cascade down
 * to its child modules, their menus and the shortcuts to those menus.
 */
package framework.right.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

import com.jayway.jsonpath.JsonPath;

import framework.right.vo.MenuVO;
import framework.right.vo.ModuleVO;

/**
 * 模块树与模块、菜单(绑定功能资源)、用户的快捷菜单.
 */
class ModuleMenuControllerTest extends SystemTestSupport {

	/**
	 * Prefix of the JSP views for the authorization pages.
	 */
	private static final String JSP = "/web/right/authorization/";

	@Test
	void modulePagesAndTree() throws Exception {
		mvc.perform(get(MODULE + "toIndex.form").session(session)).andExpect(forwardedUrl(JSP + "module/module-index.jsp"));
		mvc.perform(get(MODULE + "toNew.form").session(session).param("sysId", "SYS-BS-01"))
				.andExpect(forwardedUrl(JSP + "module/module-update.jsp"));
		String top = module("SYS-BS-01", null, unique("顶级模块"));
		String child = module("SYS-BS-01", top, unique("下级模块"));
		String tree = send(MODULE + "treeData");
		// The business system appears as a tree node of type "1". A top module's pId is the system
		// ID, and a child's pId is its parent module.
		assertEquals(List.of("1"), JsonPath.read(tree, "$.jsonArray[?(@.id == 'SYS-BS-01')].type"));
		assertEquals(List.of("SYS-BS-01"), JsonPath.read(tree, "$.jsonArray[?(@.id == '" + top + "')].pId"));
		assertEquals(List.of(top), JsonPath.read(tree, "$.jsonArray[?(@.id == '" + child + "')].pId"));
	}

	@Test
	void buildAndEditModules() throws Exception {
		String name = unique("模块");
		String top = module("SYS-BS-01", null, name);
		String child = module("SYS-BS-01", top, unique("子模块"));
		Map<String, Object> parent = jdbc().queryForMap("select LAYER_ORDER, ORDER_NO, RECORDER from SECURITY_MODULE where ID = ?", top);
		Map<String, Object> sub = jdbc().queryForMap("select LAYER_ORDER, ORDER_NO, BUSINESS_SYSTEM_ID from SECURITY_MODULE where ID = ?", child);
		// A child's LAYER_ORDER is the parent's code plus a four-digit sequence, so the first
		// child ends in "0001" and the second in "0002", and the first child's ORDER_NO is 1.
		assertEquals(parent.get("LAYER_ORDER") + "0001", sub.get("LAYER_ORDER"));
		assertEquals(1, sub.get("ORDER_NO"));
		assertEquals("SYS-BS-01", sub.get("BUSINESS_SYSTEM_ID"));
		// The recorder is the logged-in admin's account ID.
		assertEquals("ACCOUNT-ADMIN", parent.get("RECORDER"));
		String second = module("SYS-BS-01", top, unique("子模块"));
		assertEquals(parent.get("LAYER_ORDER") + "0002", jdbc().queryForObject("select LAYER_ORDER from SECURITY_MODULE where ID = ?", String.class, second));

		// 修改：层次码不变，表单带回记录者与记录时间
		HttpServletRequest form = open(MODULE + "toEdit", "id", top);
		ModuleVO vo = (ModuleVO) form.getAttribute("model");
		assertEquals("SYS-BS-01", vo.getBusinessSystemId());
		// The record date is posted back as text in this pattern, with the recorder, so that the
		// update keeps both.
		String recordDate = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(vo.getRecordDate());
		expectSuccess(submit(form, MODULE + "updateData", "id", top, "name", name + "改", "businessSystemId", "SYS-BS-01", "color", "#fff",
				"orderNo", "9", "enabled", "true", "recorder", vo.getRecorder(), "recordDate", recordDate));
		Map<String, Object> row = jdbc().queryForMap("select NAME, LAYER_ORDER, ORDER_NO, RECORDER, RECORD_DATE, MODIFIER from SECURITY_MODULE where ID = ?", top);
		assertEquals(name + "改", row.get("NAME"));
		// Editing leaves LAYER_ORDER as it was. The modifier is set to the editing account.
		assertEquals(parent.get("LAYER_ORDER"), row.get("LAYER_ORDER"));
		assertEquals(9, row.get("ORDER_NO"));
		assertEquals("ACCOUNT-ADMIN", row.get("RECORDER"));
		assertNotNull(row.get("RECORD_DATE"));
		assertEquals("ACCOUNT-ADMIN", row.get("MODIFIER"));
		// Saving an empty new-module form is rejected with the message that the name cannot be
		// empty.
		assertEquals("名称不能为空", JsonPath.read(submit(open(MODULE + "toNew"), MODULE + "saveData"), "$.jsonArray[0].message.errMsg"));
	}

	@Test
	void menusBoundToResources() throws Exception {
		String moduleId = module("SYS-BS-01", null, unique("菜单模块"));
		mvc.perform(get(MENU + "toNew.form").session(session).param("moduleId", moduleId)).andExpect(forwardedUrl(JSP + "module/menu-update.jsp"));
		mvc.perform(get(MENU + "toResourceList.form").session(session)).andExpect(forwardedUrl(JSP + "resource/appresource-select.jsp"));
		// 资源选择：不填名称时列出业务系统的全部资源，填名称时按名称过滤
		String all = send(MENU + "resourceList", "moduleId", moduleId, "page", "1", "rows", "100");
		// containsAll is used because the unfiltered list may hold more resources than these two.
		assertTrue(JsonPath.<List<String>>read(all, "$.rows[*].id").containsAll(List.of("RES-ACCOUNT", "RES-MODULE")), all);
		assertEquals(List.of("RES-ACCOUNT"), JsonPath.read(send(MENU + "resourceList", "moduleId", moduleId, "resourceName", "账户"), "$.rows[*].id"));

		String name = unique("菜单");
		String first = menu(moduleId, name, "RES-ACCOUNT");
		String second = menu(moduleId, unique("菜单"), "RES-MODULE");
		String grid = send(MENU + "listData", "moduleId", moduleId);
		// The menu grid joins the bound resource's display name.
		assertEquals(List.of("账户管理"), JsonPath.read(grid, "$.rows[?(@.id == '" + first + "')].resourceName"));
		// The second menu in the same module receives ORDER_NO 2.
		assertEquals(List.of(2), JsonPath.read(grid, "$.rows[?(@.id == '" + second + "')].orderNo"));

		HttpServletRequest form = open(MENU + "toEdit", "id", first);
		MenuVO vo = (MenuVO) form.getAttribute("model");
		assertEquals("RES-ACCOUNT", vo.getResourceId());
		expectSuccess(submit(form, MENU + "updateData", "id", first, "name", name + "改", "moduleId", moduleId, "resourceId", "RES-ORGAN",
				"orderNo", "1", "enabled", "true"));
		// Rebinding the menu stores the new resource ID in APP_RESOURCE_ID.
		assertEquals("RES-ORGAN", jdbc().queryForObject("select APP_RESOURCE_ID from SECURITY_MENU where ID = ?", String.class, first));

		// Menu deletion answers with a view name, not JSON.
		assertEquals("right/authorization/module/module-index", send(MENU + "deleteDatas", "id", second));
		assertNull(idOf(send(MENU + "listData", "moduleId", moduleId), "$.rows", second));
		// A menu without moduleId is rejected with elementID "moduleId".
		assertEquals("moduleId", JsonPath.read(submit(open(MENU + "toNew"), MENU + "saveData", "name", "x"), "$.jsonArray[0].elementID"));
	}

	@Test
	void shortcutMenusAreAddedListedAndRemoved() throws Exception {
		String menuId = menu(module("SYS-BS-01", null, unique("快捷模块")), unique("快捷菜单"), "RES-ACCOUNT");
		mvc.perform(get(SHORTCUT + "toList.form").session(session)).andExpect(forwardedUrl("/web/right/system/shortcutmenu-list.jsp"));
		String saved = send(SHORTCUT + "saveData", "menuId", menuId);
		String id = JsonPath.read(saved, "$.userShortcutMenuId");
		assertEquals("success", JsonPath.read(saved, "$.result"));
		// Saving the same menu again returns the existing shortcut ID, so the same menu never
		// yields a second shortcut.
		assertEquals(id, JsonPath.read(send(SHORTCUT + "saveData", "menuId", menuId), "$.userShortcutMenuId"));
		// The shortcut's content is the URL of the menu's resource.
		assertEquals(List.of("web/account/toIndexNew.form"), JsonPath.read(send(SHORTCUT + "listData"), "$.rows[?(@.id == '" + menuId + "')].content"));
		String sidebar = send(SHORTCUT + "queryUserShortcutMenu");
		assertEquals(List.of(menuId), JsonPath.read(sidebar, "$[?(@.id == '" + id + "')].menuId"));

		expectSuccess(send(SHORTCUT + "deleteDatas", "id", id));
		// After deletion, the sidebar query no longer contains the shortcut.
		assertEquals(List.of(), JsonPath.read(send(SHORTCUT + "queryUserShortcutMenu"), "$[?(@.id == '" + id + "')]"));
		// Deleting without an id answers "error".
		assertEquals("error", JsonPath.read(send(SHORTCUT + "deleteDatas"), "$.jsonArray"));
	}

	@Test
	void deletingAModuleRemovesItsSubModulesMenusAndShortcuts() throws Exception {
		String top = module("SYS-BS-01", null, unique("删除模块"));
		String child = module("SYS-BS-01", top, unique("删除子模块"));
		String menuId = menu(child, unique("删除菜单"), "RES-ACCOUNT");
		send(SHORTCUT + "saveData", "menuId", menuId);
		// Deleting only the top module must remove its child module, the child's menu and that
		// menu's shortcut.
		assertEquals("@module-index", send(MODULE + "deleteDatas", "id", top));
		assertEquals(0, (int) jdbc().queryForObject("select count(*) from SECURITY_MODULE where ID in (?, ?)", Integer.class, top, child));
		assertEquals(0, (int) jdbc().queryForObject("select count(*) from SECURITY_MENU where ID = ?", Integer.class, menuId));
		assertEquals(0, (int) jdbc().queryForObject("select count(*) from SECURITY_USER_SHORTCUT_MENU where MENU_ID = ?", Integer.class, menuId));
	}
}

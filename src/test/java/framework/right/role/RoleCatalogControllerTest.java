/*
 * Tests role catalogs through the controller under CATALOG, checking the catalog tree JSON and,
 * where needed, the table directly. Catalogs are created only through saveCatalog, which opens the
 * new form first to get the generated ID and nonce the save needs. Edits likewise need the nonce
 * and token from the edit form. Deleting a parent hides its child from the tree, and requests with
 * missing input are refused with an error page or an error result.
 */
package framework.right.role;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Test;

import com.jayway.jsonpath.JsonPath;

import framework.right.vo.RoleCatalogVO;

/**
 * 角色分类：新建(顶级与下级)、分类树、编辑、逻辑删除(连同下级)；名称为空时拒绝.
 */
class RoleCatalogControllerTest extends RoleTestSupport {

	@Test
	void catalogsAreCreatedShownEditedAndDisabled() throws Exception {
		String name = unique("分类");
		// A null parent makes a top-level catalog; the child is then created under it.
		String parent = saveCatalog(name, null);
		String child = saveCatalog(unique("下级"), parent);
		// Filtered by business system, the tree lists the child under the parent, and the parent's
		// tips hold its name.
		String tree = send(CATALOG + "listData", "systemId", SYSTEM);
		assertEquals(List.of(parent), JsonPath.read(tree, "$.jsonArray[?(@.id == '" + child + "')].pId"));
		assertEquals(List.of(name), JsonPath.read(tree, "$.jsonArray[?(@.id == '" + parent + "')].tips"));
		// The unfiltered tree also contains the child.
		MatcherAssert.assertThat(JsonPath.read(send(CATALOG + "listData"), "$.jsonArray[*].id"), hasItem(child));

		// The edit form carries the permission flag, the parent catalog object, a nonce and a
		// token.
		HttpServletRequest form = open(CATALOG + "toEdit", "id", child);
		assertEquals(true, form.getAttribute("hasPermission"));
		assertEquals(name, ((RoleCatalogVO) form.getAttribute("parentCatalog")).getName());
		// updateData sends no id or parent; the catalog and its parent come from the form opened
		// just before, and the query below shows the parent is unchanged.
		expectSuccess(CATALOG + "updateData", "name", "改名", "nonce", (String) form.getAttribute("nonce"), "token",
				(String) form.getAttribute("token"));
		assertEquals(List.of("改名"), JsonPath.read(send(CATALOG + "listData"), "$.jsonArray[?(@.id == '" + child + "')].name"));
		assertEquals(parent, jdbc.queryForObject("select PARENT_ID from SECURITY_ROLE_CATALOG where ID = ?", String.class, child));

		// Deleting the parent also drops the child from the listing.
		expectSuccess(CATALOG + "deleteData", "id", parent);
		MatcherAssert.assertThat(JsonPath.read(send(CATALOG + "listData"), "$.jsonArray[*].id"), not(hasItem(child)));
		// Without an id the delete is refused with the plain error result.
		assertEquals("error", JsonPath.read(send(CATALOG + "deleteData"), "$.jsonArray"));
	}

	@Test
	void formsAndRefusals() throws Exception {
		mvc.perform(get(CATALOG + "toSelect.form").session(session)).andExpect(forwardedUrl("/web/right/role/rolecatalog-select.jsp"));
		// The edit page without an id forwards to the shared error page.
		mvc.perform(get(CATALOG + "toEdit.form").session(session)).andExpect(forwardedUrl("/web/error.jsp"));
		HttpServletRequest form = open(CATALOG + "toNew");
		RoleCatalogVO vo = (RoleCatalogVO) form.getAttribute("model");
		// The new form's model gets a temporary ID starting with TMP and the current business
		// system's name.
		assertTrue(vo.getId().startsWith("TMP"));
		assertEquals("权限管理平台", vo.getBusinessSystemName());
		mvc.perform(get(CATALOG + "toNew.form").session(session)).andExpect(model().attributeExists("deployMode"))
				.andExpect(forwardedUrl("/web/right/role/rolecatalog-update.jsp"));
		// An empty name fails validation against the name element.
		assertEquals("name", JsonPath.read(send(CATALOG + "saveData", "name", "", "nonce", (String) form.getAttribute("nonce")),
				"$.jsonArray[0].elementID"));
	}

	/** 经新建表单保存分类，返回其 ID. */
	private String saveCatalog(String name, String parentId) throws Exception {
		// Passing catalogId preselects the parent in the new form.
		HttpServletRequest form = parentId == null ? open(CATALOG + "toNew") : open(CATALOG + "toNew", "catalogId", parentId);
		RoleCatalogVO vo = (RoleCatalogVO) form.getAttribute("model");
		// The temporary ID from the form is posted back, and parent is empty for a top-level
		// catalog.
		expectSuccess(CATALOG + "saveData", "id", vo.getId(), "name", name, "parent", parentId == null ? "" : parentId, "businessSystemId",
				vo.getBusinessSystemId(), "nonce", (String) form.getAttribute("nonce"));
		// The stored ID is looked up by name, which works because test names come from unique.
		return id("SECURITY_ROLE_CATALOG", name);
	}
}

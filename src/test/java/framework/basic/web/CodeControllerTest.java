/*
 * Drives the data-dictionary controller under /web/code through MockMvc with a logged-in admin
 * session. The first test checks each page's forward target and model attributes. The second
 * builds a test group with two codes and walks it through listing, editing, reordering,
 * simple-code creation and deletion, reading the store through ICodeService after each HTTP call.
 * The third shows which saves are refused and how checkUnique answers. Test rows use marks
 * starting with t12. Each save gets a fresh TMP-prefixed id, so repeated saves never reuse an id.
 */
package framework.basic.web;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.notNullValue;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import javax.annotation.Resource;
import javax.servlet.ServletException;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

import framework.basic.domain.Code;
import framework.basic.service.ICodeService;

/**
 * 数据字典：页面、树形数据、分组与编码的增改删、排序、简单编码与唯一性.
 */
class CodeControllerTest extends BasicWebTestBase {

	/**
	 * Used to read back what the HTTP calls stored, by mark or by id, since the save and delete
	 * endpoints answer only "success" or errors.
	 */
	@Resource
	private ICodeService codeService;

	@Test
	void pages() throws Exception {
		// One session for all requests, so every call runs as the same logged-in user.
		MockHttpSession session = admin();
		mvc.perform(get("/web/code/toIndex.form").session(session)).andExpect(forwardedUrl("/web/basic/code/code-index.jsp"))
				.andExpect(model().attribute("codeRoot", hasProperty("id", is("CODE-ROOT"))));
		// A new code gets a temporary id starting with TMP and the name of the group given by
		// groupId. A nonce request attribute is set for the form to post back.
		mvc.perform(get("/web/code/toNew.form").session(session).param("groupId", "CODE-ENABLE"))
				.andExpect(forwardedUrl("/web/basic/code/code-update.jsp")).andExpect(request().attribute("nonce", is(notNullValue())))
				.andExpect(model().attribute("model", hasProperty("id", startsWith("TMP"))))
				.andExpect(model().attribute("model", hasProperty("parentName", is("是否"))));
		mvc.perform(get("/web/code/toNewGroup.form").session(session)).andExpect(forwardedUrl("/web/basic/code/code-group-update.jsp"))
				.andExpect(model().attribute("parent", hasProperty("id", is("CODE-ROOT"))));
		// Editing sets a token request attribute; the second test reads this token before it calls
		// updateData.
		mvc.perform(get("/web/code/toEdit.form").session(session).param("id", "CODE-ENABLE-TRUE"))
				.andExpect(forwardedUrl("/web/basic/code/code-update.jsp")).andExpect(model().attribute("hasPermission", true))
				.andExpect(model().attribute("model", hasProperty("mark", is("enableTrue")))).andExpect(request().attribute("token", is(notNullValue())));
		mvc.perform(get("/web/code/toEditGroup.form").session(session).param("id", "CODE-ENABLE"))
				.andExpect(forwardedUrl("/web/basic/code/code-group-update.jsp"))
				.andExpect(model().attribute("parent", hasProperty("id", is("CODE-ROOT"))));
		// Without an id, toEdit forwards to the error page instead of an empty form.
		mvc.perform(get("/web/code/toEdit.form").session(session)).andExpect(forwardedUrl("/web/error.jsp"));
	}

	@Test
	void groupAndCodesAreAddedListedEditedReorderedAndDeleted() throws Exception {
		MockHttpSession session = admin();
		// The group is created under CODE-ROOT. Its id is then found by mark, because saveData
		// does not return it.
		save(session, "CODE-ROOT", "t12Group", "测试分组12", "t12Group").andExpect(jsonPath("$.jsonArray").value("success"));
		String group = codeService.getCodeByMark("t12Group").getId();
		mvc.perform(get("/web/code/listCodeGroup.form").session(session)).andExpect(jsonPath("$.jsonArray[*].name", hasItem("测试分组12")));
		// Both codes are saved with orderNo 1; later listings show A before B, the order in which
		// they were saved.
		save(session, group, "t12A", "甲12", "1").andExpect(jsonPath("$.jsonArray").value("success"));
		save(session, group, "t12B", "乙12", "2").andExpect(jsonPath("$.jsonArray").value("success"));
		Code a = codeService.getCodeByMark("t12A");
		Code b = codeService.getCodeByMark("t12B");
		// The recorder is the logged-in admin's name; the request never sends it.
		assertEquals("管理员", a.getRecorder());

		// Listing by parent returns the group itself followed by its children. A child row carries
		// the group id as parent and level 1.
		mvc.perform(post("/web/code/listData.form").session(session).param("parent", group))
				.andExpect(jsonPath("$.rows[*].mark", contains("t12Group", "t12A", "t12B")))
				.andExpect(jsonPath("$.rows[1].parent").value(group)).andExpect(jsonPath("$.rows[1].level").value(1));
		// Listing by mark returns only the children, without the group row.
		mvc.perform(post("/web/code/listDataByMark.form").session(session).param("mark", "t12Group"))
				.andExpect(jsonPath("$.rows[*].mark", contains("t12A", "t12B")));
		// The tree feed with a parent starts at that node; without a parent (next call) it covers
		// the whole dictionary.
		mvc.perform(get("/web/code/listSelectTreeData.form").session(session).param("parent", group))
				.andExpect(jsonPath("$.jsonArray[*].name", contains("测试分组12", "甲12", "乙12")));
		mvc.perform(get("/web/code/listSelectTreeData.form").session(session)).andExpect(jsonPath("$.jsonArray[*].mark", hasItem("t12A")));
		// In the by-mark tree, marks serve as node ids, so each child's pId is the group's mark
		// rather than its id.
		mvc.perform(get("/web/code/listSelectTreeDataByMark.form").session(session).param("mark", "t12Group"))
				.andExpect(jsonPath("$.jsonArray[*].id", contains("t12A", "t12B"))).andExpect(jsonPath("$.jsonArray[0].pId").value("t12Group"));

		// updateData needs the token that toEdit puts on the request, so toEdit is called first.
		String token = (String) mvc.perform(get("/web/code/toEdit.form").session(session).param("id", a.getId())).andReturn().getRequest()
				.getAttribute("token");
		mvc.perform(post("/web/code/updateData.form").session(session).param("token", token).param("id", a.getId()).param("parentId", group)
				.param("mark", "t12A").param("name", "甲12改").param("value", "1").param("orderNo", "1"))
				.andExpect(jsonPath("$.jsonArray").value("success"));
		assertEquals("甲12改", codeService.getCodeById(a.getId()).getName());

		// layerOrderRender swaps the sort keys of the two codes: B receives A's old layerOrder,
		// and the next listing shows B before A.
		String layerA = codeService.getCodeById(a.getId()).getLayerOrder();
		mvc.perform(post("/web/code/layerOrderRender.form").session(session).param("id1", a.getId()).param("id2", b.getId()))
				.andExpect(jsonPath("$.jsonArray").value("success"));
		assertEquals(layerA, codeService.getCodeById(b.getId()).getLayerOrder());
		mvc.perform(post("/web/code/listDataByMark.form").session(session).param("mark", "t12Group"))
				.andExpect(jsonPath("$.rows[*].mark", contains("t12B", "t12A")));

		// A simple code finds its parent by parentMark. Its text becomes the name and its value
		// becomes the mark, which is why t12C can then be found by mark.
		mvc.perform(post("/web/code/saveSimpleCode.form").session(session).param("parentMark", "t12Group").param("text", "丙12")
				.param("value", "t12C")).andExpect(jsonPath("$.jsonArray").value("success"));
		assertEquals(group, codeService.getCodeByMark("t12C").getParent().getId());
		// An unknown parentMark with no value still answers success; only the response is checked
		// here.
		mvc.perform(post("/web/code/saveSimpleCode.form").session(session).param("parentMark", "noSuchMark").param("text", "丁12"))
				.andExpect(jsonPath("$.jsonArray").value("success"));

		// Several ids go in one comma-separated id parameter.
		mvc.perform(post("/web/code/deleteDatas.form").session(session).param("id", a.getId() + "," + b.getId()))
				.andExpect(jsonPath("$.jsonArray").value("success"));
		assertNull(codeService.getCodeById(a.getId()));
		// Deleting the group also removes t12C, which still sat beneath it.
		mvc.perform(post("/web/code/deleteDatas.form").session(session).param("id", group)).andExpect(jsonPath("$.jsonArray").value("success"));
		assertNull(codeService.getCodeByMark("t12C"));
		// With no id parameter at all, the answer is "error" instead of "success".
		mvc.perform(post("/web/code/deleteDatas.form").session(session)).andExpect(jsonPath("$.jsonArray").value("error"));
	}

	@Test
	void duplicateMarkOrNameAndMissingFieldsAreRefused() throws Exception {
		MockHttpSession session = admin();
		// A refusal is a JSON array of field errors, each naming the form field in elementID and
		// the text in message.errMsg. Here the mark enableTrue already exists.
		save(session, "CODE-ENABLE", "enableTrue", "另一个是", "yes").andExpect(jsonPath("$.jsonArray[0].elementID").value("mark"))
				.andExpect(jsonPath("$.jsonArray[0].message.errMsg").value("标记不能重复！"));
		// The mark is new but the name is already in use, so the error points at the name field.
		save(session, "CODE-ENABLE", "t12Other", "是", "yes").andExpect(jsonPath("$.jsonArray[0].elementID").value("name"))
				.andExpect(jsonPath("$.jsonArray[0].message.errMsg").value("名称不能重复！"));
		// An empty value yields an error on the value field, possibly alongside other field
		// errors.
		save(session, "CODE-ENABLE", "t12Empty", "空值12", "").andExpect(jsonPath("$.jsonArray[*].elementID", hasItem("value")));
		// A refused save stores nothing.
		assertNull(codeService.getCodeByMark("t12Other"));
		// checkUnique answers a two-element array, [fieldId, available]; false means the value is
		// taken.
		mvc.perform(get("/web/code/checkUnique.form").session(session).param("fieldId", "mark").param("fieldValue", "enableTrue"))
				.andExpect(jsonPath("$[0]").value("mark")).andExpect(jsonPath("$[1]").value(false));
		// Passing the owning record's id excludes that record, so a code's own mark counts as
		// available when editing it.
		mvc.perform(get("/web/code/checkUnique.form").session(session).param("id", "CODE-ENABLE-TRUE").param("fieldId", "mark")
				.param("fieldValue", "enableTrue")).andExpect(jsonPath("$[1]").value(true));
		// 只查 mark、name、value
		assertThrows(ServletException.class, () -> mvc.perform(get("/web/code/checkUnique.form").session(session).param("fieldId", "1=1 or mark")
				.param("fieldValue", "x")));
	}

	/**
	 * Posts saveData with a unique TMP+nanoTime id and orderNo 1, and leaves the checks to the
	 * caller.
	 */
	private ResultActions save(MockHttpSession session, String parentId, String mark, String name, String value) throws Exception {
		return mvc.perform(post("/web/code/saveData.form").session(session).param("id", "TMP" + System.nanoTime()).param("parentId", parentId)
				.param("mark", mark).param("name", name).param("value", value).param("orderNo", "1"));
	}
}

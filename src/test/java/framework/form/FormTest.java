/*
 * Drives the form designer, form items, item options ("bars"), copy, preview, publish and
 * user-record ("formstore") controllers through MockMvc as the admin. design() builds the same
 * two-item leave form for each test, under a name that is random per test instance, so keyword
 * searches find only that test's forms. Save and update calls need the nonce and sometimes the
 * token that the toNew and toEdit pages place on the request. page() returns that request for
 * nonce() to read, and each save fetches a fresh page first. Refusals are checked by the
 * FrameworkException code unwrapped from the ServletException. Publishing writes a JSP under
 * src/main/webapp, which the tests delete.
 */
package framework.form;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasEntry;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasKey;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.ServletException;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import com.jayway.jsonpath.JsonPath;

import framework.WebTestBase;
import framework.basic.domain.Form;
import framework.basic.service.IFormService;
import framework.common.exception.FrameworkException;
import framework.form.util.FormUtils;
import framework.form.vo.FormVO;

/**
 * 表单设计(表单、表单项、条目)、复制、预览、发布，用户表单记录及其提交到使用该表单的流程.
 */
class FormTest extends WebTestBase {

	@Resource
	private IFormService formService;

	@Resource
	private DataSource dataSource;

	private MockHttpSession admin;

	/**
	 * JUnit creates a new instance per test, so each test gets its own form name.
	 */
	private final String name = "表单" + UUID.randomUUID().toString().substring(0, 8);

	@BeforeEach
	void login() throws Exception {
		admin = loginAsAdmin();
	}

	/** 表单、表单项与条目的增改删；标识须为存值属性且在表单内不重复；必填的表单属性. */
	@Test
	void designFormWithItemsAndOptions() throws Exception {
		page("/web/form/toIndex", "/web/form/form-index.jsp");
		String formId = design();
		MockHttpServletRequest edit = page("/web/form/toEdit", "/web/form/form-update.jsp", "id", formId);
		// The edit page's model maps the saved column amount "2" under the key "2".
		assertEquals("2", ((FormVO) edit.getAttribute("model")).getColumnAmountMap().get("2"));
		// 页面以 FormData 提交：nonce 与 token 须从解析后的 multipart 字段读出
		okMultipart("/web/form/updateData", "name", name + "改", "identifier", "leave", "columnAmount", "1", "formTypeId", "1", "nonce", nonce(edit), "token",
				(String) edit.getAttribute("token"));
		assertEquals(name + "改", formService.getById(formId).getName());
		// A save without name or nonce returns validation errors whose elementID values include
		// "name".
		mvc.perform(post("/web/form/saveData.form").session(admin).param("identifier", "x")).andExpect(jsonPath("$.jsonArray[*].elementID", hasItem("name")));

		page("/web/formitem/toIndex", "/web/form/formitem-index.jsp", "formId", formId);
		String nonce = nonce(page("/web/formitem/toNew", "/web/form/formitem-update.jsp", "formId", formId));
		// "abc" is refused as an identifier (FORM002), and the existing field01 is refused as a
		// duplicate (FORM003).
		assertEquals("FORM002", refused("/web/formitem/saveData", "formId", formId, "name", "坏", "identifier", "abc", "inputType", "1", "columnAmount", "1", "nonce", nonce));
		// A fresh nonce is fetched before the next attempt.
		nonce = nonce(page("/web/formitem/toNew", "/web/form/formitem-update.jsp", "formId", formId));
		assertEquals("FORM003", refused("/web/formitem/saveData", "formId", formId, "name", "重", "identifier", "field01", "inputType", "1", "columnAmount", "1", "nonce", nonce));
		List<String> items = JsonPath.read(json("/web/formitem/listData", "formId", formId), "$.rows[*].id");
		assertEquals(2, items.size());
		edit = page("/web/formitem/toEdit", "/web/form/formitem-update.jsp", "id", items.get(0));
		// The update sends identifier field09, but the list still shows field01, so updating an
		// item leaves its identifier unchanged.
		ok("/web/formitem/updateData", "formId", formId, "name", "理由", "identifier", "field09", "inputType", "6", "checkRule", "1", "columnAmount", "1", "nonce",
				nonce(edit), "token", (String) edit.getAttribute("token"));
		mvc.perform(post("/web/formitem/listData.form").session(admin).param("formId", formId)).andExpect(jsonPath("$.rows[0].name").value("理由"))
				.andExpect(jsonPath("$.rows[0].identifier").value("field01")).andExpect(jsonPath("$.rows[0].inputType").value("6"));

		// Row 1 is the drop-down item 类型, which holds the bars.
		String kind = items.get(1);
		page("/web/formitembar/toIndex", "/web/form/formitembar-index.jsp");
		// 条目的新增、修改须带新增页、编辑页发出的 nonce
		assertEquals("F001", refused("/web/formitembar/saveData", "formItemId", kind, "text", "年假", "val", "3"));
		// The save answers with the new bar's id.
		String bar = JsonPath.read(json("/web/formitembar/saveData", "formItemId", kind, "text", "年假", "val", "3", "nonce",
				nonce(page("/web/formitembar/toNew", "/web/form/formitembar-update.jsp"))), "$.id");
		assertEquals("F001", refused("/web/formitembar/updateData", "id", bar, "formItemId", kind, "text", "婚假", "val", "4"));
		ok("/web/formitembar/updateData", "id", bar, "formItemId", kind, "text", "婚假", "val", "4", "nonce",
				nonce(page("/web/formitembar/toEdit", "/web/form/formitembar-update.jsp", "id", bar)));
		// bars.get(0) is 事假, the first bar created by design().
		List<String> bars = JsonPath.read(json("/web/formitembar/listData", "formItemId", kind), "$.rows[*].id");
		// 注入防御把引号存为 &quot;，控制器再还原
		ok("/web/formitembar/submitData", "formItemBarData", "{\"id\":\"" + bars.get(0) + "\",\"text\":\"事假半天\",\"val\":\"1\"},"
				+ "{\"text\":\"产假\",\"val\":\"5\",\"formItemId\":\"" + kind + "\"}");
		ok("/web/formitembar/deleteDatas", "id", bar);
		mvc.perform(post("/web/formitembar/listData.form").session(admin).param("formItemId", kind))
				.andExpect(jsonPath("$.rows[*].text", is(List.of("事假半天", "病假", "产假"))));
		// Without formItemId, no bars are listed.
		mvc.perform(post("/web/formitembar/listData.form").session(admin)).andExpect(jsonPath("$.rows", is(List.of())));

		ok("/web/formitem/deleteDatas", "id", kind);
		ok("/web/form/deleteDatas", "id", formId);
		assertNull(formService.getById(formId));
		// Without ids, the delete answers with the error flag.
		mvc.perform(post("/web/form/deleteDatas.form").session(admin)).andExpect(jsonPath("$.jsonArray").value("error"));
	}

	/** 复制(连同表单项与条目)、预览(模板与校验属性)、发布为 JSP(登记流程表单资源，出现在用户表单的表单树中). */
	@Test
	void copyPreviewAndPublish() throws Exception {
		String formId = design();
		// The copy keeps a name the keyword still matches, so the list returns exactly the
		// original and the copy.
		ok("/web/form/copyData", "formId", formId);
		List<String> ids = JsonPath.read(json("/web/form/listData", "keyword", name), "$.rows[*].id");
		assertEquals(2, ids.size());
		// Row order is not assumed; the copy is whichever id is not the original.
		String copy = ids.get(0).equals(formId) ? ids.get(1) : ids.get(0);
		String items = json("/web/formitem/listData", "formId", copy);
		assertEquals(List.of("事由", "类型"), JsonPath.read(items, "$.rows[*].name"));
		mvc.perform(post("/web/formitembar/listData.form").session(admin).param("formItemId", JsonPath.<String> read(items, "$.rows[1].id")))
				.andExpect(jsonPath("$.rows[*].text", is(List.of("事假", "病假"))));

		// The preview's pageStr renders field02 as a select with an empty 请选择 option, and field01
		// as required because design() gave it checkRule 1.
		mvc.perform(get("/web/form/toShow.form").session(admin).param("id", formId)).andExpect(forwardedUrl("/web/form/form-show.jsp"))
				.andExpect(model().attribute("pageStr", containsString("<select name=\"field02\" ><option value=\"\">请选择</option><option value=\"1\">事假</option>")))
				.andExpect(model().attribute("pageStr", containsString("name=\"field01\" value=\"\" data-validation-engine=\"validate[required]\"")));

		// Publish writes into the source tree, relative to the working directory. The finally
		// block removes the file even when an assertion fails.
		File jsp = new File("src/main/webapp/web/form/jsp/form-" + formId + ".jsp");
		try {
			ok("/web/form/publish", "id", formId);
			String text = Files.readString(jsp.toPath(), StandardCharsets.UTF_8);
			assertTrue(text.startsWith("<%@ page contentType=\"text/html;charset=UTF-8\" %>"), text);
			assertTrue(text.contains("value=\"${fn:escapeXml(model.field01)}\""), text);
			assertTrue(text.contains("<option value=\"2\" ${model.field02 == '2' ? 'selected' : ''}>病假</option>"), text);
			Form form = formService.getById(formId);
			// After publishing, the form points at the JSP and its status is 2.
			assertEquals("../form/jsp/form-" + formId + ".jsp/2", form.getFormURL() + "/" + form.getStatus());
			// A process form resource with the form's id now points at the formstore audit page.
			assertEquals("web/formstore/toAudit.form?formId=" + formId, new JdbcTemplate(dataSource).queryForObject(
					"select FORM_URL from BPM_FORM_RESOURCE where ID = ?", String.class, formId));
			// In the form tree the published form sits under node "1", named 人事, the form type
			// design() chose.
			mvc.perform(post("/web/formstore/findFormTree.form").session(admin)).andExpect(jsonPath("$.jsonArray[?(@.id=='" + formId + "')].pId", hasItem("1")))
					.andExpect(jsonPath("$.jsonArray[?(@.id=='1')].name", hasItem("人事")));
		} finally {
			jsp.delete();
		}
		ok("/web/form/deleteDatas", "id", formId + "," + copy);
	}

	/** 用户表单页(每行 2 组)：宽于一行的表单项独占一行，无论在行首还是行中，其后的表单项另起一行. */
	@Test
	void wideItemsTakeTheirOwnRow() throws Exception {
		String formId = design();
		// Worked case with 2 groups per row: 事由 and 类型 share row 1, and 宽 (3) takes row 2. 窄 then
		// starts row 3 alone because 又宽 (3) needs row 4 of its own, giving 4 rows.
		String[][] items = { { "宽", "field03", "3" }, { "窄", "field04", "1" }, { "又宽", "field05", "3" } };
		for (String[] item : items) {
			ok("/web/formitem/saveData", "formId", formId, "name", item[0], "identifier", item[1], "inputType", "1", "columnAmount", item[2], "nonce",
					nonce(page("/web/formitem/toNew", "/web/form/formitem-update.jsp", "formId", formId)));
		}
		// FormUtils is called directly, inside a transaction from the context's transaction
		// manager.
		String page = new TransactionTemplate(wac.getBean(PlatformTransactionManager.class)).execute(s -> FormUtils.getPageStr(formService.getById(formId)));
		// Counting both tags also catches a row left unclosed.
		assertEquals(List.of(4, 4), List.of(StringUtils.countMatches(page, "<tr>"), StringUtils.countMatches(page, "</tr>")), page);
	}

	/** 用户填写、列出、修改、删除记录；必填项空着拒绝；选用使用该表单的流程提交，任务出现在审核人的待办中，可查看记录. */
	@Test
	void userRecordSubmittedIntoProcess() throws Exception {
		String formId = design();
		page("/web/formstore/toIndex", "/web/form/formstore-index.jsp");
		page("/web/formstore/toNew", "/web/form/formstore-update.jsp", "formId", formId);
		// A blank required field01 (" ") is refused with FORM005.
		assertEquals("FORM005", refused("/web/formstore/saveData", "formId", formId, "field01", " ", "field02", "1"));
		ok("/web/formstore/saveData", "formId", formId, "field01", "回家", "field02", "1");
		// The columns are the item names followed by bpmId and 状态.
		mvc.perform(post("/web/formstore/queryColumns.form").session(admin).param("formId", formId))
				.andExpect(jsonPath("$.jsonArray.colNames", is(List.of("事由", "类型", "bpmId", "状态"))))
				.andExpect(jsonPath("$.jsonArray.colModel[0].name").value("field01"));
		String id = JsonPath.read(json("/web/formstore/listData", "formId", formId), "$.rows[0].id");
		MockHttpServletRequest edit = page("/web/formstore/toEdit", "/web/form/formstore-update.jsp", "id", id);
		// The update carries the token placed on the edit page.
		ok("/web/formstore/updateData", "id", id, "formId", formId, "status", "0", "field01", "看病", "field02", "2", "token", (String) edit.getAttribute("token"));
		mvc.perform(post("/web/formstore/queryData.form").session(admin).param("formStoreId", id)).andExpect(jsonPath("$.field01").value("看病"))
				.andExpect(jsonPath("$.field02").value("2"));
		ok("/web/formstore/deleteDatas", "id", id);
		mvc.perform(post("/web/formstore/listData.form").session(admin).param("formId", formId)).andExpect(jsonPath("$.rows", is(List.of())));

		// Publishing registers the form resource. The JSP file is removed right away, since
		// MockMvc only records the forward URL and never reads the file.
		formService.publish("http://localhost", new File("src/main/webapp").getAbsolutePath(), "web/form/jsp/", "web/form/template/", new String[] { formId });
		new File("src/main/webapp/web/form/jsp/form-" + formId + ".jsp").delete();
		// A key derived from the form id keeps the process definition apart from other tests'
		// definitions.
		String key = "formtest" + formId.substring(0, 8);
		deploy(key, formId);
		// Only processes using this form are offered, mapped from name to key.
		mvc.perform(get("/web/formstore/toSelectProcess.form").session(admin).param("formId", formId)).andExpect(forwardedUrl("/web/form/process-select.jsp"))
				.andExpect(model().attribute("bpmMaps", hasEntry("表单测试流程", key)))
				.andExpect(model().attribute("bpmMaps", not(hasKey("年度计划审批"))));
		// Submitting without processDefId is refused with FORM004.
		assertEquals("FORM004", refused("/web/formstore/submitForm", "formId", formId, "field01", "出差", "field02", "1"));
		// 新记录的页面带空的 token
		ok("/web/formstore/submitForm", "formId", formId, "field01", "出差", "field02", "1", "processDefId", key, "token", "");
		// The earlier record was deleted, so row 0 is the one just submitted.
		String store = JsonPath.read(json("/web/formstore/listData", "formId", formId), "$.rows[0].id");
		mvc.perform(post("/web/formstore/listData.form").session(admin).param("formId", formId)).andExpect(jsonPath("$.rows[0].status").value("1"))
				.andExpect(jsonPath("$.rows[0].bpmId").isNotEmpty());
		// Admin's task list holds a 审核 task on the instance whose id is the record's bpmId.
		mvc.perform(post("/web/bpm/taskManager/getTaskList.form").session(admin))
				.andExpect(jsonPath("$.rows[?(@.processInstanceId=='" + JsonPath.read(json("/web/formstore/queryData", "formStoreId", store), "$.bpmId") + "')].name",
						hasItem("审核")));
		// Auditing forwards to the published JSP with the stored record as model.
		mvc.perform(get("/web/formstore/toAudit.form").session(admin).param("formId", formId).param("id", store))
				.andExpect(forwardedUrl("/web/form/jsp/form-" + formId + ".jsp")).andExpect(model().attribute("model", hasProperty("field01", is("出差"))));
	}

	/** 使用表单 formId 的流程：开始 → 审核(admin) → 结束. */
	private void deploy(String key, String formId) {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// Ids for all rows derive from the upper-cased key: S, R and E mark the three steps, and 1
		// and 2 the two transitions.
		String p = key.toUpperCase();
		jdbc.update("INSERT INTO BPM_PROCESS_DEFINITION (ID, NAME, CODE, VERSION, PROCESS_TYPE, RECORD_DATE, SUSPENDED, SERVICE_BEAN) VALUES (?, '表单测试流程', ?, 1, 1, CURRENT_TIMESTAMP, FALSE, 'formStoreService')", p, key);
		// Start and review point at the form through FORM_RESOURCE_ID. ACCOUNT-ADMIN is review's
		// only candidate, so its task lands in admin's list.
		jdbc.update("INSERT INTO BPM_ACTIVITY (ID, CODE, NAME, TYPE, CAN_REJECT, CANDIDATE_ACCOUNTS, FORM_RESOURCE_ID, PROCESS_DEFINITION_ID) VALUES "
				+ "(?, 'start', '开始', 'start', FALSE, NULL, ?, ?), (?, 'review', '审核', 'userTask', TRUE, 'ACCOUNT-ADMIN', ?, ?), (?, 'end', '结束', 'end', FALSE, NULL, NULL, ?)",
				p + "S", formId, p, p + "R", formId, p, p + "E", p);
		jdbc.update("INSERT INTO BPM_TRANSITION (ID, ORDER_NO, SOURCE_ID, DESTINATION_ID) VALUES (?, 1, ?, ?), (?, 1, ?, ?)", p + "1", p + "S", p + "R", p + "2", p + "R", p + "E");
	}

	/** 新建表单(每行 2 组)：事由(单行文本，必填)、类型(下拉，条目 事假 1、病假 2)，返回表单 id. */
	private String design() throws Exception {
		MockHttpServletRequest create = page("/web/form/toNew", "/web/form/form-update.jsp");
		ok("/web/form/saveData", "name", name, "identifier", "leave", "columnAmount", "2", "formTypeId", "1", "nonce", nonce(create));
		// The random name makes row 0 this test's form.
		String formId = JsonPath.read(json("/web/form/listData", "keyword", name), "$.rows[0].id");
		// Each entry is name, identifier, input type and check rule. The empty check rule leaves
		// 类型 optional.
		String[][] items = { { "事由", "field01", "1", "1" }, { "类型", "field02", "5", "" } };
		for (String[] item : items) {
			ok("/web/formitem/saveData", "formId", formId, "name", item[0], "identifier", item[1], "inputType", item[2], "checkRule", item[3], "columnAmount", "1",
					"nonce", nonce(page("/web/formitem/toNew", "/web/form/formitem-update.jsp", "formId", formId)));
		}
		// Row 1 is 类型, the second item saved.
		String kind = JsonPath.read(json("/web/formitem/listData", "formId", formId), "$.rows[1].id");
		for (String[] bar : new String[][] { { "事假", "1" }, { "病假", "2" } }) {
			json("/web/formitembar/saveData", "formItemId", kind, "text", bar[0], "val", bar[1], "nonce", nonce(page("/web/formitembar/toNew", "/web/form/formitembar-update.jsp")));
		}
		return formId;
	}

	private MockHttpServletRequest page(String url, String jsp, String... params) throws Exception {
		// Returns the request so callers can read the nonce and token attributes the page set.
		return mvc.perform(with(get(url + ".form"), params)).andExpect(forwardedUrl(jsp)).andReturn().getRequest();
	}

	private static String nonce(MockHttpServletRequest page) {
		return (String) page.getAttribute("nonce");
	}

	private String json(String url, String... params) throws Exception {
		// Returns the raw response body without checking its status or flag.
		return mvc.perform(with(post(url + ".form"), params)).andReturn().getResponse().getContentAsString();
	}

	private void ok(String url, String... params) throws Exception {
		mvc.perform(with(post(url + ".form"), params)).andExpect(jsonPath("$.jsonArray").value("success"));
	}

	/** 如浏览器的 FormData 提交：原样的 multipart/form-data 请求体，由 MVC 的 multipart 解析器解析. */
	private void okMultipart(String url, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			// Each field becomes a part opened by the boundary "--b". The closing "--b--" marks
			// the end of the body.
			body.append("--b\r\nContent-Disposition: form-data; name=\"").append(params[i]).append("\"\r\n\r\n").append(params[i + 1]).append("\r\n");
		}
		mvc.perform(post(url + ".form").session(admin).contentType("multipart/form-data; boundary=b")
				.content(body.append("--b--\r\n").toString().getBytes(StandardCharsets.UTF_8))).andExpect(jsonPath("$.jsonArray").value("success"));
	}

	/** 被拒绝时的错误码. */
	private String refused(String url, String... params) {
		// MockMvc wraps the controller's exception in a ServletException; its cause must be a
		// FrameworkException, whose code is returned.
		ServletException e = assertThrows(ServletException.class, () -> json(url, params));
		assertTrue(e.getCause() instanceof FrameworkException, String.valueOf(e.getCause()));
		return ((FrameworkException) e.getCause()).getCode();
	}

	private MockHttpServletRequestBuilder with(MockHttpServletRequestBuilder request, String... params) {
		// Name/value pairs, so an odd count throws on the last pair. The admin session is attached
		// to every request built here.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return request.session(admin);
	}
}

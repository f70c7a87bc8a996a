/*
 * Covers log-format rules under /web/logformat and the operation log under /web/logger. A rule
 * links a module, controller class, method and operator type to a script in format. Once a rule
 * exists, each call to the matching handler adds a log entry whose content is the script's return
 * value. In the second test, p1 and p2 carry the checkUnique fieldId and fieldValue and r its
 * returned array. Saving a rule needs the nonce from toNew or toEdit, and updating also needs the
 * token. Exports write a file under PROJECT_PATH + "tmp", which exportAndRemove checks for content
 * and then deletes.
 */
package framework.basic.web;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import java.io.File;

import javax.annotation.Resource;
import javax.servlet.ServletException;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

import framework.basic.service.ICodeService;
import framework.basic.service.ILoggerService;
import framework.basic.service.impl.LoggerService;
import framework.common.tools.FrameworkConstants;

/**
 * 日志规则(增改查删、校验、导出)与操作日志(按规则记下、查看、查询、导出、删除).
 */
class LogControllersTest extends BasicWebTestBase {

	/**
	 * Used to confirm that a deleted rule is gone.
	 */
	@Resource
	private ILoggerService loggerService;

	/**
	 * Used to remove the operator-type code that the third test adds.
	 */
	@Resource
	private ICodeService codeService;

	@Test
	void logFormatsAreAddedSearchedEditedShownAndDeleted() throws Exception {
		MockHttpSession session = admin();
		mvc.perform(get("/web/logformat/toIndex.form").session(session)).andExpect(forwardedUrl("/web/basic/log/logformat-index.jsp"));
		// The new form comes with a default script containing "return content".
		MvcResult toNew = mvc.perform(get("/web/logformat/toNew.form").session(session)).andExpect(forwardedUrl("/web/basic/log/logformat-update.jsp"))
				.andExpect(model().attribute("model", hasProperty("format", containsString("return content")))).andReturn();
		// The nonce must go with saveData; the request just below, which lacks it, throws.
		String nonce = (String) toNew.getRequest().getAttribute("nonce");
		// 没有 nonce 的提交被拒绝
		assertThrows(ServletException.class, () -> mvc.perform(format(session, "saveData", "t12Module", "CodeController")));
		// Validation runs before the nonce check: an empty moduleName gets a moduleName field
		// error even without a nonce.
		mvc.perform(format(session, "saveData", "", "CodeController")).andExpect(jsonPath("$.jsonArray[*].elementID", hasItem("moduleName")));
		mvc.perform(format(session, "saveData", "t12Module", "CodeController").param("nonce", nonce)).andExpect(jsonPath("$.jsonArray").value("success"));

		mvc.perform(post("/web/logformat/listData.form").session(session).param("page", "1").param("rows", "10"))
				.andExpect(jsonPath("$.rows[*].moduleName", hasItem("t12Module")));
		// searchData filters on keyword and operatorType together. The type code query is shown by
		// its dictionary name 查询. The rule id is read from the first row.
		String id = JsonPath.read(mvc.perform(post("/web/logformat/searchData.form").session(session).param("keyword", "t12Module")
				.param("operatorType", "query")).andExpect(jsonPath("$.records").value(1))
				.andExpect(jsonPath("$.rows[0].operatorTypeName").value("查询")).andReturn().getResponse().getContentAsString(), "$.rows[0].id");
		// The same keyword with another type finds nothing, so both filters apply.
		mvc.perform(post("/web/logformat/searchData.form").session(session).param("keyword", "t12Module").param("operatorType", "delete"))
				.andExpect(jsonPath("$.records").value(0));
		// The operator-type choices include all four basic codes.
		mvc.perform(get("/web/logformat/listLogFormatsOperateeData.form").session(session))
				.andExpect(jsonPath("$.jsonArray[*].value", hasItems("save", "update", "delete", "query")));

		// toEdit supplies a fresh token and nonce for updating this rule.
		MvcResult toEdit = mvc.perform(get("/web/logformat/toEdit.form").session(session).param("id", id))
				.andExpect(model().attribute("model", hasProperty("operatorTypeName", is("查询")))).andReturn();
		String token = (String) toEdit.getRequest().getAttribute("token");
		nonce = (String) toEdit.getRequest().getAttribute("nonce");
		// A className of 编码 is refused with an error on className.
		mvc.perform(format(session, "updateData", "t12Module", "编码").param("id", id).param("nonce", nonce).param("token", token))
				.andExpect(jsonPath("$.jsonArray[0].elementID").value("className"));
		// The same nonce and token are reused after the refused update and still succeed, so a
		// refusal does not use them up.
		mvc.perform(format(session, "updateData", "t12Module2", "CodeController").param("id", id).param("nonce", nonce).param("token", token))
				.andExpect(jsonPath("$.jsonArray").value("success"));
		mvc.perform(get("/web/logformat/toShow.form").session(session).param("id", id)).andExpect(forwardedUrl("/web/basic/log/logFormat-show.jsp"))
				.andExpect(model().attribute("model", hasProperty("moduleName", is("t12Module2"))));

		// Export field keys and titles are joined with the literal word "space".
		exportAndRemove(session, "/web/logformat/exportData.form", "moduleNamespaceclassName", "模块space类名");
		mvc.perform(post("/web/logformat/deleteDatas.form").session(session).param("id", id)).andExpect(jsonPath("$.jsonArray").value("success"));
		assertEquals(null, loggerService.getLogFormatById(id));
		// With no id, delete answers "error".
		mvc.perform(post("/web/logformat/deleteDatas.form").session(session)).andExpect(jsonPath("$.jsonArray").value("error"));
	}

	@Test
	void operationsWithALogFormatAreLoggedAndBrowsed() throws Exception {
		MockHttpSession session = admin();
		String nonce = (String) mvc.perform(get("/web/logformat/toNew.form").session(session)).andReturn().getRequest().getAttribute("nonce");
		// The rule's script builds text from p1 and p2, then adds 可用 or 已有 depending on r[1], the
		// availability flag in checkUnique's answer.
		mvc.perform(post("/web/logformat/saveData.form").session(session).param("nonce", nonce).param("moduleName", "编码管理")
				.param("className", "CodeController").param("methodName", "checkUnique").param("operatorType", "query")
				.param("format", "return '检查' + p1 + '=' + p2 + (r[1] ? '可用' : '已有')")).andExpect(jsonPath("$.jsonArray").value("success"));
		// The rule id is kept so the rule can be deleted later in this test.
		String formatId = JsonPath.read(mvc.perform(post("/web/logformat/searchData.form").session(session).param("keyword", "checkUnique"))
				.andReturn().getResponse().getContentAsString(), "$.rows[0].id");
		// try/finally puts the static IS_DB flag back even if a request throws, since the flag is
		// shared by every test in the run.
		try {
			// The mark enable already exists, so this entry ends in 已有.
			mvc.perform(get("/web/code/checkUnique.form").session(session).param("fieldId", "mark").param("fieldValue", "enable"));
			// A < in the value is kept as-is in the stored content.
			mvc.perform(get("/web/code/checkUnique.form").session(session).param("fieldId", "mark").param("fieldValue", "a<b"));
			mvc.perform(get("/web/code/listCodeGroup.form").session(session));
			// With IS_DB false, the next call is not stored; the search for unsaved12 below finds
			// no record.
			LoggerService.IS_DB = false;
			mvc.perform(get("/web/code/checkUnique.form").session(session).param("fieldId", "mark").param("fieldValue", "unsaved12"));
		} finally {
			LoggerService.IS_DB = true;
		}
		// After the rule is deleted, the unlogged12 call leaves no entry.
		mvc.perform(post("/web/logformat/deleteDatas.form").session(session).param("id", formatId)).andExpect(jsonPath("$.jsonArray").value("success"));
		mvc.perform(get("/web/code/checkUnique.form").session(session).param("fieldId", "mark").param("fieldValue", "unlogged12"));

		mvc.perform(get("/web/logger/toIndex.form").session(session)).andExpect(forwardedUrl("/web/basic/log/logger-index.jsp"));
		mvc.perform(post("/web/logger/listData.form").session(session).param("page", "1").param("rows", "10"))
				.andExpect(jsonPath("$.rows[*].content", hasItems("检查mark=enable已有", "检查mark=a<b可用")));
		String id = JsonPath.read(mvc.perform(post("/web/logger/searchData.form").session(session).param("keyword", "检查mark=enable")
				.param("operatorType", "query")).andExpect(jsonPath("$.records").value(1))
				.andExpect(jsonPath("$.rows[0].module").value("编码管理")).andExpect(jsonPath("$.rows[0].operator").value("管理员"))
				.andExpect(jsonPath("$.rows[0].operatorTypeName").value("查询")).andExpect(jsonPath("$.rows[0].ip").value("127.0.0.1"))
				.andReturn().getResponse().getContentAsString(), "$.rows[0].id");
		mvc.perform(get("/web/logger/listLoggersOperateeData.form").session(session)).andExpect(jsonPath("$.jsonArray[*].value", hasItem("query")));
		exportAndRemove(session, "/web/logger/exportData.form", "modulespacecontent", "模块space内容");
		mvc.perform(post("/web/logger/searchData.form").session(session).param("keyword", "unsaved12")).andExpect(jsonPath("$.records").value(0));
		mvc.perform(post("/web/logger/searchData.form").session(session).param("keyword", "unlogged12")).andExpect(jsonPath("$.records").value(0));
		// The entry is deleted by id; the search below then finds none.
		mvc.perform(post("/web/logger/deleteDatas.form").session(session).param("id", id)).andExpect(jsonPath("$.jsonArray").value("success"));
		mvc.perform(post("/web/logger/searchData.form").session(session).param("keyword", "检查mark=enable")).andExpect(jsonPath("$.records").value(0));
	}

	@Test
	void aCodeAddedAfterTheStartNamesTheOperatorType() throws Exception {
		MockHttpSession session = admin();
		// A new operator-type code is added while the application is running. A rule using it then
		// shows its name 审批, so the type name is looked up from the current dictionary.
		mvc.perform(post("/web/code/saveSimpleCode.form").session(session).param("parentMark", "operatorType").param("text", "审批")
				.param("value", "approve25"));
		String nonce = (String) mvc.perform(get("/web/logformat/toNew.form").session(session)).andReturn().getRequest().getAttribute("nonce");
		mvc.perform(post("/web/logformat/saveData.form").session(session).param("nonce", nonce).param("moduleName", "t25Module")
				.param("className", "CodeController").param("methodName", "toIndex").param("operatorType", "approve25").param("format", "return p0"));
		mvc.perform(post("/web/logformat/searchData.form").session(session).param("keyword", "t25Module"))
				.andExpect(jsonPath("$.rows[0].operatorTypeName").value("审批"));
		// Removes the added code by id so other tests see the dictionary unchanged.
		codeService.deleteCodeById(new String[] { codeService.getCodeByMark("approve25").getId() });
	}

	/**
	 * Posts an export request with chkValue/chkText and type 1. The JSON gives a filePath relative
	 * to PROJECT_PATH + "tmp". The file must be non-empty and is then deleted.
	 */
	private void exportAndRemove(MockHttpSession session, String url, String fields, String titles) throws Exception {
		String filePath = JsonPath.read(mvc.perform(post(url).session(session).param("chkValue", fields).param("chkText", titles).param("type", "1"))
				.andExpect(jsonPath("$.jsonArray").value("success")).andReturn().getResponse().getContentAsString(), "$.filePath");
		File file = new File(FrameworkConstants.PROJECT_PATH + "tmp" + filePath);
		assertTrue(file.length() > 0);
		file.delete();
	}

	/**
	 * Builds a rule request for saveData or updateData without a nonce, id or token; callers add
	 * what each case needs.
	 */
	private MockHttpServletRequestBuilder format(MockHttpSession session, String handler, String moduleName, String className) {
		return post("/web/logformat/" + handler + ".form").session(session).param("moduleName", moduleName).param("className", className)
				.param("methodName", "toIndex").param("operatorType", "query").param("format", "return '打开' + p0").param("remark", "备注");
	}
}

/*
 * Drives the JMS physical-group and physical-node web controllers through MockMvc with an admin
 * session, checking forwarded pages, JSON replies and the stored rows read back through the two
 * services. Every write follows the same handshake: a GET on a form page puts a nonce (and on edit
 * pages a token) on the request, and the following POST must carry it; the helpers open, saveType
 * and saveNode carry out that handshake. Names carry a random suffix, so each test finds its own
 * rows by keyword or name among the others in the database. Exports are read back from the
 * generated xls files, and imports are built in memory with POI.
 */
package framework.basic.jms;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.notNullValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.jayway.jsonpath.JsonPath;

import framework.WebTestBase;
import framework.basic.domain.JMSPhysicalType;
import framework.basic.service.IJMSPhysicalService;
import framework.basic.service.IJMSPhysicalTypeService;
import framework.common.cache.InitServletBase;
import framework.common.tools.FrameworkConstants;
import jxl.Workbook;

/**
 * JMS 物理分组(树、列表、增改删、导出)与物理节点(按分组及其下级查找、增改删、导出、Excel 导入).
 */
class JMSPhysicalControllerTest extends WebTestBase {

	/**
	 * Base paths of the group controller and the node controller; each request appends an action
	 * such as toNew.form or listData.form.
	 */
	static final String TYPE = "/web/jmsphysicaltype/";
	static final String NODE = "/web/jmsphysical/";

	@Resource
	private IJMSPhysicalTypeService typeService;

	@Resource
	private IJMSPhysicalService nodeService;

	/**
	 * A fresh admin session per test, from login; expectSuccess and every helper attach it to
	 * their requests.
	 */
	private MockHttpSession session;

	/**
	 * Six characters of a random UUID appended to every name this class creates, so keyword
	 * searches and name lookups match only this run's rows.
	 */
	private final String u = UUID.randomUUID().toString().substring(0, 6);

	@BeforeEach
	void login() throws Exception {
		session = loginAsAdmin();
		// createNonce 经会话的 ServletContext 取 Spring 上下文；导入经 InitServlet 的上下文取附件服务
		session.getServletContext().setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, wac);
		InitServletBase.context = WebApplicationContextUtils.getWebApplicationContext(wac.getServletContext());
	}

	@Test
	void typeTreeIsBuiltListedEditedExportedAndDeleted() throws Exception {
		mvc.perform(get(TYPE + "toIndex.form").session(session)).andExpect(forwardedUrl("/web/basic/jms/jmsphysicaltype-tree-index.jsp"));
		mvc.perform(get(TYPE + "toGridIndex.form").session(session)).andExpect(forwardedUrl("/web/basic/jms/jmsphysicaltype-index.jsp"));
		JMSPhysicalType a = saveType("JMS-TYPE-ROOT", "甲" + u);
		JMSPhysicalType b = saveType(a.getId(), "乙" + u);
		JMSPhysicalType c = saveType(a.getId(), "丙" + u);
		// a hangs directly under JMS-TYPE-ROOT and gets an eight-character layer order; children
		// extend the parent's code by a four-digit sequence, so b gets a's code plus 0001 and c
		// gets a's code plus 0002.
		assertEquals(8, a.getLayerOrder().length());
		assertEquals(a.getLayerOrder() + "0001", b.getLayerOrder());
		assertEquals(a.getLayerOrder() + "0002", c.getLayerOrder());

		// Without an id the tree lists the top level only: a is flagged isParent because it has
		// children, and its child b is not loaded until a is expanded.
		mvc.perform(post(TYPE + "listTreeData.form").session(session)).andExpect(jsonPath("$.jsonArray[*].id", hasItem(a.getId())))
				.andExpect(jsonPath("$.jsonArray[?(@.id == '" + a.getId() + "')].isParent", contains(true)))
				.andExpect(jsonPath("$.jsonArray[*].id", not(hasItem(b.getId()))));
		// Passing the root id explicitly gives the same top level.
		mvc.perform(post(TYPE + "listTreeData.form").session(session).param("id", "JMS-TYPE-ROOT"))
				.andExpect(jsonPath("$.jsonArray[?(@.id == '" + a.getId() + "')].isParent", contains(true)));
		// Expanding a returns exactly its two children, each pointing back to a through pId.
		mvc.perform(post(TYPE + "listTreeData.form").session(session).param("id", a.getId()))
				.andExpect(jsonPath("$.jsonArray[*].name", containsInAnyOrder("乙" + u, "丙" + u)))
				.andExpect(jsonPath("$.jsonArray[0].pId").value(a.getId()));
		mvc.perform(get(TYPE + "findJMSPhysicalTypeByPid.form").session(session).param("id", a.getId()))
				.andExpect(jsonPath("$.children[*].id", containsInAnyOrder(b.getId(), c.getId())));
		// The keyword matches on the shared suffix u, so all three groups come back; a keyword
		// that includes the name prefix narrows the result to b alone.
		mvc.perform(post(TYPE + "listData.form").session(session).param("keyword", u))
				.andExpect(jsonPath("$.rows[*].name", containsInAnyOrder("甲" + u, "乙" + u, "丙" + u)));
		mvc.perform(get(TYPE + "searchData.form").session(session).param("keyword", "乙" + u)).andExpect(jsonPath("$.rows[*].id", contains(b.getId())));

		// The edit page supplies both the nonce and the token that updateData needs; the layer
		// order is posted unchanged, and the asserts check that it is kept.
		HttpServletRequest form = open(TYPE + "toEdit", b.getId(), "/web/basic/jms/jmsphysicaltype-tree-update.jsp");
		expectSuccess(post(TYPE + "updateData.form").param("id", b.getId()).param("name", "乙改" + u).param("parentId", a.getId())
				.param("layerOrder", b.getLayerOrder()).param("nonce", (String) form.getAttribute("nonce")).param("token", (String) form.getAttribute("token")));
		assertEquals("乙改" + u, typeService.getJMSPhysicalTypeById(b.getId()).getName());
		assertEquals(b.getLayerOrder(), typeService.getJMSPhysicalTypeById(b.getId()).getLayerOrder());
		mvc.perform(get(TYPE + "toShow.form").session(session).param("id", b.getId())).andExpect(forwardedUrl("/web/basic/jms/news-show.jsp"))
				.andExpect(model().attribute("model", hasProperty("name", is("乙改" + u))));

		// export runs both export types and returns all their cell text joined with |, so the
		// renamed b must appear somewhere in it.
		assertTrue(export(TYPE, "namespacelayerOrder", "名称space层次码", "space" + u).contains("乙改" + u));

		// Deleting c removes the row; a delete with no id answers error instead of success.
		expectSuccess(post(TYPE + "deleteDatas.form").param("id", c.getId()));
		assertNull(typeService.getJMSPhysicalTypeById(c.getId()));
		mvc.perform(post(TYPE + "deleteDatas.form").session(session)).andExpect(jsonPath("$.jsonArray").value("error"));
	}

	@Test
	void nodesAreAddedUnderTypesFoundFromTheParentEditedExportedAndDeleted() throws Exception {
		JMSPhysicalType a = saveType("JMS-TYPE-ROOT", "父" + u);
		JMSPhysicalType b = saveType(a.getId(), "子" + u);
		// The node index page receives the selected group as the mainId request attribute.
		mvc.perform(get(NODE + "toJMSPhysicalIndex.form").session(session).param("mainId", a.getId()))
				.andExpect(forwardedUrl("/web/basic/jms/jmsphysical-index.jsp")).andExpect(request().attribute("mainId", a.getId()));
		// n1 sits under the child group b, and n2 sits directly under a.
		String n1 = saveNode(b.getId(), "节点一" + u);
		String n2 = saveNode(a.getId(), "节点二" + u);

		// Listing a group returns the nodes of that group and of its subgroups: for a both n1 and
		// n2, for b only n1.
		mvc.perform(post(NODE + "listData.form").session(session).param("mainId", a.getId()))
				.andExpect(jsonPath("$.rows[*].id", containsInAnyOrder(n1, n2)));
		mvc.perform(post(NODE + "listData.form").session(session).param("mainId", b.getId())).andExpect(jsonPath("$.rows[*].id", contains(n1)));
		// searchData combines the group filter with a name keyword.
		mvc.perform(get(NODE + "searchData.form").session(session).param("mainId", a.getId()).param("keyword", "节点二"))
				.andExpect(jsonPath("$.rows[*].id", contains(n2)));

		HttpServletRequest form = open(NODE + "toEdit", n1, "/web/basic/jms/jmsphysical-update.jsp");
		// Changing physicalType to queue is then checked through the show page's model.
		expectSuccess(post(NODE + "updateData.form").param("id", n1).param("name", "节点一改" + u).param("mainId", b.getId())
				.param("physicalType", "queue").param("nonce", (String) form.getAttribute("nonce")).param("token", (String) form.getAttribute("token")));
		mvc.perform(get(NODE + "toShow.form").session(session).param("id", n1)).andExpect(forwardedUrl("/web/basic/jms/jmsphysical-show.jsp"))
				.andExpect(model().attribute("model", hasProperty("physicalType", is("queue"))));

		// The query text limits the export to the renamed n1, so n2's name must not appear in
		// either sheet.
		String sheet = export(NODE, "namespacephysicalType", "名称space类型", "space节点一改" + u);
		assertTrue(sheet.contains("节点一改" + u) && sheet.contains("queue") && !sheet.contains("节点二" + u), sheet);

		// Several ids are deleted at once as a comma-separated list.
		expectSuccess(post(NODE + "deleteDatas.form").param("id", n1 + "," + n2));
		assertNull(nodeService.getJMSPhysicalById(n1));
		mvc.perform(post(NODE + "deleteDatas.form").session(session)).andExpect(jsonPath("$.jsonArray").value("error"));
	}

	@Test
	void importSavesTheRowsOrReportsEachBadCellWithRowAndColumn() throws Exception {
		JMSPhysicalType a = saveType("JMS-TYPE-ROOT", "导入" + u);
		// A valid sheet answers with JSON carrying an id, and both rows then appear under the
		// group.
		String reply = importSheet(a.getId(), false, "");
		assertNotNull(JsonPath.read(reply, "$.id"), reply);
		mvc.perform(post(NODE + "listData.form").session(session).param("mainId", a.getId()))
				.andExpect(jsonPath("$.rows[*].name", containsInAnyOrder("导入甲" + u, "导入乙" + u)));

		JMSPhysicalType empty = saveType("JMS-TYPE-ROOT", "空" + u);
		// With an error value in the second data row, the reply is a single message naming that
		// cell: row 3 counts the title row, and column 1 is the name column. Nothing from the
		// sheet is saved, not even the good first row, as the zero record count shows.
		assertEquals("1:第3行，第1列（a）格式错误", importSheet(empty.getId(), true, ""));
		mvc.perform(post(NODE + "listData.form").session(session).param("mainId", empty.getId())).andExpect(jsonPath("$.records").value(0));
		// 名称超出列宽的一行存不下：报告失败，不报成功
		assertTrue(importSheet(empty.getId(), false, "长".repeat(200)).startsWith("导入失败"));
	}

	@Test
	void writesNeedAFreshNonceOfTheirOwnForm() throws Exception {
		// A save with no nonce at all fails, and MockMvc rethrows the controller's failure as a
		// ServletException.
		assertThrows(ServletException.class, () -> mvc.perform(post(TYPE + "saveData.form").session(session).param("name", "无" + u)
				.param("parentId", "JMS-TYPE-ROOT")));
		// 编辑表单(无 id 时为错误页)的 nonce 只对 updateData 有效
		String editNonce = (String) open(NODE + "toEdit", null, "/web/error.jsp").getAttribute("nonce");
		assertThrows(ServletException.class, () -> mvc.perform(post(NODE + "saveData.form").session(session).param("name", "错" + u)
				.param("nonce", editNonce)));
		// A nonce from the new-node form is accepted once; posting it a second time fails, so each
		// nonce is spent by its first use.
		String nonce = (String) open(NODE + "toNew", null, "/web/basic/jms/jmsphysical-update.jsp").getAttribute("nonce");
		expectSuccess(post(NODE + "saveData.form").param("name", "一次" + u).param("nonce", nonce));
		assertThrows(ServletException.class, () -> mvc.perform(post(NODE + "saveData.form").session(session).param("name", "两次" + u)
				.param("nonce", nonce)));
	}

	/**
	 * Opens a form page with an optional id, checks which JSP it forwards to and that a nonce was
	 * set, and returns the request so callers can read the nonce and token from its attributes.
	 */
	private HttpServletRequest open(String url, String id, String jsp) throws Exception {
		MockHttpServletRequestBuilder builder = get(url + ".form").session(session);
		if (id != null) {
			builder.param("id", id);
		}
		return mvc.perform(builder).andExpect(forwardedUrl(jsp)).andExpect(request().attribute("nonce", is(notNullValue()))).andReturn()
				.getRequest();
	}

	/**
	 * Attaches the session here, so callers pass builders without one, and requires the JSON field
	 * jsonArray to be success.
	 */
	private void expectSuccess(MockHttpServletRequestBuilder builder) throws Exception {
		mvc.perform(builder.session(session)).andExpect(jsonPath("$.jsonArray").value("success"));
	}

	/**
	 * Creates a group the way the page does: toNew with the parent id yields the nonce, saveData
	 * stores the group, and the new row is found again among the parent's children by its name.
	 * get() throws if no child has that name, which fails the test.
	 */
	private JMSPhysicalType saveType(String parentId, String name) throws Exception {
		String nonce = (String) mvc.perform(get(TYPE + "toNew.form").session(session).param("parentId", parentId))
				.andExpect(forwardedUrl("/web/basic/jms/jmsphysicaltype-tree-update.jsp"))
				.andExpect(model().attribute("model", hasProperty("parentId", is(parentId)))).andReturn().getRequest()
				.getAttribute("nonce");
		expectSuccess(post(TYPE + "saveData.form").param("name", name).param("parentId", parentId).param("nonce", nonce));
		return typeService.getJMSPhysicalTypeListByPid(parentId).stream().filter(t -> name.equals(t.getName())).findFirst().get();
	}

	/**
	 * Same handshake for a node; the id is taken from the first listData row matching the name
	 * keyword under that group, so names must be distinct within the group.
	 */
	private String saveNode(String mainId, String name) throws Exception {
		String nonce = (String) mvc.perform(get(NODE + "toNew.form").session(session).param("mainId", mainId))
				.andExpect(model().attribute("model", hasProperty("mainId", is(mainId)))).andReturn().getRequest()
				.getAttribute("nonce");
		expectSuccess(post(NODE + "saveData.form").param("name", name).param("mainId", mainId).param("nonce", nonce));
		String rows = mvc.perform(post(NODE + "listData.form").session(session).param("mainId", mainId).param("keyword", name)).andReturn()
				.getResponse().getContentAsString();
		return JsonPath.<List<String>>read(rows, "$.rows[*].id").get(0);
	}

	/** 导出全部(type 1)与本页(type 2)，返回导出表的文本(以 | 分隔单元格). */
	private String export(String base, String fields, String titles, String queryText) throws Exception {
		StringBuilder text = new StringBuilder();
		// Both export types are run and their text is concatenated, so a value found in the result
		// may come from either sheet.
		for (String type : new String[] { "1", "2" }) {
			String reply = mvc.perform(post(base + "exportData.form").session(session).param("chkValue", fields).param("chkText", titles)
					.param("type", type).param("queryText", queryText)).andExpect(jsonPath("$.jsonArray").value("success"))
					.andReturn().getResponse().getContentAsString();
			// The reply's filePath is relative to the tmp folder under the project path.
			File xls = new File(FrameworkConstants.PROJECT_PATH + "tmp" + JsonPath.read(reply, "$.filePath"));
			Workbook workbook = Workbook.getWorkbook(xls);
			for (int r = 0; r < workbook.getSheet(0).getRows(); r++) {
				for (jxl.Cell cell : workbook.getSheet(0).getRow(r)) {
					text.append(cell.getContents()).append('|');
				}
			}
			workbook.close();
			// Each generated file is removed after reading; the assert fails the test if the file
			// could not be deleted.
			assertTrue(xls.delete());
		}
		return text.toString();
	}

	/** 上传一张新节点表(标题行，两行数据：名称、分组ID)；badCell 时第3行名称为错误值单元格，tail 接在第3行名称后. */
	private String importSheet(String mainId, boolean badCell, String tail) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Title row at index 0, then data rows 1 and 2, each with a name and the group id in the
		// second column.
		try (HSSFWorkbook workbook = new HSSFWorkbook()) {
			Sheet sheet = workbook.createSheet();
			Row title = sheet.createRow(0);
			title.createCell(0).setCellValue("名称");
			title.createCell(1).setCellValue("分组");
			for (int i = 1; i <= 2; i++) {
				Row row = sheet.createRow(i);
				row.createCell(0).setCellValue(i == 1 ? "导入甲" + u : "导入乙" + u + tail);
				row.createCell(1).setCellValue(mainId);
			}
			if (badCell) {
				// Row index 2 is the third sheet row; its name cell becomes a division-by-zero
				// error value, which the importer reports as a format error.
				sheet.getRow(2).getCell(0).setCellErrorValue(FormulaError.DIV0.getCode());
			}
			workbook.write(bytes);
		}
		// The upload names the target group both in each row and as entityId; the raw response
		// body is returned so callers can check either JSON or a plain message.
		return mvc.perform(multipart(NODE + "importData.form").file(new MockMultipartFile("file", "nodes.xls", null, bytes.toByteArray()))
				.param("entityId", mainId).param("entityName", "JMSPhysical").session(session)).andReturn().getResponse().getContentAsString();
	}
}

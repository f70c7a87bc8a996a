/*
 * Drives the equipment controller under /web/equipment/ through MockMvc as the logged-in admin,
 * and checks the effects through IEquipmentService and direct SQL. Each form page is opened with
 * open, which returns the request so that save can post back the nonce the page set and, for
 * updates, its token. One test walks a device from creation through edit, disabling, search, show,
 * export to an xls file and deletion. Another covers IMEI uniqueness and emptiness, the date
 * format, and a past due date being shown as disabled. The third uploads generated xls sheets to
 * importData. Every instance draws a random IMEI, so rows from other runs do not trip the
 * uniqueness check.
 */
package framework.mobile;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.notNullValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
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
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.jayway.jsonpath.JsonPath;

import framework.WebTestBase;
import framework.common.cache.InitServletBase;
import framework.common.tools.FrameworkConstants;
import framework.mobile.domain.Equipment;
import framework.mobile.service.IEquipmentService;
import framework.mobile.vo.EquipmentVO;
import jxl.Workbook;

/**
 * 移动设备：登记到账户、编辑、停用、过期、查询、导出、导入与删除；IMEI 不能重复.
 */
class EquipmentControllerTest extends WebTestBase {

	static final String BASE = "/web/equipment/";

	@Resource
	private IEquipmentService equipmentService;

	private MockHttpSession session;

	/**
	 * JUnit 5 creates a new instance for each test method, so each test gets its own IMEI.
	 */
	private final String imei = "IMEI" + UUID.randomUUID().toString().substring(0, 8);

	@BeforeEach
	void login() throws Exception {
		session = loginAsAdmin();
		// Exposes the test application context both as the servlet context's root attribute and
		// through InitServletBase.context before every test.
		session.getServletContext().setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, wac);
		InitServletBase.context = WebApplicationContextUtils.getWebApplicationContext(wac.getServletContext());
	}

	@Test
	void deviceIsRegisteredEditedDisabledExportedAndDeleted() throws Exception {
		mvc.perform(get(BASE + "toIndex.form").session(session)).andExpect(forwardedUrl("/web/mobile/equipment-index.jsp"));
		HttpServletRequest form = open("toNew", null);
		EquipmentVO blank = (EquipmentVO) form.getAttribute("model");
		// A blank form starts enabled and offers the admin account among its choices.
		assertEquals("true", blank.getEnable());
		assertTrue(blank.getAccountList().stream().anyMatch(a -> "ACCOUNT-ADMIN".equals(a.getId())));
		// A due date of 2099-12-31 keeps the device listed with IDENTIFICATION_1, whereas
		// 2000-01-01 in the next test gives IDENTIFICATION_2.
		save("saveData", form, null, "手机", imei, "true", "2099-12-31").andExpect(jsonPath("$.jsonArray").value("success"));
		// The recorder comes out as the logged-in admin and a record date is set, although save
		// posts neither.
		Equipment saved = equipmentService.getEquipmentByIMEI(imei).get(0);
		assertEquals("ACCOUNT-ADMIN", saved.getRecorder().getId());
		assertNotNull(saved.getRecordDate());
		// The keyword matches the account name, and the filter expression singles out this test's
		// row among any others the list returns.
		mvc.perform(post(BASE + "listData.form").session(session).param("keyword", "管理员"))
				.andExpect(jsonPath("$.rows[?(@.imei == '" + imei + "')].identification", contains(EquipmentVO.IDENTIFICATION_1)))
				.andExpect(jsonPath("$.rows[?(@.imei == '" + imei + "')].accountName", contains("管理员")));

		form = open("toEdit", saved.getId());
		EquipmentVO loaded = (EquipmentVO) form.getAttribute("model");
		assertEquals("ACCOUNT-ADMIN", loaded.getAccount());
		assertEquals("管理员", loaded.getAccountName());
		assertEquals("2099-12-31", loaded.getTimeDate());
		// Updating with enable false and an empty date disables the device and clears its due
		// date; the update carries the id and the token taken from the edit page.
		save("updateData", form, saved.getId(), "手机改", imei, "false", "").andExpect(jsonPath("$.jsonArray").value("success"));
		// A disabled device is no longer found by IMEI, yet the row still exists by id and by
		// account.
		assertTrue(equipmentService.getEquipmentByIMEI(imei).isEmpty(), "停用的设备按 IMEI 找不到");
		Equipment edited = equipmentService.getEquipmentById(saved.getId());
		assertEquals("手机改", edited.getName());
		assertNull(edited.getTimeDate());
		assertEquals(Boolean.FALSE, edited.getEnable());
		assertTrue(equipmentService.getEquipmentByAccountId("ACCOUNT-ADMIN").stream().anyMatch(e -> e.getId().equals(saved.getId())));
		mvc.perform(get(BASE + "searchData.form").session(session).param("keyword", "管理员"))
				.andExpect(jsonPath("$.rows[?(@.imei == '" + imei + "')].identification", contains(EquipmentVO.IDENTIFICATION_2)))
				.andExpect(jsonPath("$.rows[?(@.imei == '" + imei + "')].enable", contains("false")));
		mvc.perform(get(BASE + "toShow.form").session(session).param("id", saved.getId()))
				.andExpect(forwardedUrl("/web/mobile/equipment-show.jsp")).andExpect(model().attribute("model", hasProperty("name", is("手机改"))));

		// The requested columns are name, imei and accountName in that order, which is why the
		// account name is read from column index 2 of the IMEI's row.
		String reply = mvc.perform(post(BASE + "exportData.form").session(session).param("chkValue", "namespaceimeispaceaccountName")
				.param("chkText", "名称spaceIMEIspace绑定账户").param("type", "1").param("queryText", "space管理员"))
				.andExpect(jsonPath("$.jsonArray").value("success")).andReturn().getResponse().getContentAsString();
		// filePath in the reply is relative to the tmp folder under PROJECT_PATH; the file is
		// deleted after reading so the export does not pile up.
		File xls = new File(FrameworkConstants.PROJECT_PATH + "tmp" + JsonPath.read(reply, "$.filePath"));
		Workbook workbook = Workbook.getWorkbook(xls);
		// findCell locates the IMEI anywhere on the first sheet, and column 2 of that row holds
		// the account name.
		assertEquals("管理员", workbook.getSheet(0).getCell(2, workbook.getSheet(0).findCell(imei).getRow()).getContents());
		workbook.close();
		assertTrue(xls.delete());

		mvc.perform(post(BASE + "deleteDatas.form").session(session).param("id", saved.getId())).andExpect(jsonPath("$.jsonArray").value("success"));
		assertNull(equipmentService.getEquipmentById(saved.getId()));
		// Without any id the delete answers error rather than success.
		mvc.perform(post(BASE + "deleteDatas.form").session(session)).andExpect(jsonPath("$.jsonArray").value("error"));
	}

	@Test
	void imeiMustBeUniqueAndFilledAndAnExpiredDeviceIsShownDisabled() throws Exception {
		// A due date already past still saves, but the list then marks the device with
		// IDENTIFICATION_2.
		save("saveData", open("toNew", null), null, "旧手机", imei, "true", "2000-01-01").andExpect(jsonPath("$.jsonArray").value("success"));
		mvc.perform(post(BASE + "listData.form").session(session).param("keyword", "管理员"))
				.andExpect(jsonPath("$.rows[?(@.imei == '" + imei + "')].identification", contains(EquipmentVO.IDENTIFICATION_2)));
		// A second device with the same IMEI is refused, with the error tied to the imei field.
		save("saveData", open("toNew", null), null, "另一部", imei, "true", "").andExpect(jsonPath("$.jsonArray[0].elementID").value("imei"))
				.andExpect(jsonPath("$.jsonArray[0].message.errMsg").value("不能重复"));
		save("saveData", open("toNew", null), null, "无号", "", "true", "").andExpect(jsonPath("$.jsonArray[0].elementID").value("imei"))
				.andExpect(jsonPath("$.jsonArray[0].message.errMsg").value("IMEI不能为空"));
		// 到期日期须为 yyyy-MM-dd(自定义格式的错误不列出明细)
		save("saveData", open("toNew", null), null, "错日期", "X" + imei, "true", "20000101").andExpect(jsonPath("$.jsonArray").isEmpty());
		// The badly formatted date yields an empty error list yet stores nothing, so only this
		// lookup shows that the save was refused.
		assertTrue(equipmentService.getEquipmentByIMEI("X" + imei).isEmpty());
		assertEquals(1, equipmentService.getEquipmentByIMEI(imei).size());
		// Removes the single device this test stored.
		equipmentService.deleteEquipmentByIds(equipmentService.getEquipmentByIMEI(imei).get(0).getId());
	}

	@Test
	void importSavesNamedDevicesOrReportsTheBadCell() throws Exception {
		// Queries the MOBILE_EQUIPMENT table directly instead of going through the service.
		JdbcTemplate jdbc = new JdbcTemplate(wac.getBean(DataSource.class));
		String name = "导入设备" + imei;
		// A successful import answers JSON with an id, and the imported device is stored enabled.
		assertNotNull(JsonPath.read(importSheet(name, false), "$.id"));
		assertEquals(Boolean.TRUE, jdbc.queryForObject("select ENABLE from MOBILE_EQUIPMENT where NAME = ?", Boolean.class, name));
		// With an error cell in the third sheet row the reply is plain text naming row 3, column
		// 1, and the count check below shows that the valid row above it was not stored either.
		assertEquals("1:第3行，第1列（a）格式错误", importSheet(name + "x", true));
		assertEquals(0, jdbc.queryForObject("select count(*) from MOBILE_EQUIPMENT where NAME = ?", Integer.class, name + "x"));
		// 名称超出列宽的设备存不下：报告失败，不报成功
		assertTrue(importSheet(name + "长".repeat(200), false).startsWith("导入失败"));
		// Deletes the single device the first import stored.
		jdbc.update("delete from MOBILE_EQUIPMENT where NAME = ?", name);
	}

	/**
	 * Opens toNew, or toEdit when an id is given, and expects a forward to the update page with a
	 * nonce. The returned request carries the model, the nonce and any token for save.
	 */
	private HttpServletRequest open(String page, String id) throws Exception {
		MockHttpServletRequestBuilder builder = get(BASE + page + ".form").session(session);
		if (id != null) {
			builder.param("id", id);
		}
		return mvc.perform(builder).andExpect(forwardedUrl("/web/mobile/equipment-update.jsp"))
				.andExpect(request().attribute("nonce", is(notNullValue()))).andReturn().getRequest();
	}

	/**
	 * Posts an equipment form whose account is fixed to ACCOUNT-ADMIN, using the nonce from the
	 * page opened before. The id and token are added only when id is not null, that is, for
	 * updates.
	 */
	private ResultActions save(String handler, HttpServletRequest form, String id, String name, String imei, String enable, String timeDate)
			throws Exception {
		MockHttpServletRequestBuilder builder = post(BASE + handler + ".form").session(session).param("name", name).param("imei", imei)
				.param("enable", enable).param("timeDate", timeDate).param("isSuper", "false").param("account", "ACCOUNT-ADMIN")
				.param("nonce", (String) form.getAttribute("nonce"));
		if (id != null) {
			builder.param("id", id).param("token", (String) form.getAttribute("token"));
		}
		return mvc.perform(builder);
	}

	/** 上传设备表(标题行，两行设备名称)；badCell 时第3行为错误值单元格. */
	private String importSheet(String name, boolean badCell) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (HSSFWorkbook workbook = new HSSFWorkbook()) {
			Sheet sheet = workbook.createSheet();
			sheet.createRow(0).createCell(0).setCellValue("名称");
			sheet.createRow(1).createCell(0).setCellValue(name);
			if (badCell) {
				// The DIV0 error value leaves the third row without a readable name, which the
				// import reports as a format error.
				sheet.createRow(2).createCell(0).setCellErrorValue(FormulaError.DIV0.getCode());
			}
			workbook.write(bytes);
		}
		// Returns the raw response body, which is JSON with an id on success and a plain message
		// otherwise.
		return mvc.perform(multipart(BASE + "importData.form").file(new MockMultipartFile("file", "devices.xls", null, bytes.toByteArray()))
				.param("entityName", "Equipment").session(session)).andReturn().getResponse().getContentAsString();
	}
}

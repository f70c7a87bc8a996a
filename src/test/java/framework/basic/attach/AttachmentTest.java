/*
 * Drives the attachment controllers end to end through MockMvc as the admin user, and calls the
 * attachment service and web service beans directly. Each test gets a new session and a random
 * entityId, so list calls scoped by entityId and the fixed ENTITY name see only that test's
 * uploads. Tests that change the global upload mode restore it in finally. Where both controllers,
 * fileupload and fileuploadNoEsb, are looped, the same rule is checked on each. Files the
 * controllers copy into the web root are removed once, after all tests.
 */
package framework.basic.attach;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.jayway.jsonpath.JsonPath;

import jxl.Workbook;

import framework.WebTestBase;
import framework.basic.controller.FileuploadController;
import framework.basic.domain.Attachment;
import framework.basic.vo.FileUploadVO;
import framework.basic.service.IAttachmentService;
import framework.basic.service.ILOBService;
import framework.basic.service.IMongoDBFileService;
import framework.basic.web.SystemVarConstants;
import framework.basic.webservice.IAttachmentWebService;
import framework.common.cache.InitServletBase;
import framework.common.exception.FrameworkException;
import framework.common.helpers.JsonHelper;
import framework.common.tools.FrameworkConstants;
import framework.common.tools.xls.IExcelBlock;
import framework.common.tools.xls.exp.IExcelExportCell;
import framework.common.tools.xls.exp.impl.JxlExcelExportService;
import framework.common.tools.xls.exp.impl.SimpleExcelExportBlock;
import framework.common.tools.xls.exp.impl.SimpleExcelExportConfig;
import framework.common.tools.xls.exp.impl.cell.BorderExcelCell;
import framework.web.ui.UIComponents;

/**
 * 附件：上传、列表、下载、删除、在线查看与编辑、UEditor 后台、文档文本提取、附件 web service；存储方式 1/2/3.
 */
class AttachmentTest extends WebTestBase {

	/**
	 * Entity name for every upload; attachments are scoped by it together with entityId.
	 */
	private static final String ENTITY = "framework.test.Attachment";

	/**
	 * Fixed image bytes, reused as the content of image uploads and zip entries and compared byte
	 * for byte after download.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	private MockHttpSession session;

	/**
	 * Random per test; some tests replace it to switch to another entity part-way through.
	 */
	private String entityId;

	/**
	 * Runs after the base class's BeforeEach, so mvc already exists when loginAsAdmin is called.
	 */
	@BeforeEach
	void login() throws Exception {
		// 其它测试(如 RuleEngineTest)可能把 InitServlet 的静态上下文换成了别的上下文；控制器经它取 mongoDBFileService
		InitServletBase.context = WebApplicationContextUtils.getWebApplicationContext(wac.getServletContext());
		session = loginAsAdmin();
		entityId = UUID.randomUUID().toString();
	}

	@AfterAll
	static void removeWebRootCopies() throws Exception {
		// These are copies written under PROJECT_PATH, which the base sets to src/main/webapp, so
		// they are removed after the last test.
		for (String dir : new String[] { "atta", "web/zipimage", "upload" }) {
			FileUtils.deleteDirectory(new File(FrameworkConstants.PROJECT_PATH + dir));
		}
		// Only subdirectories of tmp are removed. Plain files there stay, such as the Blank.xls
		// template the export test reads. listFiles returns null when tmp is missing, which falls
		// back to an empty array.
		File[] tmp = new File(FrameworkConstants.PROJECT_PATH + "tmp").listFiles(File::isDirectory);
		for (File dir : tmp == null ? new File[0] : tmp) {
			FileUtils.deleteDirectory(dir);
		}
	}

	private String upload(String controller, String name, byte[] bytes) throws Exception {
		// Sends the bytes as multipart part file with no content type, scoped to the current
		// entityId and ENTITY.
		String reply = mvc.perform(multipart("/web/" + controller + "/uploadData.form").file(new MockMultipartFile("file", name, null, bytes))
				.param("entityId", entityId).param("entityName", ENTITY).session(session)).andReturn().getResponse().getContentAsString();
		// The reply must echo the original name. Its id is what later download, edit and delete
		// calls take.
		assertEquals(name, JsonPath.read(reply, "$.attachName"));
		return JsonPath.read(reply, "$.id");
	}

	private byte[] download(String controller, String attId) throws Exception {
		// The attachment id goes in parameter attrId, and the raw response body is returned.
		return mvc.perform(get("/web/" + controller + "/downloadData.form").param("attrId", attId).session(session)).andReturn()
				.getResponse().getContentAsByteArray();
	}

	private List<Map<String, Object>> list(String url) throws Exception {
		String reply = mvc.perform(get(url).param("entityId", entityId).param("entityName", ENTITY).session(session)).andReturn()
				.getResponse().getContentAsString();
		return JsonPath.read(reply, "$.jsonArray");
	}

	private IAttachmentService attachmentService() {
		return wac.getBean(IAttachmentService.class);
	}

	@ParameterizedTest
	@ValueSource(strings = { "1", "2", "3" })
	void uploadListDownloadEditAndDeleteInEachStorageMode(String uploadType) throws Exception {
		// UPLOAD_TYPE is a global static, so it is restored in finally and later tests keep the
		// default mode.
		String saved = SystemVarConstants.UPLOAD_TYPE;
		SystemVarConstants.UPLOAD_TYPE = uploadType;
		try {
			byte[] text = "第一版 v1".getBytes(StandardCharsets.UTF_8);
			// The two-dot name checks that ext is taken after the last dot: report.v2.txt gives
			// txt.
			String textId = upload("fileupload", "report.v2.txt", text);
			String imageId = upload("fileupload", "photo.png", PNG);

			List<Map<String, Object>> rows = list("/web/fileupload/listData.form");
			assertEquals(2, rows.size());
			// Rows come back in upload order, so row 0 is the text file.
			assertEquals("report.v2.txt", rows.get(0).get("fileName"));
			assertEquals("txt", rows.get(0).get("ext"));
			assertEquals(text.length, ((Number) rows.get(0).get("size")).intValue());
			Attachment stored = attachmentService().getAttachmentListByIds(new String[] { textId }).get(0);
			// Only the extension of the stored name is pinned: it must still end in .txt.
			assertTrue(stored.getFileName().endsWith(".txt"), stored.getFileName());
			// Mode 1 leaves fileId null. Modes 2 and 3 must set it, since the LOB and Mongo
			// lookups below use it.
			assertEquals(!"1".equals(uploadType), stored.getFileId() != null);

			assertArrayEquals(text, download("fileupload", textId));
			assertArrayEquals(PNG, download("fileupload", imageId));
			// The lookup by entity returns the text file, the first one uploaded for it.
			// download4Base64 returns the same content Base64-encoded as plain body text.
			assertArrayEquals(text, mvc.perform(get("/web/fileupload/downloadDataByEntityIdAndName.form").param("entityId", entityId)
					.param("entityName", ENTITY).session(session)).andReturn().getResponse().getContentAsByteArray());
			assertEquals(Base64.getEncoder().encodeToString(text), mvc.perform(get("/web/fileupload/download4Base64.form")
					.param("entityId", entityId).param("entityName", ENTITY).session(session)).andReturn().getResponse().getContentAsString());

			// Replaces the content under the same attachment id, so the download must return the
			// new text.
			mvc.perform(post("/web/fileupload/saveAttachData4Text.form").param("attId", textId).param("fileContent", "second version")
					.session(session)).andExpect(jsonPath("$.jsonArray").value("success"));
			assertEquals("second version", new String(download("fileupload", textId)));
			Attachment edited = attachmentService().getAttachmentListByIds(new String[] { textId }).get(0);
			// Rewriting must also drop the old stored content: in mode 2 the LOB lookup, and in
			// mode 3 the Mongo lookup, by the old fileId must come back null.
			if ("2".equals(uploadType)) {
				assertNull(wac.getBean(ILOBService.class).getInputStreamByLOBFileId(stored.getFileId()), "旧内容已删除");
			} else if ("3".equals(uploadType)) {
				assertNull(wac.getBean(IMongoDBFileService.class).getMongoDBFileById(stored.getFileId()), "旧内容已删除");
			}

			// The controller delete takes parameter fileid. The service call then removes the last
			// attachment, which must also remove the file under the upload path and, in mode 3,
			// the Mongo file of the edited version.
			mvc.perform(get("/web/fileupload/deleteData.form").param("fileid", imageId).session(session))
					.andExpect(jsonPath("$.jsonArray").value("success"));
			assertEquals(1, list("/web/fileupload/listData.form").size());
			attachmentService().deleteAttachmentById(textId);
			assertTrue(list("/web/fileupload/listData.form").isEmpty());
			assertFalse(new File(attachmentService().getUploadPath(ENTITY) + edited.getFileName()).exists());
			if ("3".equals(uploadType)) {
				assertNull(wac.getBean(IMongoDBFileService.class).getMongoDBFileById(edited.getFileId()));
			}
		} finally {
			SystemVarConstants.UPLOAD_TYPE = saved;
		}
	}

	@Test
	void imagesAndZipContentsAreListedWithWorkingUrls() throws Exception {
		// Entry names carry entityId, so extracted file names differ between tests.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (String name : new String[] { "z1-" + entityId + ".png", "z2-" + entityId + ".png" }) {
				out.putNextEntry(new ZipEntry(name));
				out.write(PNG);
			}
		}
		// A text file and a zip are uploaded beside the image, so the image list must filter them
		// out; only photo.png is expected.
		upload("fileupload", "notes.txt", "x".getBytes());
		upload("fileupload", "photo.png", PNG);
		String zipId = upload("fileupload", "photos.zip", zip.toByteArray());

		List<Map<String, Object>> images = list("/web/fileupload/listImageData.form");
		assertEquals(1, images.size());
		assertEquals("photo.png", images.get(0).get("fileName"));
		// imgUrl is relative to PROJECT_PATH and must point at a readable copy of the image.
		assertArrayEquals(PNG, Files.readAllBytes(new File(FrameworkConstants.PROJECT_PATH + images.get(0).get("imgUrl")).toPath()));

		String reply = mvc.perform(post("/web/fileupload/listImageData4Zip.form").param("entityId", entityId).param("entityName", ENTITY)
				.session(session)).andReturn().getResponse().getContentAsString();
		List<String> urls = JsonPath.read(reply, "$.jsonArray[*].imgUrl");
		// Extracted entries are expected in web/zipimage/, under a folder named after the stored
		// zip without its .zip suffix.
		String folder = "web/zipimage/" + attachmentService().getAttachmentListByIds(new String[] { zipId }).get(0).getFileName().replace(".zip", "/");
		for (String name : new String[] { "z1-", "z2-" }) {
			assertTrue(urls.contains("/" + folder + name + entityId + ".png"), urls.toString());
			assertArrayEquals(PNG, Files.readAllBytes(new File(FrameworkConstants.PROJECT_PATH + folder + name + entityId + ".png").toPath()));
		}

		// An entityId starting with TMP marks a temporary id, for which the image list must stay
		// empty even after an image upload.
		entityId = "TMP" + System.currentTimeMillis();
		upload("fileupload", "photo.png", PNG);
		assertTrue(list("/web/fileupload/listImageData.form").isEmpty(), "临时 id 不列图片");
	}

	@ParameterizedTest
	@ValueSource(strings = { "fileupload 1", "fileupload 2", "fileuploadNoEsb 1", "fileuploadNoEsb 3" })
	void zipImagesOfAnEntityComeOnlyFromItsOwnZipInEachStorageMode(String run) throws Exception {
		// Each run string is a controller and an upload mode, separated by one space.
		String[] args = run.split(" ");
		String saved = SystemVarConstants.UPLOAD_TYPE;
		SystemVarConstants.UPLOAD_TYPE = args[1];
		try {
			List<String> urls = null;
			// Two entities upload zips that share the entry shot.png, and each entry's bytes are
			// the owning id. Any file taken from the other entity's zip would therefore show up as
			// wrong content.
			for (String id : new String[] { "other-" + entityId, entityId }) {
				ByteArrayOutputStream zip = new ByteArrayOutputStream();
				try (ZipOutputStream out = new ZipOutputStream(zip)) {
					for (String name : new String[] { "shot.png", id + ".png" }) {
						out.putNextEntry(new ZipEntry(name));
						out.write(id.getBytes());
					}
				}
				mvc.perform(multipart("/web/" + args[0] + "/uploadData.form").file(new MockMultipartFile("file", "photos.zip", null, zip.toByteArray()))
						.param("entityId", id).param("entityName", ENTITY).session(session));
				// urls keeps only the listing of the last entity, entityId, which must have
				// exactly its own two entries.
				urls = JsonPath.read(mvc.perform(post("/web/" + args[0] + "/listImageData4Zip.form").param("entityId", id).param("entityName", ENTITY)
						.session(session)).andReturn().getResponse().getContentAsString(), "$.jsonArray[*].imgUrl");
			}
			assertEquals(2, urls.size(), urls.toString());
			for (String url : urls) {
				assertArrayEquals(entityId.getBytes(), Files.readAllBytes(new File(FrameworkConstants.PROJECT_PATH + url).toPath()), url);
			}
		} finally {
			SystemVarConstants.UPLOAD_TYPE = saved;
		}
	}

	@Test
	void uploadsKeepTheirOwnStoredFileWithoutAServerPageExtension() throws Exception {
		String saved = SystemVarConstants.UPLOAD_TYPE;
		// With mode 1, if the two README uploads shared one stored file, the second would
		// overwrite the first; the first download must still give one.
		SystemVarConstants.UPLOAD_TYPE = "1";
		try {
			String first = upload("fileupload", "README", "one".getBytes());
			upload("fileupload", "README", "two".getBytes());
			assertArrayEquals("one".getBytes(), download("fileupload", first));
			for (String controller : new String[] { "fileupload", "fileuploadNoEsb" }) {
				// A .jsp upload must be stored under a name that does not end in .jsp in any
				// letter case, yet download still returns the original bytes.
				String id = upload(controller, "page.jsp", "<p>page</p>".getBytes());
				String stored = attachmentService().getAttachmentListByIds(new String[] { id }).get(0).getFileName();
				assertFalse(stored.toLowerCase().endsWith(".jsp"), stored);
				assertArrayEquals("<p>page</p>".getBytes(), download(controller, id));
			}
		} finally {
			SystemVarConstants.UPLOAD_TYPE = saved;
		}
	}

	@Test
	void base64UploadRegistersOnlyFilesOfTheAttachmentFolder() throws Exception {
		// One ordinary upload gives a stored file inside the entity's upload folder. The Base64
		// endpoints accept that full path as parameter file.
		String stored = attachmentService().getAttachmentListByIds(new String[] { upload("fileupload", "a.txt", "a".getBytes()) }).get(0).getFileName();
		File outside = File.createTempFile("outside", ".txt");
		try {
			for (String controller : new String[] { "fileupload", "fileuploadNoEsb" }) {
				String url = "/web/" + controller + "/uploadData4Base64.form";
				mvc.perform(post(url).param("file", attachmentService().getUploadPath(ENTITY) + stored).param("entityId", entityId)
						.param("entityName", ENTITY).session(session));
				// A path outside that folder must fail. The error is not turned into a reply, so
				// it surfaces as an exception from perform.
				assertThrows(Exception.class, () -> mvc.perform(post(url).param("file", outside.getPath()).param("entityId", entityId)
						.param("entityName", ENTITY).session(session)));
			}
			// Three is the first upload plus one registration per controller; the rejected paths
			// add nothing.
			assertEquals(3, list("/web/fileupload/listData.form").size());
		} finally {
			outside.delete();
		}
	}

	@Test
	void onlineViewAndEditPickTheViewByExtensionAndSaveTheNewContent() throws Exception {
		String textId = upload("fileupload", "readme.txt", "hello\r\nworld\n".getBytes());
		// Mixed CRLF and LF line endings must come back unchanged in the view and edit attributes,
		// and again after saving the same text.
		mvc.perform(get("/web/fileupload/toViewAttach.form").param("attId", textId).session(session))
				.andExpect(forwardedUrl("/web/basic/attach/attach-txt-view.jsp")).andExpect(request().attribute("fileContent", "hello\r\nworld\n"));
		mvc.perform(get("/web/fileupload/toEditAttach.form").param("attId", textId).session(session))
				.andExpect(forwardedUrl("/web/basic/attach/attach-txt-update.jsp")).andExpect(request().attribute("attId", textId))
				.andExpect(request().attribute("fileName", "readme.txt")).andExpect(request().attribute("fileContent", "hello\r\nworld\n"));
		mvc.perform(post("/web/fileupload/saveAttachData4Text.form").param("attId", textId).param("fileContent", "hello\r\nworld\n").session(session));
		assertEquals("hello\r\nworld\n", new String(download("fileupload", textId)));

		// The multipart save takes the new content in part upLoadFile.
		mvc.perform(multipart("/web/fileupload/saveAttachData.form").file(new MockMultipartFile("upLoadFile", "readme.txt", null, "edited".getBytes()))
				.param("attId", textId).session(session)).andExpect(jsonPath("$.jsonArray").value("success"));
		assertEquals("edited", new String(download("fileupload", textId)));
		// The save sets a one-shot flag: the first check answers true, the next one false.
		mvc.perform(post("/web/fileupload/checkAttachData.form").session(session)).andExpect(jsonPath("$.isSaveAttach").value("true"));
		mvc.perform(post("/web/fileupload/checkAttachData.form").session(session)).andExpect(jsonPath("$.isSaveAttach").value("false"));
		// The reply must be built on a copy, not by adding the key to the shared SUCCESS map.
		assertFalse(UIComponents.SUCCESS.containsKey("isSaveAttach"), "共用的 SUCCESS 不被改动");

		// Each row is the upload name, the expected view page and the expected edit page; null
		// means the error page. Every row uploads the same image bytes, so only the extension
		// picks the page. pdf and png edit with their view page.
		String[][] views = { { "a.png", "attach-img-view", "attach-img-view" }, { "a.docx", "attach-view", "attach-update" },
				{ "a.pdf", "attach-pdf-view", "attach-pdf-view" }, { "a.bin", null, null } };
		for (String[] view : views) {
			String id = upload("fileupload", view[0], PNG);
			mvc.perform(get("/web/fileupload/toViewAttach.form").param("attId", id).session(session))
					.andExpect(forwardedUrl(view[1] == null ? "/web/error.jsp" : "/web/basic/attach/" + view[1] + ".jsp"));
			mvc.perform(get("/web/fileupload/toEditAttach.form").param("attId", id).session(session))
					.andExpect(forwardedUrl(view[2] == null ? "/web/error.jsp" : "/web/basic/attach/" + view[2] + ".jsp"));
		}
	}

	@Test
	void ueditorAnswersConfigAndStoresAnUploadedImage() throws Exception {
		for (String controller : new String[] { "fileupload", "fileuploadNoEsb" }) {
			String url = "/web/" + controller + "/printScreenData4UE.form";
			// The config action is checked on both controllers; only fileupload is used for the
			// upload below.
			mvc.perform(post(url).servletPath(url).param("action", "config").session(session))
					.andExpect(jsonPath("$.imageActionName").value("uploadimage"));
		}
		String url = "/web/fileupload/printScreenData4UE.form";
		// The multipart body is built by hand with boundary XyZ, so the image goes in part upfile.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"shot.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes());
		body.write(PNG);
		body.write("\r\n--XyZ--\r\n".getBytes());
		String reply = mvc.perform(post(url + "?action=uploadimage").servletPath(url).contentType("multipart/form-data; boundary=XyZ")
				.content(body.toByteArray()).session(session)).andReturn().getResponse().getContentAsString();
		assertEquals("SUCCESS", JsonPath.read(reply, "$.state"), reply);
		// url is relative to PROJECT_PATH, and the file there must hold the uploaded bytes.
		String saved = JsonPath.read(reply, "$.url");
		assertArrayEquals(PNG, Files.readAllBytes(new File(FrameworkConstants.PROJECT_PATH + saved).toPath()));
		// listimage must list exactly the one image just stored.
		reply = mvc.perform(post(url).servletPath(url).param("action", "listimage").session(session)).andReturn().getResponse().getContentAsString();
		assertEquals(List.of(saved), JsonPath.read(reply, "$.list[*].url"));
	}

	@Test
	void extractionDocumentReturnsTheTextOfDocxAndXlsx() throws Exception {
		File dir = Files.createTempDirectory("extract").toFile();
		try {
			// Both documents are written with POI into a temporary folder that is deleted in
			// finally.
			File docx = new File(dir, "a.docx");
			try (XWPFDocument document = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
				document.createParagraph().createRun().setText("附件 正文");
				document.write(out);
			}
			File xlsx = new File(dir, "b.xlsx");
			try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
				workbook.createSheet("s").createRow(0).createCell(0).setCellValue("单元 格");
				workbook.write(out);
			}
			FileuploadController controller = wac.getBean(FileuploadController.class);
			// The expected strings lack the space written into the documents, so these checks hold
			// only if extraction drops whitespace.
			assertTrue(controller.extractionDocument(docx).contains("附件正文"));
			assertTrue(controller.extractionDocument(xlsx).contains("单元格"));
		} finally {
			FileUtils.deleteDirectory(dir);
		}
	}

	@Test
	void downloadFileServesExcelExportsFromTmpOnly() throws Exception {
		// PROJECT_PATH/tmp is the folder downloadFile resolves filePath against, and it holds the
		// Blank.xls template used for the export.
		String tmp = FrameworkConstants.PROJECT_PATH + "tmp" + File.separator;
		File export = new File(tmp + entityId + ".xls");
		try (FileOutputStream out = new FileOutputStream(export)) {
			// Builds a small export with header cell 名称 and one empty FileUploadVO as its data.
			new JxlExcelExportService(new SimpleExcelExportConfig(new IExcelBlock[] { new SimpleExcelExportBlock(
					new IExcelExportCell[] { new BorderExcelCell("fileName", "名称") }, 1, 3, 1, List.of(new FileUploadVO()), true,
					"导出") }, tmp + "Blank.xls")).exportExcel(out);
		}
		try {
			byte[] xls = mvc.perform(get("/web/fileupload/downloadFile.form").param("filePath", "/" + entityId + ".xls")
					.param("fileName", "导出.xls").session(session)).andReturn().getResponse().getContentAsByteArray();
			assertNotNull(Workbook.getWorkbook(new ByteArrayInputStream(xls)).getSheet(0).findCell("名称"));
			for (String controller : new String[] { "fileupload", "fileuploadNoEsb" }) {
				String reply = mvc.perform(get("/web/" + controller + "/downloadFile.form").param("filePath", "/../WEB-INF/web.xml")
						.param("fileName", "x").session(session)).andReturn().getResponse().getContentAsString();
				assertFalse(reply.contains("web-app"), reply);
			}
		} finally {
			export.delete();
		}
	}

	@Test
	void noEsbControllerUploadsListsDownloadsAndDeletes() throws Exception {
		// The no-ESB controller repeats the core cycle. Its image list counts only the png, and
		// deleting the text leaves one row.
		String id = upload("fileuploadNoEsb", "plan.v3.txt", "plan".getBytes());
		List<Map<String, Object>> rows = list("/web/fileuploadNoEsb/listData.form");
		assertEquals(1, rows.size());
		assertEquals("plan.v3.txt", rows.get(0).get("fileName"));
		assertArrayEquals("plan".getBytes(), download("fileuploadNoEsb", id));
		upload("fileuploadNoEsb", "photo.png", PNG);
		assertEquals(1, list("/web/fileuploadNoEsb/listImageData.form").size());
		mvc.perform(get("/web/fileuploadNoEsb/deleteData.form").param("fileid", id).session(session));
		assertEquals(1, list("/web/fileuploadNoEsb/listData.form").size());
	}

	@Test
	void attachmentWebServiceAddsListsReadsUpdatesAndDeletes() throws Exception {
		IAttachmentWebService service = wac.getBean(IAttachmentWebService.class);
		byte[] bytes = "远程附件".getBytes(StandardCharsets.UTF_8);
		// addAttachment answers with the id and the stored path, joined by the literal word space.
		String[] reply = service.addAttachment(Base64.getEncoder().encodeToString(bytes), entityId, ENTITY, "remote.v1.txt").split("space");
		String id = reply[0];
		// The path must start with the upload path itself, not one with the project path prefixed
		// again, and must end in .txt.
		assertTrue(reply[1].startsWith(attachmentService().getUploadPath(ENTITY)) && reply[1].endsWith(".txt"), "路径不重复加项目路径");
		assertArrayEquals(bytes, Files.readAllBytes(new File(reply[1]).toPath()));

		// The list reply is a JSON array. Stripping the outer brackets parses it as one object,
		// which works only while the entity has a single attachment.
		Attachment attachment = JsonHelper.jsonToObject(service.getAttachmentListByEntity(entityId, ENTITY).replaceAll("^\\[|\\]$", ""),
				Attachment.class);
		assertEquals(id, attachment.getId());
		// getAttachmentFile returns the content Base64-encoded, looked up by fileId, entity name
		// and stored file name.
		assertArrayEquals(bytes, Base64.getDecoder()
				.decode(service.getAttachmentFile(attachment.getFileId(), ENTITY, attachment.getFileName())));
		// Ids are passed as one string, each followed by space.
		assertTrue(service.getAttachmentListByIds(id + "space").contains("remote.v1.txt"));

		attachment.setName("renamed.txt");
		// update takes the attachment as JSON and replies with the updated record; an unknown id
		// throws FrameworkException.
		assertTrue(service.updateAttachment(JsonHelper.objectToJson(attachment)).contains("renamed.txt"));
		assertEquals("renamed.txt", attachmentService().getAttachmentNames(entityId, ENTITY)[0]);
		assertThrows(FrameworkException.class, () -> service.updateAttachment("{\"id\":\"missing\",\"name\":\"x.txt\"}"));
		// An upload sent without entityName must still be renameable through the web service. It
		// is deleted afterwards.
		String bare = JsonPath.read(mvc.perform(multipart("/web/fileupload/uploadData.form").file(new MockMultipartFile("file", "bare.txt", null, bytes))
				.param("entityId", entityId).session(session)).andReturn().getResponse().getContentAsString(), "$.id");
		Attachment noEntity = attachmentService().getAttachmentListByIds(new String[] { bare }).get(0);
		noEntity.setName("bare.v2.txt");
		service.updateAttachment(JsonHelper.objectToJson(noEntity));
		assertEquals("bare.v2.txt", attachmentService().getAttachmentListByIds(new String[] { bare }).get(0).getName());
		attachmentService().deleteAttachmentById(bare);

		// delete replies with the JSON string success, after which the entity's list is the empty
		// array.
		assertEquals("\"success\"", service.deleteAttachmentById(id));
		assertEquals("[]", service.getAttachmentListByEntity(entityId, ENTITY));
	}

	@Test
	void attachmentsUploadedUnderATemporaryIdMoveToTheirEntity() throws Exception {
		String id = upload("fileupload", "draft.txt", "d".getBytes());
		String blank = "  ";
		// Blank and empty ids must be skipped, not matched: the mixed array finds one attachment,
		// and the blank one alone finds none.
		assertEquals(1, attachmentService().getAttachmentListByIds(new String[] { id, blank, "" }).size());
		assertTrue(attachmentService().getAttachmentListByIds(new String[] { blank }).isEmpty());
		String target = UUID.randomUUID().toString();
		// Splitting id plus space on space gives just the id, because String.split drops the
		// trailing empty string. The attachment then moves from entityId to target.
		attachmentService().updateAttachmentsWithEntity((id + "space").split("space"), target);
		assertTrue(attachmentService().getAttachmentListByEntity(entityId, ENTITY).isEmpty());
		assertEquals(id, attachmentService().getAttachmentListByEntity(target, ENTITY).get(0).getId());
		// An unknown id gives an empty message rather than an error.
		assertTrue(attachmentService().getAttachmentMessage("missing", false, null).isEmpty());
	}
}

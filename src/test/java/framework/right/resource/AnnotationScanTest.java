/*
 * Tests the annotation scan used by the annotation manager controller. One test checks that
 * CommonUtils.getKVInfo turns annotation toString text into key-value pairs. The other copies
 * compiled controller classes into a temporary classes directory, posts that path to the scan
 * action and checks the stored rows by code through JdbcUtil. It then checks that a rescan keeps
 * ids, and exercises the list, search and edit actions.
 */
package framework.right.resource;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.bind.annotation.RequestMapping;

import framework.WebTestBase;
import framework.right.annotation.ViewResource;
import framework.right.controller.ResourceController;
import framework.right.tools.CommonUtils;
import framework.right.tools.JdbcUtil;

/**
 * 注解扫描：读 JDK 17 形式的注解文本，扫描编译后的 Controller 写 SECURITY_APP_RESOURCE(本机 H2)，列出、查找、编辑.
 */
class AnnotationScanTest extends WebTestBase {

	/**
	 * Base path of the annotation manager controller.
	 */
	private static final String A = "/web/right/annotationManager/";

	/**
	 * Fresh directory for each test, holding the copied class files.
	 */
	@TempDir
	Path temp;

	@Test
	void annotationTextIsReadAsJdk17WritesIt() throws Exception {
		// description keeps its comma, quotes and equals sign, so quoted values are read whole
		// rather than split on them.
		Map<String, String> kv = CommonUtils.getKVInfo(
				DemoScanController.class.getMethod("toIndex").getAnnotation(ViewResource.class).toString());
		assertEquals("演示页", kv.get("name"));
		assertEquals("演示, \"引号\" = 1", kv.get("description"));
		assertEquals("false", kv.get("forSuperAdmin"));
		// An unset code comes back as an empty string.
		assertEquals("", kv.get("code"));
		// For RequestMapping's array value, the single path is returned on its own.
		assertEquals("/toOther", CommonUtils.getKVInfo(DemoScanController.class.getMethod("toOther")
				.getAnnotation(RequestMapping.class).toString()).get("value"));
		// Text with only an unnamed value yields an empty map.
		assertTrue(CommonUtils.getKVInfo("@a.B(\"x\")").isEmpty());
	}

	@Test
	void scanWritesARowPerViewAndOperationWhichAreListedSearchedAndEdited() throws Exception {
		MockHttpSession session = loginAsAdmin();
		// ResourceController is scanned as well, to check a resource row that already exists.
		Path classes = copyClasses(DemoScanController.class, ResourceController.class);
		// The reply lists the scanned codes, including root.
		mvc.perform(post(A + "toGenerateAnnoData.form").session(session).param("classPath", classes.toString()))
				.andExpect(jsonPath("$.rows[*].code").value(hasItems("DemoScanController.toIndex", "DemoScanController.save", "root")));
		// Rows are read back by code, with upper-case column names.
		JdbcUtil db = new JdbcUtil();
		Map<String, Object> index = JdbcUtil.getObjectString(db, "DemoScanController.toIndex");
		Map<String, Object> other = JdbcUtil.getObjectString(db, "DemoScanController.toOther");
		Map<String, Object> save = JdbcUtil.getObjectString(db, "DemoScanController.save");
		Map<String, Object> delete = JdbcUtil.getObjectString(db, "DemoScanController.delete");
		assertEquals("演示页", index.get("NAME"));
		// URLs combine the class and method mappings and end in .form, with no leading slash.
		assertEquals("web/res10/demo/toIndex.form", index.get("URL"));
		assertEquals("演示, \"引号\" = 1", index.get("NOTE"));
		// A top-level view has parent 0; IS_MENU is 1 for views and 2 for operations.
		assertEquals("0", index.get("PANRENT_ID"));
		assertEquals("1", index.get("IS_MENU"));
		assertEquals("3", index.get("ORD_NO"));
		assertEquals("0", index.get("SPECIAL_AUTH"));
		assertEquals("web/res10/demo/toOther.form", other.get("URL"));
		// toOther differs from toIndex in SPECIAL_AUTH.
		assertEquals("1", other.get("SPECIAL_AUTH"));
		// 操作：在所属视图资源(viewResCode)下，未指定时在本类的视图资源下
		assertEquals("web/res10/demo/save.form", save.get("URL"));
		assertEquals("2", save.get("IS_MENU"));
		// save is stored under the toIndex view.
		assertEquals(index.get("ID"), save.get("PANRENT_ID"));
		assertEquals("2", delete.get("IS_MENU"));
		// delete may land under either view of this class, so both ids are accepted.
		assertTrue(Arrays.asList(index.get("ID"), other.get("ID")).contains(delete.get("PANRENT_ID")));
		// 已登记的菜单资源：保留 ID、上级与业务系统
		Map<String, Object> menu = JdbcUtil.getObjectString(db, "ResourceController.toIndex");
		// The existing row keeps its id, business system and parent, while its name and URL agree
		// with the scan.
		assertEquals("RES-RESOURCE", menu.get("ID"));
		assertEquals("资源管理", menu.get("NAME"));
		assertEquals("web/right/resource/toIndex.form", menu.get("URL"));
		assertEquals("SYS-BS-01", menu.get("APP_ID"));
		assertEquals("RES-SYSTEM", menu.get("PANRENT_ID"));

		// 再扫描：行按编码匹配，ID 不变；重新写入的操作指向已有的视图资源
		db.update("delete from SECURITY_APP_RESOURCE where CODE = 'DemoScanController.delete'");
		// The second scan runs with an empty libPath after the delete row is removed; rows are
		// matched by code, so ids stay, and the rewritten row gets a parent among the existing
		// views.
		mvc.perform(post(A + "toGenerateAnnoData.form").session(session).param("classPath", classes.toString()).param("libPath", ""));
		assertEquals(index.get("ID"), JdbcUtil.getObjectString(db, "DemoScanController.toIndex").get("ID"));
		assertEquals(save.get("ID"), JdbcUtil.getObjectString(db, "DemoScanController.save").get("ID"));
		assertTrue(Arrays.asList(index.get("ID"), other.get("ID")).contains(JdbcUtil.getObjectString(db, "DemoScanController.delete").get("PANRENT_ID")));

		mvc.perform(get(A + "toListAnnoData.form").session(session)).andExpect(jsonPath("$.rows[*].name").value(hasItem("演示页")));
		// Searching 演示 keeps 演示页 and leaves out the row named 另一页.
		mvc.perform(post(A + "toSearchAnnoData.form").session(session).param("keyName", "演示"))
				.andExpect(jsonPath("$.rows[*].name").value(hasItem("演示页"))).andExpect(jsonPath("$.rows[*].name").value(not(hasItem("另一页"))));
		String id = (String) index.get("ID");
		mvc.perform(get(A + "toEdit.form").session(session).param("id", id)).andExpect(forwardedUrl("/web/right/annotation/annotaion-edit.jsp"))
				.andExpect(model().attribute("model", hasProperty("code", is("DemoScanController.toIndex"))));
		// The update posts no note and no parent, so afterwards NOTE is null and the parent is 0.
		mvc.perform(post(A + "updateData.form").session(session).param("id", id).param("name", "演示首页").param("code", "DemoScanController.toIndex")
				.param("content", "web/res10/demo/toIndex.form").param("type", "1").param("specialAuth", "0").param("isCheckAuth", "1"))
				.andExpect(jsonPath("$.jsonArray").value("success"));
		Map<String, Object> edited = JdbcUtil.getObjectString(db, "DemoScanController.toIndex");
		assertEquals("演示首页", edited.get("NAME"));
		assertEquals("0", edited.get("PANRENT_ID"));
		assertNull(edited.get("NOTE"));
	}

	/** 把类文件复制到 temp/classes 下(扫描按 /classes/ 之后的路径得到类名). */
	private Path copyClasses(Class<?>... types) throws Exception {
		Path classes = temp.resolve("classes");
		for (Class<?> type : types) {
			String name = type.getName().replace('.', '/') + ".class";
			Path target = classes.resolve(name);
			Files.createDirectories(target.getParent());
			// The class file is found through its class loader resource and copied under the same
			// package path.
			Files.copy(new File(type.getClassLoader().getResource(name).toURI()).toPath(), target);
		}
		return classes;
	}
}

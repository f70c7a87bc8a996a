/*
 * Exercises the desktop endpoints with an admin session. The first test covers the portlet pages,
 * then saves a layout sent as a JSON string in the protlet parameter, reads it back, and updates a
 * single portlet in place. The update reuses the ids and layout returned by a read, so a save must
 * come before it. On read-back, each portlet name is wrapped in a label element with HTML
 * escaping, while the layout's model markup comes back unchanged. The second test checks the
 * vertical and icon menu feeds and that the chosen desktop mode is stored in the session.
 */
package framework.basic.web;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.everyItem;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.matchesPattern;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import com.jayway.jsonpath.JsonPath;


/**
 * 桌面小窗口的页面、布局的保存与读出、单个小窗口的修改，桌面导航菜单与桌面方式.
 */
class DesktopNavigatorControllerTest extends BasicWebTestBase {

	/**
	 * Common prefix for every endpoint of this controller.
	 */
	private static final String BASE = "/web/desktopNavigator/";

	@Test
	void portletLayoutIsSavedReadBackAndUpdated() throws Exception {
		MockHttpSession session = admin();
		mvc.perform(get(BASE + "toPortletIndex.form").session(session)).andExpect(forwardedUrl("/web/basic/portlet/portlet-index.jsp"));
		mvc.perform(get(BASE + "toAddPortlet.form").session(session)).andExpect(forwardedUrl("/web/basic/portlet/portlet-new.jsp"));
		// The first read gives the default layout: one column, column layout, no portlets.
		mvc.perform(get(BASE + "listPortletData.form").session(session)).andExpect(jsonPath("$.colNum").value(1))
				.andExpect(jsonPath("$.layout").value("column")).andExpect(jsonPath("$.portlets.length()").value(0));

		// A two-column layout with two portlets; the model HTML is expected back exactly as sent.
		String layout = "{\"layout\":\"column\",\"colNum\":2,\"model\":\"<div class='c'>两列</div>\",\"portlets\":["
				+ "{\"name\":\"数据字典\",\"url\":\"/web/code/toIndex.form\",\"height\":\"300\"},"
				+ "{\"name\":\"在线用户\",\"url\":\"/web/onlineuser/toIndex.form\",\"height\":\"200\"}]}";
		// The parameter name protlet is the one the controller reads.
		mvc.perform(post(BASE + "savePortletData.form").session(session).param("protlet", layout)).andExpect(jsonPath("$.jsonArray").value("success"));
		String saved = mvc.perform(get(BASE + "listPortletData.form").session(session)).andExpect(jsonPath("$.colNum").value(2))
				.andExpect(jsonPath("$.model").value("<div class='c'>两列</div>"))
				.andExpect(jsonPath("$.portlets[*].name", contains("<label>数据字典</label>", "<label>在线用户</label>")))
				.andExpect(jsonPath("$.portlets[0].url").value("/web/code/toIndex.form")).andReturn().getResponse().getContentAsString();
		// Portlet ids are assigned on save, so the second portlet's id is taken from the read-back
		// JSON.
		String id = JsonPath.read(saved, "$.portlets[1].id");
		mvc.perform(get(BASE + "toUpdatePortlet.form").session(session).param("id", id)).andExpect(forwardedUrl("/web/basic/portlet/portlet-update.jsp"))
				.andExpect(model().attribute("model", hasProperty("name", is("在线用户"))));
		// An id that has not been saved builds the model from the request parameters. The literal
		// word "space" in the url is turned into "/", so webspacelogger/toIndex.form becomes
		// web/logger/toIndex.form.
		mvc.perform(get(BASE + "toUpdatePortlet.form").session(session).param("id", "new_portlet_id3").param("name", "新窗口").param("height", "120")
				.param("url", "webspacelogger/toIndex.form")).andExpect(model().attribute("model", hasProperty("url", is("web/logger/toIndex.form"))))
				.andExpect(model().attribute("model", hasProperty("height", is("120"))));

		String portlet = "{\"id\":\"" + id + "\",\"height\":\"500\",\"url\":\"/web/logger/toIndex.form\"}";
		mvc.perform(post(BASE + "updatePortletData.form").session(session).param("protlet", portlet).param("protlets", saved.replaceAll("\\\\u003c/?label\\\\u003e", "")))
				.andExpect(jsonPath("$.jsonArray").value("success"));
		// Only the second portlet's url and height change. Both names come back wrapped in label
		// elements, and the first portlet is untouched.
		mvc.perform(get(BASE + "listPortletData.form").session(session)).andExpect(jsonPath("$.colNum").value(2))
				.andExpect(jsonPath("$.portlets[*].name", contains("<label>数据字典</label>", "<label>在线用户</label>")))
				.andExpect(jsonPath("$.portlets[1].url").value("/web/logger/toIndex.form")).andExpect(jsonPath("$.portlets[1].height").value("500"))
				.andExpect(jsonPath("$.portlets[0].url").value("/web/code/toIndex.form"));

		// 名称作文字(转义)放进 label；含 space 的词原样保存
		layout = "{\"layout\":\"column\",\"colNum\":1,\"model\":\"<div>workspace</div>\",\"portlets\":["
				+ "{\"name\":\"<b>R&D</b>\",\"url\":\"/web/workspace/toIndex.form\",\"height\":\"300\"}]}";
		mvc.perform(post(BASE + "savePortletData.form").session(session).param("protlet", layout)).andExpect(jsonPath("$.jsonArray").value("success"));
		// Markup inside a name is escaped inside the label. "workspace" in the model and the url
		// is not altered by the space-to-slash handling.
		mvc.perform(get(BASE + "listPortletData.form").session(session)).andExpect(jsonPath("$.model").value("<div>workspace</div>"))
				.andExpect(jsonPath("$.portlets[0].name").value("<label>&lt;b&gt;R&amp;D&lt;/b&gt;</label>"))
				.andExpect(jsonPath("$.portlets[0].url").value("/web/workspace/toIndex.form"));
	}

	@Test
	void navigatorMenusAndDesktopMode() throws Exception {
		MockHttpSession session = admin();
		// Menu layers use four digits per level: top-level 0001 is followed by its first child
		// 00010001. Menu urls have no leading slash.
		mvc.perform(get(BASE + "listForVerticalDesktopNavigator.form").session(session)).andExpect(jsonPath("$.jsonArray[0].layer").value("0001"))
				.andExpect(jsonPath("$.jsonArray[0].name").value("系统管理")).andExpect(jsonPath("$.jsonArray[1].layer").value("00010001"))
				.andExpect(jsonPath("$.jsonArray[1].url").value("web/account/toIndexNew.form"))
				.andExpect(jsonPath("$.jsonArray[*].name", hasItem("基础服务")));
		// The icon feed lists only entries with eight-digit layers, that is, second-level menu
		// items.
		mvc.perform(get(BASE + "listForIconDesktopNavigator.form").session(session))
				.andExpect(jsonPath("$.jsonArray[*].layer", everyItem(matchesPattern("\\d{8}"))))
				.andExpect(jsonPath("$.jsonArray[*].name", hasItem("数据字典")));
		// The mode is answered as plain text "success" and kept in the session attribute
		// desktopUrl.
		mvc.perform(get(BASE + "saveDesktopUrl.form").session(session).param("status", "icon")).andExpect(content().string("success"));
		assertEquals("icon", session.getAttribute("desktopUrl"));
	}
}

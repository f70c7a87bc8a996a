/*
 * Checks the online-user list and forced logout. Two admin logins give two sessions, and both
 * appear in the list by session id. Deleting one by id invalidates it and drops it from the list,
 * while the caller's session stays valid. The second test calls the session listener directly, as
 * the container would on timeout or logout, and shows that the list follows that event.
 */
package framework.basic.web;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import javax.servlet.http.HttpSessionEvent;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import framework.web.OnlineSessionListener;


/**
 * 在线用户：管理员在列表中看到自己，并强制另一个会话下线.
 */
class OnlineUserMgrControllerTest extends BasicWebTestBase {

	@Test
	void adminSeesHimselfAndForcesASecondSessionOut() throws Exception {
		MockHttpSession session = admin();
		MockHttpSession second = admin();
		mvc.perform(get("/web/onlineuser/toIndex.form").session(session)).andExpect(forwardedUrl("/web/basic/onlineuser/onlineuser-index.jsp"));
		// The JsonPath filter selects the row whose id equals this session's id.
		mvc.perform(post("/web/onlineuser/listData.form").session(session))
				.andExpect(jsonPath("$.rows[?(@.id == '" + session.getId() + "')].loginName", hasItem("admin")))
				.andExpect(jsonPath("$.rows[?(@.id == '" + session.getId() + "')].systemName", hasItem("权限管理平台")))
				.andExpect(jsonPath("$.rows[*].id", hasItem(second.getId())));

		// The id parameter is the HTTP session id of the session to end.
		mvc.perform(post("/web/onlineuser/deleteDatas.form").session(session).param("id", second.getId()))
				.andExpect(jsonPath("$.jsonArray").value("success"));
		assertTrue(second.isInvalid());
		assertFalse(session.isInvalid());
		mvc.perform(post("/web/onlineuser/listData.form").session(session)).andExpect(jsonPath("$.rows[*].id", not(hasItem(second.getId()))))
				.andExpect(jsonPath("$.rows[*].id", hasItem(session.getId())));
		// 不存在的会话与空编号
		mvc.perform(post("/web/onlineuser/deleteDatas.form").session(session).param("id", "no-such-session"))
				.andExpect(jsonPath("$.jsonArray").value("success"));
		// An unknown session id is answered "success", but no id at all gives "error".
		mvc.perform(post("/web/onlineuser/deleteDatas.form").session(session)).andExpect(jsonPath("$.jsonArray").value("error"));
	}

	@Test
	void anEndedSessionLeavesTheList() throws Exception {
		MockHttpSession session = admin();
		MockHttpSession ended = admin();
		// 容器在会话超时或注销时通知 web.xml 的会话监听
		new OnlineSessionListener().sessionDestroyed(new HttpSessionEvent(ended));
		// After sessionDestroyed, the ended session no longer appears in the list.
		mvc.perform(post("/web/onlineuser/listData.form").session(session)).andExpect(jsonPath("$.rows[*].id", not(hasItem(ended.getId()))));
	}
}

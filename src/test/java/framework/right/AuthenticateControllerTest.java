/*
 * Exercises the captcha, login, system choice, menu, back-office pages and logout through MockMvc.
 * Logins go through login, which posts the name, the password and a captcha obtained with
 * verificationCode for the same session. The tests check the session attributes USER_VIEW and
 * loginUser, the ONLINE_USERS queue in the servlet context, and the shared
 * VerificationCodeController.VERIFICATION_CODES map. One test sets FrameworkConstants.SAFETY_GRADE
 * to 1 to get account locking and puts it back to 0 in a finally block.
 */
package framework.right;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import java.util.Queue;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

import framework.WebTestBase;
import framework.common.cache.InitServletBase;
import framework.common.tools.FrameworkConstants;
import framework.right.controller.VerificationCodeController;
import framework.right.utils.UserView;

/**
 * 验证码、登录、选择业务系统、菜单、后台入口与注销.
 */
class AuthenticateControllerTest extends WebTestBase {

	@Test
	void captchaImageAndCodeCheck() throws Exception {
		MockHttpSession session = new MockHttpSession();
		byte[] image = mvc.perform(get("/web/right/verificationCode/loadImage.form").session(session))
				.andExpect(content().contentTypeCompatibleWith("image/jpeg")).andReturn().getResponse().getContentAsByteArray();
		// Requires more than 100 bytes starting with FF D8, the JPEG start-of-image marker.
		assertTrue(image.length > 100 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8);
		// 验证码的值不回给客户端，只在会话里
		mvc.perform(post("/web/right/verificationCode/getVerificationCode.form").session(session)).andExpect(content().string("success"));
		// The code is read straight from the session attribute, because the endpoint answers only
		// success.
		String code = (String) session.getAttribute("sys_session_verification_code");
		mvc.perform(get("/web/right/verificationCode/verifyCode.form").session(session).param("verificationCode", "nope"))
				.andExpect(jsonPath("$.success").value("false"));
		// The lower-case form of the code is accepted, so the check ignores case.
		mvc.perform(get("/web/right/verificationCode/verifyCode.form").session(session).param("verificationCode", code.toLowerCase()))
				.andExpect(jsonPath("$.success").value("true"));
	}

	@Test
	void adminLogsInChoosesTheSystemSeesTheMenuAndLogsOut() throws Exception {
		MockHttpSession session = loginAsAdmin();
		UserView userView = (UserView) session.getAttribute("USER_VIEW");
		// After loginAsAdmin, SYS-BS-01 is the current system.
		assertEquals("SYS-BS-01", userView.getCurSystem().getId());
		assertNotNull(session.getAttribute("loginUser"));
		mvc.perform(get("/web/right/auth/navigation.form").session(session))
				.andExpect(jsonPath("$.jsonArray[0].name").value("系统管理"))
				.andExpect(jsonPath("$.jsonArray[0].children[0].content").value("web/account/toIndexNew.form"));
		mvc.perform(get("/web/account/toIndex.form").session(session)).andExpect(forwardedUrl("/web/right/account/account-manager.jsp"));
		// The tabbed account page marks the admin as superAdmin.
		mvc.perform(get("/web/account/toIndexNew.form").session(session)).andExpect(model().attribute("superAdmin", "true"))
				.andExpect(forwardedUrl("/web/right/account/account-manager-tab.jsp"));
		// Being in ONLINE_USERS before logout and absent afterwards shows that logout removes this
		// user view.
		assertTrue(onlineUsers().contains(userView));

		mvc.perform(get("/web/right/auth/logout.form").session(session)).andExpect(content().string("success"));
		assertFalse(onlineUsers().contains(userView));
		assertTrue(session.isInvalid());
	}

	@Test
	void masterAccountIsOfferedItsSlavesSystemsAndEntersAsTheSlave() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// alice is offered OAUTH-APP1, and choosing it replaces the session's user with
		// alice_app1.
		login(session, "alice", "secret", verificationCode(session)).andExpect(jsonPath("$.systems[0].id").value("OAUTH-APP1"));
		mvc.perform(get("/web/right/auth/selectSystem.form").session(session).param("id", "OAUTH-APP1"));
		assertEquals("alice_app1", ((UserView) session.getAttribute("USER_VIEW")).getUser().getLoginName());
	}

	@Test
	void bpmDemoUserSeesTheMenuOfItsRole() throws Exception {
		MockHttpSession session = new MockHttpSession();
		login(session, "bpmuser", "123456", verificationCode(session));
		mvc.perform(get("/web/right/auth/selectSystem.form").session(session).param("id", "SYS-BS-01"));
		// contains demands exactly these three entries, in this order, across all menu children.
		mvc.perform(get("/web/right/auth/navigation.form").session(session)).andExpect(jsonPath("$.jsonArray[*].children[*].content",
				contains("web/bpm/taskManager/toIndex.form", "web/bpm/yearplan/toIndex.form", "web/formstore/toIndex.form")));
	}

	@Test
	void systemWithoutRightShowsNoRight() throws Exception {
		// An unknown system id forwards to the no-right page.
		mvc.perform(get("/web/right/auth/selectSystem.form").session(loginAsAdmin()).param("id", "NO-SUCH-SYSTEM"))
				.andExpect(forwardedUrl("/web/error/noRight.jsp"));
	}

	@Test
	void wrongPasswordAndWrongCaptchaAreRefused() throws Exception {
		MockHttpSession session = new MockHttpSession();
		login(session, "admin", "wrong", verificationCode(session)).andExpect(jsonPath("$.flag").value("failed"))
				.andExpect(jsonPath("$.errorInfo").value("用户名或密码错误！"));
		// With the correct password, a wrong captcha still fails with the captcha message.
		login(session, "admin", "admin", "XXXX").andExpect(jsonPath("$.errorInfo").value("验证码错误！"));
		String code = verificationCode(session);
		login(session, "admin", "admin", code).andExpect(jsonPath("$.flag").value("success"));
		// 验证码只能用一次，用过即从共用的表里去掉
		assertFalse(VerificationCodeController.VERIFICATION_CODES.containsKey(code));
		// The spent code fails as a wrong captcha even in a new session.
		login(new MockHttpSession(), "admin", "admin", code).andExpect(jsonPath("$.errorInfo").value("验证码错误！"));
	}

	@Test
	void repeatedFailuresLockTheLoginNameWhenSafetyGradeIsOne() throws Exception {
		// SAFETY_GRADE is a shared static, so the finally block restores it to 0 even when an
		// expectation fails.
		FrameworkConstants.SAFETY_GRADE = "1";
		try {
			// Three failed attempts, each in a fresh session with its own captcha, get the
			// ordinary error; the fourth reports the lock.
			for (int i = 0; i < 3; i++) {
				MockHttpSession session = new MockHttpSession();
				login(session, "locked", "wrong", verificationCode(session)).andExpect(jsonPath("$.errorInfo").value("用户名或密码错误！"));
			}
			MockHttpSession session = new MockHttpSession();
			login(session, "locked", "wrong", verificationCode(session))
					.andExpect(jsonPath("$.errorInfo", containsString("锁定")));
		} finally {
			FrameworkConstants.SAFETY_GRADE = "0";
		}
	}

	/**
	 * Posts the login form; a captcha issued to a different session or already used makes it fail.
	 */
	private ResultActions login(MockHttpSession session, String loginName, String password, String code) throws Exception {
		return mvc.perform(post("/web/right/auth/login.form").session(session).param("loginName", loginName)
				.param("password", password).param("verificationCode", code));
	}

	@SuppressWarnings("unchecked")
	private static Queue<Object> onlineUsers() {
		// Reads the ONLINE_USERS attribute of the servlet context as a queue of user views.
		return (Queue<Object>) InitServletBase.SERVLET_CONTEXT.getAttribute("ONLINE_USERS");
	}
}

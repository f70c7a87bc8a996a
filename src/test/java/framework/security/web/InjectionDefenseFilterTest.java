/*
 * Tests InjectionDefenseFilter both directly, with a MockFilterChain that records the request
 * passed on, and through MockMvc against an echo handler. Parameter values reach the handler
 * HTML-escaped, with parentheses, quotes, semicolon, percent and plus as numeric entities, and
 * unescape back to the raw text. Some tests set the static SAFETY_GRADE to "1", which brings in
 * Referer checks, no-cache headers and session renewal on login. It is reset to "0" after every
 * test.
 */
package framework.security.web;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.util.HtmlUtils;

import framework.WebTestBase;
import framework.common.tools.FrameworkConstants;

class InjectionDefenseFilterTest extends WebTestBase {

	/**
	 * A handler that returns the name parameter it received, so the body shows what reached it.
	 */
	private static final String ECHO = "/web/test/validation/echo.form";

	@AfterEach
	void safetyGradeOff() {
		// The grade is a static shared by the whole JVM, so leaving it at "1" would affect other
		// tests.
		FrameworkConstants.SAFETY_GRADE = "0";
	}

	@Test
	void parametersReachTheHandlerHtmlEscapedAndUnescapeBack() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/web/code/saveData.form");
		String raw = "<script>alert('x');</script> 50% (a+b)&\"c\"";
		request.addParameter("name", raw);
		request.addParameter("ids", "1;2", "<3>");
		MockFilterChain chain = new MockFilterChain();
		// An empty MockFilterChain keeps the request the filter passed on, so the escaped
		// parameters can be read from it.
		new InjectionDefenseFilter().doFilter(request, new MockHttpServletResponse(), chain);

		String escaped = chain.getRequest().getParameter("name");
		assertEquals("&lt;script&gt;alert&#40;&#39;x&#39;&#41;&#59;&lt;/script&gt; 50&#37; &#40;a&#43;b&#41;&amp;&quot;c&quot;", escaped);
		assertEquals(raw, HtmlUtils.htmlUnescape(escaped));
		// Each value of a multi-valued parameter is escaped separately, e.g. "1;2" becomes
		// "1&#59;2".
		assertArrayEquals(new String[] { "1&#59;2", "&lt;3&gt;" }, chain.getRequest().getParameterValues("ids"));
		// The parameter map must agree with getParameterValues.
		assertArrayEquals(new String[] { "1&#59;2", "&lt;3&gt;" }, chain.getRequest().getParameterMap().get("ids"));
		mvc.perform(post(ECHO).param("name", "<b>")).andExpect(content().string("&lt;b&gt;"));
	}

	@Test
	void safetyGradeOneRefusesForeignReferersAndPassesOwnPages() throws Exception {
		FrameworkConstants.SAFETY_GRADE = "1";
		// A Referer from another host gets 404 rather than reaching the handler.
		mvc.perform(post(ECHO).param("name", "a'b").header("Referer", "http://evil.example/page.html")).andExpect(status().isNotFound());
		// "localhost" in the Referer's path does not count; this request is refused as well.
		mvc.perform(post(ECHO).param("name", "x").header("Referer", "http://partner.example/localhost/page.html"))
				.andExpect(status().isNotFound());
		// A Referer from the application's own address passes, and the response carries no-cache
		// headers.
		mvc.perform(post(ECHO).param("name", "a'b").header("Referer", "http://127.0.0.1:8080/web/code/toIndex.form"))
				.andExpect(status().isOk()).andExpect(content().string("a&#39;b"))
				.andExpect(header().string("Cache-Control", "no-cache")).andExpect(header().string("Pragma", "No-cache"));
		// A request with no Referer at all passes.
		mvc.perform(post(ECHO).param("name", "x")).andExpect(content().string("x"));
	}

	@Test
	void safetyGradeOneRenewsTheSessionOnLoginAndExpiresTheCookies() throws Exception {
		FrameworkConstants.SAFETY_GRADE = "1";
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/web/right/auth/login.form");
		MockHttpSession old = new MockHttpSession();
		// Shows that attributes are copied into the new session.
		old.setAttribute("businessSystemId", "SYS-BS-01");
		request.setSession(old);
		request.setCookies(new Cookie("JSESSIONID", old.getId()), new Cookie("theme", "blue"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		new InjectionDefenseFilter().doFilter(request, response, chain);

		// The session of the request handed to the chain, which should be the new one.
		HttpSession renewed = ((HttpServletRequest) chain.getRequest()).getSession(false);
		assertTrue(old.isInvalid());
		assertNotEquals(old.getId(), renewed.getId());
		assertEquals("SYS-BS-01", renewed.getAttribute("businessSystemId"));
		for (String name : new String[] { "JSESSIONID", "theme" }) {
			// Each cookie sent with the request comes back expired: max age 0, an empty value and
			// path "/".
			assertEquals(0, response.getCookie(name).getMaxAge());
			assertEquals("", response.getCookie(name).getValue());
			assertEquals("/", response.getCookie(name).getPath());
		}
	}
}

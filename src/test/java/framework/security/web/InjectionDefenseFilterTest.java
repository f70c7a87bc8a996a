package framework.security.web;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.util.HtmlUtils;

class InjectionDefenseFilterTest {

	@Test
	void parametersReachTheHandlerHtmlEscapedAndUnescapeBack() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/web/code/saveData.form");
		String raw = "<script>alert('x');</script> 50% (a+b)&\"c\"";
		request.addParameter("name", raw);
		request.addParameter("ids", "1;2", "<3>");
		MockFilterChain chain = new MockFilterChain();
		new InjectionDefenseFilter().doFilter(request, new MockHttpServletResponse(), chain);

		String escaped = chain.getRequest().getParameter("name");
		assertEquals("&lt;script&gt;alert&#40;&#39;x&#39;&#41;&#59;&lt;/script&gt; 50&#37; &#40;a&#43;b&#41;&amp;&quot;c&quot;", escaped);
		assertEquals(raw, HtmlUtils.htmlUnescape(escaped));
		assertArrayEquals(new String[] { "1&#59;2", "&lt;3&gt;" }, chain.getRequest().getParameterValues("ids"));
		assertArrayEquals(new String[] { "1&#59;2", "&lt;3&gt;" }, chain.getRequest().getParameterMap().get("ids"));
	}
}

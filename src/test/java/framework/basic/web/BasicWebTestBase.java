/*
 * Gives subclasses an admin session whose ServletContext carries the Spring web context under the
 * root attribute, where nonce handling looks it up.
 */
package framework.basic.web;

import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.context.WebApplicationContext;

import framework.WebTestBase;

/**
 * 基础服务页面的测试基类：登录会话的 ServletContext 带上 Spring 上下文(nonce 经会话的 ServletContext 取 Nonce).
 */
abstract class BasicWebTestBase extends WebTestBase {

	protected MockHttpSession admin() throws Exception {
		MockHttpSession session = loginAsAdmin();
		session.getServletContext().setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, wac);
		return session;
	}
}

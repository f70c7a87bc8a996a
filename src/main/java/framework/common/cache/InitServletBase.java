/*
 * During servlet init the ServletContext and its Spring web application context are published in
 * static fields, so code outside Spring can fetch beans through getBean; that only works after
 * some subclass servlet has run init.
 */
package framework.common.cache;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import framework.basic.web.SimpleUserView;

/**
 * 启动Servlet的基类：保存 Spring 上下文与 ServletContext，并建立在线用户队列 ONLINE_USERS.
 */
public class InitServletBase extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Static and shared by every servlet built on this class; the last init to run sets it.
	 */
	public static ApplicationContext context;

	public static ServletContext SERVLET_CONTEXT;

	public static String PROJECT_PATH;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		SERVLET_CONTEXT = config.getServletContext();
		context = WebApplicationContextUtils.getWebApplicationContext(SERVLET_CONTEXT);
		// Checked first so several servlets sharing this base reuse one queue instead of replacing
		// it; the concurrent queue lets parallel requests use it.
		if (SERVLET_CONTEXT.getAttribute("ONLINE_USERS") == null) {
			SERVLET_CONTEXT.setAttribute("ONLINE_USERS", new ConcurrentLinkedQueue<SimpleUserView>());
		}
	}

	/**
	 * Delegates to the static Spring context, so it needs init to have run beforehand.
	 */
	public static Object getBean(String name) {
		return context.getBean(name);
	}
}

/*
 * Stores the logged-in user's UserView in the current Shiro session and keeps two indexes of views
 * by session ID: the static SESSION_USER_VIEWS map and the ONLINE_USERS queue in the servlet
 * context. setUserView and removeUserViewBySessionId keep both in step, and isPermitted passes
 * checks straight to the current subject.
 */
package framework.right.utils;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.web.subject.WebSubject;
import org.apache.shiro.web.util.WebUtils;

import framework.basic.web.SimpleUserView;
import framework.common.cache.InitServletBase;

/**
 * 当前登录用户的会话访问(Shiro 会话，即 servlet 容器的会话)，并按会话ID登记用户视图与在线用户.
 */
public class AccountHelper {

	private static final String USER_VIEW = "USER_VIEW";

	/**
	 * Shared by all threads; a ConcurrentHashMap allows concurrent puts and removes.
	 */
	private static final Map<String, UserView> SESSION_USER_VIEWS = new ConcurrentHashMap<String, UserView>();

	public static Object getAttribute(String key) {
		return SecurityUtils.getSubject().getSession().getAttribute(key);
	}

	public static void setAttribute(String key, Object value) {
		SecurityUtils.getSubject().getSession().setAttribute(key, value);
	}

	public static UserView getUserView() {
		return (UserView) getAttribute(USER_VIEW);
	}

	/**
	 * 把用户视图放入会话，按会话ID登记，并列入在线用户(ServletContext 属性 ONLINE_USERS).
	 */
	public static void setUserView(UserView userView) {
		String sessionId = String.valueOf(SecurityUtils.getSubject().getSession().getId());
		// 会话取自 Shiro 过滤器所绑定的请求(web 服务的请求没有 Spring 的 RequestContextHolder)
		if (SecurityUtils.getSubject() instanceof WebSubject) {
			userView.setSession(WebUtils.toHttp(((WebSubject) SecurityUtils.getSubject()).getServletRequest()).getSession());
		}
		userView.setSessionId(sessionId);
		setAttribute(USER_VIEW, userView);
		// Clearing any earlier entry for this session first keeps the online queue from holding
		// two views of one session. Doing it after the put would remove the new view.
		removeUserViewBySessionId(sessionId);
		SESSION_USER_VIEWS.put(sessionId, userView);
		Queue<SimpleUserView> onlineUsers = onlineUsers();
		// The queue is null before startup, or when the context has no ONLINE_USERS attribute;
		// then only the map is updated.
		if (onlineUsers != null) {
			onlineUsers.add(userView);
		}
	}

	public static UserView getUserViewBySessionId(String sessionId) {
		return SESSION_USER_VIEWS.get(sessionId);
	}

	/** 去掉会话的用户视图登记，并从在线用户中去掉. */
	public static void removeUserViewBySessionId(String sessionId) {
		SESSION_USER_VIEWS.remove(sessionId);
		Queue<SimpleUserView> onlineUsers = onlineUsers();
		if (onlineUsers != null) {
			// Session IDs are compared as strings, so a view whose session ID is null matches only
			// the text "null".
			onlineUsers.removeIf(online -> sessionId.equals(String.valueOf(online.getSessionId())));
		}
	}

	/** ServletContext 属性 ONLINE_USERS，未启动时为 null. */
	@SuppressWarnings("unchecked")
	private static Queue<SimpleUserView> onlineUsers() {
		return InitServletBase.SERVLET_CONTEXT == null ? null
				: (Queue<SimpleUserView>) InitServletBase.SERVLET_CONTEXT.getAttribute("ONLINE_USERS");
	}

	public static boolean isPermitted(String permission) {
		return SecurityUtils.getSubject().isPermitted(permission);
	}
}

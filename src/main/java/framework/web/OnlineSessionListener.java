/*
 * Servlet session listener that hands session creation to the account controller's online
 * statistics and, when a session ends, reports the logged-in account and removes the user view
 * stored under that session id.
 */
package framework.web;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import framework.right.controller.AccountController;
import framework.right.domain.Account;
import framework.right.utils.AccountHelper;

/**
 * 会话监听：会话建立与结束(注销、超时、强制下线)时记入在线统计，结束时去掉其用户视图与在线用户.
 */
public class OnlineSessionListener implements HttpSessionListener {

	@Override
	public void sessionCreated(HttpSessionEvent se) {
		AccountController.createSession(se);
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		// The attribute is null for sessions that never logged in, and that null is passed on as
		// is. The statistics update comes before the view is removed by session id.
		AccountController.destroySession((Account) se.getSession().getAttribute("loginUser"));
		AccountHelper.removeUserViewBySessionId(se.getSession().getId());
	}
}

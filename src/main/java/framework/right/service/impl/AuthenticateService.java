/*
 * Builds the menu of a logged-in user's view and ends sessions. installUserView chooses the menu
 * source by admin status and turns the resulting tree into the view's menu list. logout drops the
 * cached view and logs the Shiro subject out.
 */
package framework.right.service.impl;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.springframework.stereotype.Service;

import framework.common.tree.domain.TreeModel;
import framework.right.service.IAuthenticateService;
import framework.right.service.IResourceMgrService;
import framework.right.utils.AccountHelper;
import framework.right.utils.UserView;
import framework.web.ui.model.JdMenu;

@Service
public class AuthenticateService implements IAuthenticateService {

	@Resource
	private IResourceMgrService resourceMgrService;

	@Override
	public UserView installUserView(UserView userView) {
		String systemId = userView.getCurSystemId();
		// 超级管理员与本系统管理员取系统的全部菜单，其他账户取其角色授权的菜单
		List<TreeModel> menus = userView.hasSuperAdmin() || userView.getSystemAdmin(systemId) != null
				? resourceMgrService.getAppResourceTreeListByActIdAndSysIdByMenu(userView.getRecorder(), systemId)
				: resourceMgrService.getAppResourceTreeListByAcoountIdAndSysIdByMenu(userView.getRecorder(), systemId);
		// The tree is converted to menu entries and stored on the same view that is returned.
		userView.setMenusList(new JdMenu().createMenuList(menus));
		return userView;
	}

	@Override
	public void logout(String sessionId) {
		Subject subject = SecurityUtils.getSubject();
		// Without a session id, the current Shiro session's id is used. It is read before
		// subject.logout, which ends that session.
		AccountHelper.removeUserViewBySessionId(StringUtils.isBlank(sessionId) ? String.valueOf(subject.getSession().getId()) : sessionId);
		subject.logout();
	}
}

package framework.right.service;

import framework.right.utils.UserView;

/**
 * 登录与注销.
 */
public interface IAuthenticateService {

	/** 为用户视图的当前业务系统装入菜单，返回该视图. */
	UserView installUserView(UserView userView);

	/** 注销当前用户：从会话登记与在线用户中去掉其视图，并退出 Shiro. */
	void logout(String sessionId);
}

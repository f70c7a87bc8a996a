/*
 * Adds nothing to InitServlet yet: init only calls the parent, which leaves subclasses an override
 * point for extra cache setup.
 */
package framework.web;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * 
 * 项目拓展初始化类(其它项目继承该类,对缓存进行扩展)
 * 
 * 
 */
public class InitExtServlet extends InitServlet{

	private static final long serialVersionUID = 8188343485473765940L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}
}

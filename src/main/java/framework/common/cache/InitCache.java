/*
 * Implementations load their data once from the ServletContext and may fail with
 * FrameworkException.
 */
package framework.common.cache;

import javax.servlet.ServletContext;

import framework.common.exception.FrameworkException;

/**
 * 启动时初始化的缓存.
 */
public interface InitCache {

	void init(ServletContext servletContext) throws FrameworkException;
}

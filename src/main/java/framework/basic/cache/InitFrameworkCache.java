/*
 * Resolves the upload directory and the form directory once at startup and stores them in
 * CacheUtils under "upload.path" and "form.path". Each value comes from ConfigManager, which tries
 * the cache and then the system-variable service. Any "$p" in that value is replaced by the
 * project path. ConfigManager.init must run first, because it sets InitServlet.PROJECT_PATH and
 * the context those ConfigManager getters use.
 */
package framework.basic.cache;

import framework.basic.config.ConfigManager;
import framework.basic.service.ISystemVarService;
import framework.common.cache.InitCache;
import framework.common.exception.FrameworkException;
import framework.web.InitServlet;

import java.io.File;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.WebApplicationContext;

/**
 * 附件存放目录 & 表单路径 缓存初始化
 */
public class InitFrameworkCache implements InitCache {

    private ISystemVarService systemVarService;

    public Logger logger = LoggerFactory.getLogger(this.getClass());

    private static final int DEFAULT_STOP_LOGIN_SECONDS = 180;

    @Override
    public void init(ServletContext sc) throws FrameworkException {
        // The root Spring context must already be stored in the servlet context. If that attribute
        // is absent, getAttribute returns null and the getBean call throws NullPointerException.
        ApplicationContext ctx = (WebApplicationContext) sc.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
        this.systemVarService = ctx.getBean(ISystemVarService.class);
        /**
         * 初始化 附件存放目录
         */
        String uploadPath = (ConfigManager.getUploadPath()) != null ? ConfigManager.getUploadPath().replace("$p", InitServlet.PROJECT_PATH) : InitServlet.PROJECT_PATH + "attachment" + File.separator;
        // Example with project path "/srv/app/": a configured "$pfiles/" becomes
        // "/srv/app/files/". With no configured value the result is "/srv/app/attachment/".
        CacheUtils.addChacheValue("upload.path", uploadPath);
        logger.info("初始化附件存放目录：" + CacheUtils.getChacheValue("upload.path"));
        /**
         * 初始化 表单路径
         */
        String formPath = (ConfigManager.getFormPath()) != null ? ConfigManager.getFormPath().replace("$p", InitServlet.PROJECT_PATH) : InitServlet.PROJECT_PATH + "attachment" + File.separator;
        // If no form path is configured, it falls back to the same "attachment" directory as the
        // upload path.
        CacheUtils.addChacheValue("form.path", formPath);
        logger.info("初始化表单路径：" + CacheUtils.getChacheValue("form.path"));

        logger.info("初始化日志格式...");
    }


    public ISystemVarService getSystemVarService() {
        return systemVarService;
    }

    public void setSystemVarService(ISystemVarService systemVarService) {
        this.systemVarService = systemVarService;
    }
}

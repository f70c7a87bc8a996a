/*
 * Starts the framework when this servlet initializes. After the parent setup it takes the root
 * Spring context from the servlet context, loads configuration, hands the MongoDB file service its
 * template, and finally fills the caches through the initCacheMulti bean. The steps run in a fixed
 * order: the context is assigned before any bean is looked up, and the cache is filled last, after
 * configuration and the file service are set.
 */
package framework.web;

import framework.basic.config.ConfigManager;
import framework.basic.service.ICodeService;
import framework.basic.service.IMongoDBFileService;
import framework.common.cache.InitCache;
import framework.common.cache.InitServletBase;
import framework.common.exception.FrameworkException;
import framework.right.service.IResourceMgrService;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.web.context.WebApplicationContext;

/**
 * 系统Servlet初始化类.
 * 
 */
public class InitServlet extends InitServletBase {

    private static final long serialVersionUID = 8188343485473765940L;

    private static final Log log = LogFactory.getLog(InitServlet.class);

    private ICodeService codeService;

    private String ipAddress = "";
    
    private IResourceMgrService resService;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        // Reads the root WebApplicationContext that Spring's context loader keeps under this
        // servlet context attribute.
        this.context = (WebApplicationContext)config.getServletContext().getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
        this.SERVLET_CONTEXT = config.getServletContext();
        //加载配置文件
        ConfigManager.init(config);
        //初始化缓存对象
        InitCache initCache = (InitCache)context.getBean("initCacheMulti");
        try {
            ConfigManager.setUploadType("3");
            // The file service is given its MongoTemplate by hand here, before the cache is built.
            IMongoDBFileService mongoDBFileService = (IMongoDBFileService)InitServletBase.getBean("mongoDBFileService");
            mongoDBFileService.setMongoTemplate((MongoTemplate)InitServletBase.getBean("mongoTemplate"));
            initCache.init(SERVLET_CONTEXT);
        } catch (FrameworkException e) {
            e.logError();
            throw new ServletException(e);
        }
    }
}

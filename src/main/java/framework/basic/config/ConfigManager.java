/*
 * Loads resource.properties at startup and copies its settings into static fields of
 * FrameworkConstants, RightConstants, BPMConstants, SystemVarConstants and LoggerService. It also
 * works out the project path from the class location and fills the code map, the app-resource list
 * and the scheduled jobs. All state is static, so init must run before the other members: the
 * read-through getters and the setters use the context field it sets. Getters try CacheUtils first
 * and fall back to the "systemVarService" bean. Setters persist through that bean and then update
 * the cache.
 */
package framework.basic.config;

import com.google.gson.reflect.TypeToken;

import framework.basic.cache.CacheUtils;
import framework.basic.domain.SystemVar;
import framework.basic.dto.CodeDTO;
import framework.basic.service.IAttachmentService;
import framework.basic.service.ICodeService;
import framework.basic.service.ISystemVarService;
import framework.basic.service.impl.LoggerService;
import framework.basic.task.domain.JobConfig;
import framework.basic.task.job.TaskJob;
import framework.basic.task.service.ITaskQuartzService;
import framework.basic.web.SystemVarConstants;
import framework.bpm.engine.BPMConstants;
import framework.common.exception.FrameworkException;
import framework.common.helpers.JsonHelper;
import framework.common.tools.FrameworkConstants;
import framework.common.tools.prop.PropertiesUtils;
import framework.right.domain.AppResource;
import framework.right.service.IResourceMgrService;
import framework.right.utils.RightConstants;
import framework.unity.front.agent.EsbAgent;
import framework.unity.front.agent.convert.DefaultResponseJsonConvert;
import framework.web.InitServlet;
import framework.web.ui.UIComponents;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Scheduler;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.triggers.CronTriggerImpl;
import org.springframework.context.ApplicationContext;

/**
 * 加载系统设置.
 */
@SuppressWarnings("unchecked")
public class ConfigManager {

    /**
     * Static, so the instance getter and setter below share one value across all instances.
     * loadProjectPath assigns it from getDefaultPropertiesValue, not from the properties field.
     */
    private static String ipAddress = "";
    /**
     * The logger is named after InitServlet, so its entries appear under that category rather than
     * under ConfigManager.
     */
    private static final Log log = LogFactory.getLog(InitServlet.class);
    /**
     * Holds resource.properties. init loads it, get loads it lazily if it is still null, and
     * setProperties can replace it. The URL getters near the end of the class bypass this field.
     */
    private static Properties properties;
    /**
     * Assigned only in init. Every setter and every getter cache miss dereferences it, so calling
     * them before init throws NullPointerException.
     */
    private static ApplicationContext context;

    /**
     * The order of steps matters. loadSystemSettings reads the properties loaded just before it.
     * loadProjectPath publishes PROJECT_PATH for later readers such as InitFrameworkCache. The
     * last three loaders catch and log their own failures, so init continues past them.
     */
    public static void init(ServletConfig config) throws ServletException {
        context = InitServlet.context;
        properties = PropertiesUtils.getProperties("resource.properties");
        loadSystemSettings(config, context);
        loadProjectPath();
        loadCodeMap(context);
        loadAppResource(context);
        loadTask();
    }

    /**
     * 加载全部系统参数设置.
     *
     * @param config
     * @param context
     */
    private static void loadSystemSettings(ServletConfig config, ApplicationContext context) {
        /**
         * 获取系统属性
         */
        Set<Entry<Object, Object>> entrySet = properties.entrySet();
        // Copies every property into a String map, with a null value turned into "", and publishes
        // it as the servlet-context attribute "resProperties".
        Map<String, String> map = new HashMap<String, String>();
        Iterator<Entry<Object, Object>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Entry<Object, Object> entry = iterator.next();
            map.put(entry.getKey().toString(), (entry.getValue() != null ? entry.getValue().toString() : ""));
        }
        InitServlet.SERVLET_CONTEXT.setAttribute("resProperties", map);
        // Both constants receive the servlet context path, for example "/app", or "" for the root
        // context.
        FrameworkConstants.WEB_PROJECT_PATH = FrameworkConstants.WEB_PROJECT_NAME = config.getServletContext().getContextPath();

        /**
         * 获取文件类型
         */
        // 文件类型
        SystemVarConstants.UPLOAD_TYPE = PropertiesUtils.getDefaultPropertiesValue("config.upload_type");

        /**
         * 获取缓存类型
         */
        // 缓存类型
        String cacheType = properties.getProperty("cacheType");
        // An empty or missing value leaves CACHE_TYPE at its existing value. The same rule applies
        // to deploy.mode and logSaveMode below.
        if (StringUtils.isNotEmpty(cacheType)) {
            FrameworkConstants.CACHE_TYPE = cacheType;
        }

        /**
         * 获取部署模式
         */
        // 部署模式
        String model = properties.getProperty("deploy.mode");
        if (StringUtils.isNotEmpty(model)) {
            FrameworkConstants.MODE = model;
        }

        //日志保存模式
        String logSaveMode = properties.getProperty("logSaveMode");
        if (StringUtils.isNotEmpty(logSaveMode)) {
            // Boolean.parseBoolean ignores case, so "TRUE" gives true and any other text, such as
            // "yes", gives false.
            LoggerService.IS_DB = Boolean.parseBoolean(logSaveMode);
        }

        /**
         * 获要自动生成数据权限
         */
        // 要自动生成数据权限
        String isAutoDataowner = properties.getProperty("isAutoDataowner");
        // && binds tighter than ||, so the flag is true when the value is exactly "true" or when
        // it is missing or empty. The comparison is case-sensitive, so "TRUE" or "false" sets it
        // false. The IMEI and verification-code flags below follow the same rule.
        if (StringUtils.isNotEmpty(isAutoDataowner) && isAutoDataowner.equals("true")
                || StringUtils.isEmpty(isAutoDataowner)) {
            RightConstants.IS_AUTO_DATAOWNER = true;
        } else {
            RightConstants.IS_AUTO_DATAOWNER = false;
        }
        /**
         * 获要绑定IMEI
         */
        // 要绑定IMEI
        String isImei = properties.getProperty("isImei");
        if (StringUtils.isNotEmpty(isImei) && isImei.equals("true") || StringUtils.isEmpty(isImei)) {
            RightConstants.IS_IMEI = true;
        } else {
            RightConstants.IS_IMEI = false;
        }
        //是否启用登陆验证码
        String isIdentifyingCode = properties.getProperty("isIdentifyingCode");
        if (StringUtils.isNotEmpty(isIdentifyingCode) && isIdentifyingCode.equals("true") || StringUtils.isEmpty(isIdentifyingCode)) {
            FrameworkConstants.IS_IDENTIFYING_CODE = true;
        } else {
            FrameworkConstants.IS_IDENTIFYING_CODE = false;
        }

        /**
         * 获取 initPassword
         */
        String initPassword = properties.getProperty("initPassword");
        // This uses isNotBlank, unlike the isNotEmpty checks above, so a whitespace-only value
        // such as "  " also keeps the existing initial password.
        if (StringUtils.isNotBlank(initPassword)) {
            RightConstants.INITIALPASSWORD = initPassword;
        }
        /**
         * 获取 systemId
         */
        String systemId = properties.getProperty("systemId");
        // SYSTEM_ID takes the raw property value in both branches, so it becomes null when the key
        // is missing.
        if (StringUtils.isNotEmpty(systemId)) {
            RightConstants.SYSTEM_ID = systemId;
        } else {
            RightConstants.SYSTEM_ID = systemId;
        }
        /**
         * 保存全部系统参数到ServletContext
         */
        Map<String, Object> systemSettings = new LinkedHashMap<String, Object>();
        // The map is stored empty under "sys_settings", and this method adds nothing to it.
        config.getServletContext().setAttribute("sys_settings", systemSettings);


        // Read now and applied after the safety grade below. A blank value leaves the matching
        // constants unchanged.
        String frameworkDBType = properties.getProperty("defaultDBType");
        String bpmDBType = properties.getProperty("bpmDBType");
        String rightDBType = properties.getProperty("rightDBType");

        /**
         * 获取等保级别
         */
        FrameworkConstants.SAFETY_GRADE = properties.getProperty("safetyGrade", FrameworkConstants.SAFETY_GRADE);

        // Precedence: defaultDBType sets all three modules, then bpmDBType and rightDBType
        // override their own module. Example: defaultDBType=oracle with bpmDBType=mysql leaves
        // framework and rights on oracle and puts BPM on mysql. The safetyGrade read just above
        // defaults to the current SAFETY_GRADE, so a missing key keeps it.
        if (StringUtils.isNotBlank(frameworkDBType)) {
            FrameworkConstants.DEFAULT_DB_TYPE = frameworkDBType;
            RightConstants.RIGHT_DB_TYPE = frameworkDBType;
            BPMConstants.BPM_DB_TYPE = frameworkDBType;
        }

        if (StringUtils.isNotBlank(bpmDBType)) {
            BPMConstants.BPM_DB_TYPE = bpmDBType;
        }

        if (StringUtils.isNotBlank(rightDBType)) {
            RightConstants.RIGHT_DB_TYPE = rightDBType;
        }

    }

    /**
     * 根据key获取资源文件中的值.
     *
     * @param key
     * @return
     */
    protected static String get(String key) {
        // Loads the file lazily when init has not run yet. Properties.get ignores any default
        // table and returns null for a missing key.
        if (properties == null) {
            properties = PropertiesUtils.getProperties("resource.properties");
        }
        return (String) properties.get(key);
    }

    /**
     * 获取服务器IP地址信息及项目路径.
     */
    protected static void loadProjectPath() {

        ipAddress = PropertiesUtils.getDefaultPropertiesValue("ipAddress");

        // The resource path uses "/" and is rebuilt with the platform separator. On Windows,
        // "/C:/srv/app/WEB-INF/classes/" splits to ["", "C:", "srv", "app", "WEB-INF", "classes"]:
        // split drops the trailing empty string. The join then gives
        // "\C:\srv\app\WEB-INF\classes", without the trailing separator.
        String contextPath = InitServlet.class.getResource(File.separator).getPath();
        contextPath = (StringUtils.join(contextPath.split("/"), File.separator));
        // The first check handles a path that still has a trailing separator. The second handles
        // the joined form above, so "\C:\srv\app\WEB-INF\classes" becomes "\C:\srv\app".
        if (contextPath.indexOf(File.separator + "WEB-INF" + File.separator + "classes" + File.separator) != -1) {
            contextPath = contextPath.substring(0, contextPath.indexOf(File.separator + "WEB-INF" + File.separator + "classes" + File.separator));
        }
        if (contextPath.indexOf(File.separator + "WEB-INF" + File.separator + "classes") != -1) {
            contextPath = contextPath.substring(0, contextPath.indexOf(File.separator + "WEB-INF" + File.separator + "classes"));
        }
        // The operating-system name is only printed. The Windows branch below tests the separator
        // character instead.
        String os = System.getProperty("os.name");
        System.out.println("++++++++++:" + os);
        // Drops the leading separator left by the join on Windows: "\C:\srv\app" becomes
        // "C:\srv\app". Elsewhere the leading separator is the root and stays.
        if (File.separatorChar == '\\') {
            contextPath = contextPath.substring(1);
        }
        try {
            // Decodes URL escapes, so "%20" becomes a space and UTF-8 encoded non-ASCII directory
            // names are restored. URLDecoder also turns "+" into a space. Every JVM must support
            // UTF-8, so the catch does not fire for this charset.
            contextPath = URLDecoder.decode(contextPath, "utf-8");// 转换中文路径
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // PROJECT_PATH always ends with a separator and PROJECT_NAME is the last path segment. For
        // example, "/srv/app" gives "/srv/app/" and "app".
        FrameworkConstants.PROJECT_PATH = contextPath + File.separator;
        FrameworkConstants.PROJECT_NAME = contextPath.substring(contextPath.lastIndexOf(File.separator) + 1, contextPath.length());

        // For a directory named "war", the name comes from two levels up.
        // "/home/build/shop/target/war" loses "war", then "target", leaving the name "shop".
        if (FrameworkConstants.PROJECT_NAME.equals("war")) {
            String tmpPath = contextPath.substring(0, contextPath.lastIndexOf(File.separator));
            tmpPath = tmpPath.substring(0, tmpPath.lastIndexOf(File.separator));
            FrameworkConstants.PROJECT_NAME = tmpPath.substring(tmpPath.lastIndexOf(File.separator) + 1, tmpPath.length());
        }

        // Copies the results into SystemVarConstants and InitServlet, so code that reads those
        // classes sees the same values.
        SystemVarConstants.PROJECT_NAME = FrameworkConstants.PROJECT_NAME;
        SystemVarConstants.PROJECT_PATH = FrameworkConstants.PROJECT_PATH;
        InitServlet.PROJECT_PATH = FrameworkConstants.PROJECT_PATH;

        log.info("项目名称：" + FrameworkConstants.PROJECT_NAME);
        log.info("初始化项目路径：" + FrameworkConstants.PROJECT_PATH);

        //将ueditor上传目录中与项目同名的目录复制到项目路径
        IAttachmentService attachmentService = (IAttachmentService) InitServlet.getBean("attachmentService");
        // If the ueditor upload directory holds a subdirectory named like the project, its
        // contents are copied into the project path. For example, "<upload>/app/x.js" goes to
        // "<project>/x.js". A failed copy is printed and the loop goes on.
        String filep = attachmentService.getUploadPath("ueditor");
        File f = new File(filep);
        if (f.exists()) {
            for (int i = 0; i < f.listFiles().length; i++) {
                if (FrameworkConstants.PROJECT_NAME.equals(f.listFiles()[i].getName())) {
                    try {
                        FileUtils.copyDirectory(f.listFiles()[i], new File(FrameworkConstants.PROJECT_PATH));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            return;
        }
    }

    /**
     * AppResource缓存初始化
     */
    protected static void loadAppResource(ApplicationContext context) {
        // A blank businessSystemId loads resources from the local IResourceMgrService. Otherwise
        // ESB mode is switched on and the list is fetched remotely as JSON. Any failure is only
        // logged, and APPRES_LIST then keeps its earlier value. IS_ESB is set before the remote
        // call, so it stays true even if that call fails.
        RightConstants.ESB_BUSINESS_ID = properties.getProperty("agent.oauth.businessSystemId");

        try {
            if (StringUtils.isBlank(RightConstants.ESB_BUSINESS_ID)) {
                IResourceMgrService resService = context.getBean(IResourceMgrService.class);
                RightConstants.APPRES_LIST = resService.getAppResourceList();
            } else {
                FrameworkConstants.IS_ESB = true;
                Map<String, Object> map = new HashMap<String, Object>();
                EsbAgent agent = new EsbAgent(new DefaultResponseJsonConvert());
                String ret = agent.call("resourceMgrWebService.getAppResourceList", map, String.class);
                // The TypeToken passes the full List<AppResource> type, so Gson builds AppResource
                // elements rather than generic maps.
                RightConstants.APPRES_LIST = (List<AppResource>) JsonHelper.jsonToObjectByType(ret, new TypeToken<List<AppResource>>() {
                }.getType());
            }

        } catch (Exception e) {
            log.error("加载 AppResource失败:--->" + e.getMessage());
        }
    }

    /**
     * Code缓存初始化
     */
    protected static void loadCodeMap(ApplicationContext context) {
        // The bean lookup sits outside the try, so a missing ICodeService bean propagates out of
        // init. An empty or null list adds nothing. Each code is stored under its layer order.
        ICodeService codeService = context.getBean(ICodeService.class);
        try {
            List<CodeDTO> codeDTOList = codeService.getAllCode();
            if (codeDTOList != null && codeDTOList.size() > 0) {
                for (CodeDTO codeDTO : codeDTOList) {
                    UIComponents.CODE_MAP.put(codeDTO.getLayerOrder(), codeDTO);
                }
            }
        } catch (Exception e) {
            log.error("加载 Code资源失败:--->" + e.getMessage());
        }
    }

    //加载规则引擎
    protected static void loadTask() {
        try {
            // A failure to look up the scheduler or the job configs is caught here and logged only
            // as a warning, and then no job is registered.
            Scheduler scheduler = (Scheduler) InitServlet.getBean("scheduler");
            if (scheduler != null) {
                ITaskQuartzService taskQuartzService = (ITaskQuartzService) InitServlet.getBean("taskQuartzService");
                // Each job has its own try. A failure on one job config is logged and the jobs
                // after it are still registered.
                List<JobConfig> jc = taskQuartzService.getAllJobConfig();
                for (int j = 0; j < jc.size(); j++) {
                    try {
                        // The job is named by the config id in group "DEFAULT". It is durable, so
                        // it stays stored without a trigger, and addJob with replace=true
                        // overwrites a stored job of the same name.
                        JobDetailImpl jobDetail = new JobDetailImpl();
                        jobDetail.setName(jc.get(j).getId());
                        jobDetail.setGroup("DEFAULT");
                        // The policy list is copied into a new ArrayList under the
                        // "strategyConfigerlist" key. A null list throws here and skips this job.
                        jobDetail.getJobDataMap().put("strategyConfigerlist", new ArrayList(jc.get(j).getTaskPolicyConfigers()));
                        jobDetail.setJobClass(TaskJob.class);
                        jobDetail.setDurability(true);
                        scheduler.addJob(jobDetail, true);
                        // The trigger "cron_<id>" targets the job named by the id. Quartz rejects
                        // a trigger name that already exists, which skips this job.
                        CronTriggerImpl cronTrigger = new CronTriggerImpl("cron_" + jc.get(j).getId(), "DEFAULT", jc.get(j).getId(), "DEFAULT");
                        // An invalid cron expression throws here and skips this job.
                        cronTrigger.setCronExpression(jc.get(j).getConfig());
                        // getConfig holds a Quartz cron expression. For example, "0 0/5 * * * ?"
                        // fires at second zero of every fifth minute.
                        scheduler.scheduleJob(cronTrigger);
                    } catch (Exception e) {
                        log.error("加载规则失败:" + jc.get(j).getId() + "--->" + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            log.warn("规则引擎没有启动....");
        }
    }

    public static String getMode() {
        return FrameworkConstants.MODE;
    }

    public static String getWebProjectPath() {
        return FrameworkConstants.WEB_PROJECT_PATH;
    }

    public static String getWebProjectName() {
        return FrameworkConstants.WEB_PROJECT_NAME;
    }

    public static String getProjectName() {
        return FrameworkConstants.PROJECT_NAME;
    }

    public static String getProjectPath() {
        return FrameworkConstants.PROJECT_PATH;
    }

    /**
     * Read-through pattern shared by the getters below: a cache hit is returned as is. On a miss
     * the value is read from the "systemVarService" bean but not written back, so every miss
     * queries the service again.
     */
    public static String getSystemVersion() {
        String value = CacheUtils.getChacheValue("bossVer");
        if (value == null) {
            ISystemVarService systemVarService = (ISystemVarService) context.getBean("systemVarService");
            return systemVarService.getValue("bossVer");
        } else {
            return value;
        }
    }

    public static String getPrivilegeImei() {
        String value = CacheUtils.getChacheValue("privilegeImei");
        if (value == null) {
            ISystemVarService systemVarService = (ISystemVarService) context.getBean("systemVarService");
            return systemVarService.getValue("privilegeImei");
        } else {
            return value;
        }
    }

    public static Boolean getDevMode() {
        return SystemVarConstants.getDevMode();
    }

    /**
     * Pattern shared by the setters below: the stored SystemVar is updated first and the cache
     * second. If updateSystemVar throws FrameworkException, the cache keeps its old value.
     */
    public static void setSmsAccount(String value) throws FrameworkException {
        ISystemVarService systemVarService = (ISystemVarService) context.getBean("systemVarService");
        SystemVar systemVar = systemVarService.getSystemVarByKey("smsaccount");
        systemVar.setValue(value);
        systemVarService.updateSystemVar(systemVar);
        CacheUtils.addChacheValue("smsaccount", value);
    }

    public static void setSmsPassword(String value) throws FrameworkException {
        ISystemVarService systemVarService = (ISystemVarService) context.getBean("systemVarService");
        SystemVar systemVar = systemVarService.getSystemVarByKey("smspassword");
        systemVar.setValue(value);
        systemVarService.updateSystemVar(systemVar);
        CacheUtils.addChacheValue("smspassword", value);
    }

    public static void setSmsDebug(String value) throws FrameworkException {
        ISystemVarService systemVarService = (ISystemVarService) context.getBean("systemVarService");
        SystemVar systemVar = systemVarService.getSystemVarByKey("smsdebug");
        systemVar.setValue(value);
        systemVarService.updateSystemVar(systemVar);
        CacheUtils.addChacheValue("smsdebug", value);
    }

    public static void setSmsUserId(String value) throws FrameworkException {
        ISystemVarService systemVarService = (ISystemVarService) context.getBean("systemVarService");
        SystemVar systemVar = systemVarService.getSystemVarByKey("smsuserid");
        systemVar.setValue(value);
        systemVarService.updateSystemVar(systemVar);
        CacheUtils.addChacheValue("smsuserid", value);
    }

    public static String getSmsAccount() {
        String value = CacheUtils.getChacheValue("smsaccount");
        if (value == null) {
            ISystemVarService systemVarService = (ISystemVarService) context.getBean("systemVarService");
            return systemVarService.getValue("smsaccount");
        } else {
            return value;
        }
    }

    public static String getSmsPassword() {
        String value = CacheUtils.getChacheValue("smspassword");
        if (value == null) {
            ISystemVarService systemVarService = (ISystemVarService) context.getBean("systemVarService");
            return systemVarService.getValue("smspassword");
        } else {
            return value;
        }
    }

    public static String getSmsDebug() {
        String value = CacheUtils.getChacheValue("smsdebug");
        if (value == null) {
            ISystemVarService systemVarService = (ISystemVarService) context.getBean("systemVarService");
            return systemVarService.getValue("smsdebug");
        } else {
            return value;
        }
    }

    public static String getSmsUserId() {
        String value = CacheUtils.getChacheValue("smsuserid");
        if (value == null) {
            ISystemVarService systemVarService = (ISystemVarService) context.getBean("systemVarService");
            return systemVarService.getValue("smsuserid");
        } else {
            return value;
        }
    }

    /**
     * The "nonce" header wins. A missing or empty header falls back to the request parameter, and
     * the result is null when neither is present.
     */
    public static String getNonceKey(HttpServletRequest request) {
        String nonce = request.getHeader("nonce");
        if (StringUtils.isEmpty(nonce)) {
            nonce = request.getParameter("nonce");
        }
        return nonce;
    }

    public static String getSuperAdminMenuName() {
        String value = CacheUtils.getChacheValue("super.admin.menu.name");
        if (value == null) {
            ISystemVarService systemVarService = (ISystemVarService) context.getBean("systemVarService");
            return systemVarService.getValue("super.admin.menu.name");
        } else {
            return value;
        }
    }

    public static void setSuperAdminMenuName(String value) throws FrameworkException {
        ISystemVarService systemVarService = (ISystemVarService) context.getBean("systemVarService");
        SystemVar systemVar = systemVarService.getSystemVarByKey("super.admin.menu.name");
        systemVar.setValue(value);
        systemVarService.updateSystemVar(systemVar);
        CacheUtils.addChacheValue("super.admin.menu.name", value);
    }

    /**
     * InitFrameworkCache calls this before "form.path" is cached, so its first call falls through
     * to the service. Later calls hit the cache.
     */
    public static String getFormPath() {
        String value = CacheUtils.getChacheValue("form.path");
        if (value == null) {
            ISystemVarService systemVarService = (ISystemVarService) context.getBean("systemVarService");
            return systemVarService.getValue("form.path");
        } else {
            return value;
        }
    }

    /**
     * UPLOAD_TYPE lives only in memory. It is loaded at startup from config.upload_type and is not
     * read from the cache or the service.
     */
    public static String getUploadType() throws FrameworkException {
        return SystemVarConstants.UPLOAD_TYPE;
    }

    /**
     * InitFrameworkCache reads this before caching "upload.path". It then replaces "$p" and caches
     * the result, so later calls return the expanded path.
     */
    public static String getUploadPath() {
        String value = CacheUtils.getChacheValue("upload.path");
        if (value == null) {
            ISystemVarService systemVarService = (ISystemVarService) context.getBean("systemVarService");
            return systemVarService.getValue("upload.path");
        } else {
            return value;
        }
    }

    /**
     * Unlike the other setters, this one changes only the in-memory value and persists nothing, so
     * the change is lost on restart.
     */
    public static void setUploadType(String value) throws FrameworkException {
        SystemVarConstants.UPLOAD_TYPE = value;
    }

    public static void setUploadPath(String value) throws FrameworkException {
        ISystemVarService systemVarService = (ISystemVarService) context.getBean("systemVarService");
        SystemVar systemVar = systemVarService.getSystemVarByKey("upload.path");
        systemVar.setValue(value);
        systemVarService.updateSystemVar(systemVar);
        CacheUtils.addChacheValue("upload.path", value);

    }

    /**
     * The size comes back as the stored string, and callers must parse it.
     */
    public static String getUploadMaxSize() {
        String value = CacheUtils.getChacheValue("upload.size");
        if (value == null) {
            ISystemVarService systemVarService = (ISystemVarService) context.getBean("systemVarService");
            return systemVarService.getValue("upload.size");
        } else {
            return value;
        }
    }


    public static String getSafetyGrade() {
        return FrameworkConstants.SAFETY_GRADE;
    }

    /**
     * A fixed value of 3. It is not read from properties or system variables.
     */
    public static int getDefaultFaultLoginTimes() {
        return 3;
    }

    public static void setUploadMaxSize(String value) throws FrameworkException {
        ISystemVarService systemVarService = (ISystemVarService) context.getBean("systemVarService");
        SystemVar systemVar = systemVarService.getSystemVarByKey("upload.size");
        systemVar.setValue(value);
        systemVarService.updateSystemVar(systemVar);
        CacheUtils.addChacheValue("upload.size", value);
    }

    /**
     * Instance methods over a static field, so a value set through any instance is seen by all
     * instances.
     */
    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        ConfigManager.ipAddress = ipAddress;
    }

    public static Properties getProperties() {
        return properties;
    }

    /**
     * Replacing the properties changes what get and any later init steps read. It does not affect
     * the URL getters below.
     */
    public static void setProperties(Properties properties) {
        ConfigManager.properties = properties;
    }

    /**
     * Each call goes through PropertiesUtils.getProperties instead of using the properties field.
     */
    public static String getAuthorizationCodeUrl() {
        return PropertiesUtils.getProperties("resource.properties")
                .getProperty("agent.oauth.getAuthorizationCode");
    }

    public static String getLogin4SSOUrl() {
        return PropertiesUtils.getProperties("resource.properties")
                .getProperty("agent.oauth.login4SSO");
    }

    public static String getAccessToken() {
        return PropertiesUtils.getProperties("resource.properties")
                .getProperty("agent.app.req.access_token");
    }

    /**
     * 获取esb业务系统的标记ID
     **/
    public static String getBusinessSystemId() {
        // This is the same key that loadAppResource uses to choose between local and ESB loading.
        return PropertiesUtils.getProperties("resource.properties").getProperty("agent.oauth.businessSystemId");
    }

    /**
     * SSO_URL is not assigned anywhere in this class.
     */
    public static String getSSOUrl() {
        return FrameworkConstants.SSO_URL;
    }

}

/*
 * Checks what application start-up leaves behind in the shared web context: a loaded code map,
 * cached configuration paths, the online-user attribute and the rules of the view resolver. It
 * also re-runs two start-up steps on their own. InitFrameworkCache is re-run to prove the project
 * path is substituted literally into configured paths. The job loader is re-run to prove that one
 * unschedulable job does not stop later jobs. Both tests change global static or cache state and
 * restore it in finally blocks.
 */
package framework.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.util.Locale;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.servlet.view.JstlView;

import framework.WebTestBase;
import framework.basic.cache.CacheUtils;
import framework.basic.cache.InitFrameworkCache;
import framework.basic.config.ConfigManager;
import framework.common.cache.InitServletBase;
import framework.web.resolver.FrameworkResourceViewResolver;
import framework.web.ui.UIComponents;

class StartUpTest extends WebTestBase {

	@Test
	void startUpLoadsCodesAndPathsAndViewsResolveByFileName() throws Exception {
		assertFalse(UIComponents.CODE_MAP.isEmpty());
		assertNotNull(CacheUtils.getChacheValue("upload.path"));
		assertNotNull(InitServletBase.SERVLET_CONTEXT.getAttribute("ONLINE_USERS"));
		FrameworkResourceViewResolver resolver = wac.getBean(FrameworkResourceViewResolver.class);
		// A name starting with @ is looked up by file name and yields its location under /web,
		// while a plain name maps directly, e.g. "error" to /web/error.jsp.
		assertEquals("/web/error/noRight.jsp", ((JstlView) resolver.resolveViewName("@noRight", Locale.CHINA)).getUrl());
		assertEquals("/web/error.jsp", ((JstlView) resolver.resolveViewName("error", Locale.CHINA)).getUrl());
		// A name built with the platform file separator resolves to the same URL with forward
		// slashes.
		String path = "@" + File.separator + "error" + File.separator + "noRight.jsp";
		assertEquals("/web/error/noRight.jsp", ((JstlView) resolver.resolveViewName(path, Locale.CHINA)).getUrl());
		assertEquals("/web/form/jsp/yearplan-form.jsp", ((JstlView) resolver.resolveViewName("@yearplan-form", Locale.CHINA)).getUrl());
	}

	@Test
	void configuredPathsTakeTheProjectPathAsWritten() throws Exception {
		String projectPath = InitServletBase.PROJECT_PATH, upload = CacheUtils.getChacheValue("upload.path"), form = CacheUtils.getChacheValue("form.path");
		try {
			// The backslashes and "$1" would be treated as escapes and a group reference by a
			// regex replacement string, so the expected values show the $p placeholder is replaced
			// literally.
			InitServletBase.PROJECT_PATH = "C:\\srv\\app$1\\";
			CacheUtils.addChacheValue("upload.path", "$pattachment/");
			CacheUtils.addChacheValue("form.path", "$pform/");
			// Re-running the cache initialisation recomputes the paths from the values set just
			// above.
			new InitFrameworkCache().init(wac.getServletContext());
			assertEquals("C:\\srv\\app$1\\attachment/", CacheUtils.getChacheValue("upload.path"));
			assertEquals("C:\\srv\\app$1\\form/", CacheUtils.getChacheValue("form.path"));
		} finally {
			InitServletBase.PROJECT_PATH = projectPath;
			CacheUtils.addChacheValue("upload.path", upload);
			CacheUtils.addChacheValue("form.path", form);
		}
	}

	/** Starts the rule engine again as the start-up does. */
	static class Start extends ConfigManager {
		/**
		 * Lets the test trigger the same job loading as start-up.
		 */
		static void loadJobs() {
			loadTask();
		}
	}

	@Test
	void aJobThatCannotBeScheduledLeavesTheLaterJobsScheduled() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(wac.getBean(DataSource.class));
		// JOB-BAD has only four cron fields, which Quartz cannot parse; JOB-LATER has a valid
		// seven-field expression whose year field keeps it from firing during the test.
		jdbc.update("insert into SECURITY_JOB_CONFIG (ID, NAME, CONFIG) values ('JOB-BAD', '坏表达式', '0/10 * * *'), ('JOB-LATER', '其后', '0 0 3 1 1 ? 2099')");
		Scheduler scheduler = wac.getBean("scheduler", Scheduler.class);
		try {
			Start.loadJobs();
			// The later job still gets its trigger, named cron_ plus the job id in the DEFAULT
			// group.
			assertNotNull(scheduler.getTrigger(TriggerKey.triggerKey("cron_JOB-LATER", "DEFAULT")));
		} finally {
			// Both jobs are removed whether or not they were scheduled, and so are the config
			// rows.
			scheduler.deleteJob(JobKey.jobKey("JOB-BAD", "DEFAULT"));
			scheduler.deleteJob(JobKey.jobKey("JOB-LATER", "DEFAULT"));
			jdbc.update("delete from SECURITY_JOB_CONFIG where ID in ('JOB-BAD', 'JOB-LATER')");
		}
	}
}

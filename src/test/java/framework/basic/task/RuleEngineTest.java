/*
 * Runs rules synchronously through TaskJob.RuleThread, with a probe bean as the drive strategy,
 * and reads back what the probe received. setUp places the test context in
 * InitServletBase.context, registers the probe once, clears it, and takes the first strategy of
 * the seeded JOB-RULE-DEMO job. run then builds a JobExecuter from a drive source, a judge and the
 * probe's record method, reusing the seeded keywords. The tests vary only the source and the
 * judge: seeded SQL, an inline groovy list, or an empty query.
 */
package framework.basic.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import framework.basic.task.domain.JobConfig;
import framework.basic.task.domain.StrategyConfiger;
import framework.basic.task.event.DriveSource;
import framework.basic.task.event.DriveStrategy;
import framework.basic.task.event.JobExecuter;
import framework.basic.task.event.JudgeStrategy;
import framework.basic.task.job.TaskJob;
import framework.basic.task.service.ITaskQuartzService;
import framework.common.cache.InitServletBase;

/**
 * 规则引擎：初始数据中的规则经 RuleThread、RRiBbit 总线与 TaskQuartzService.listener 调用驱动策略的bean方法.
 */
@SpringJUnitConfig(locations = { "classpath:applicationContext.xml", "classpath:applicationContext-task.xml" })
class RuleEngineTest {

	/** 驱动策略的bean：记下收到的数据行(登录名、是否启用). */
	public static class Probe {
		public final List<Object> loginNames = new CopyOnWriteArrayList<Object>();

		/**
		 * Only the first argument is kept; enabled is received but not stored.
		 */
		public void record(Object loginName, Object enabled) {
			loginNames.add(loginName);
		}
	}

	@Resource
	private ConfigurableApplicationContext context;

	@Resource
	private ITaskQuartzService taskQuartzService;

	private Probe probe;

	private StrategyConfiger seeded;

	@BeforeEach
	void setUp() {
		InitServletBase.context = context;
		// The context is cached between tests, and registerSingleton refuses a name that is
		// already bound, so the probe is registered only once and is cleared per test instead.
		if (!context.containsBean("ruleProbe")) {
			context.getBeanFactory().registerSingleton("ruleProbe", new Probe());
		}
		probe = (Probe) context.getBean("ruleProbe");
		probe.loginNames.clear();
		JobConfig job = taskQuartzService.getAllJobConfig().stream().filter(j -> "JOB-RULE-DEMO".equals(j.getId())).findFirst().get();
		// Fails early if the seeded job is missing or its schedule differs from what these tests
		// assume.
		assertEquals("0/10 * * * * ?", job.getConfig());
		seeded = job.getTaskPolicyConfigers().get(0);
	}

	@Test
	void seededRuleCallsBeanForAcceptedRows() {
		run(seeded.getDriveSource(), seeded.getDriveSourceKeyword(), seeded.getJudgeStrategy());
		assertTrue(probe.loginNames.contains("admin"));
	}

	@Test
	void judgeFalseCallsNothing() {
		// With the seeded judge, only the row whose ENABLED is true reaches record.
		run("[[LOGIN_NAME: 'on', ENABLED: true], [LOGIN_NAME: 'off', ENABLED: false]]", "groovy", seeded.getJudgeStrategy());
		assertEquals(List.of("on"), probe.loginNames);
	}

	@Test
	void emptyDriveSourceCallsNothing() {
		// A query with no rows, even with a judge that always holds, leaves record uncalled.
		run("select ID from SECURITY_ACCOUNT where 1 = 0", "sql", "true");
		assertTrue(probe.loginNames.isEmpty());
	}

	/** 以 ruleProbe.record 为驱动策略，在本线程中执行一次规则. */
	private void run(String source, String sourceKeyword, String judge) {
		DriveSource driveSource = new DriveSource();
		driveSource.setContent(source);
		driveSource.setKeyword(sourceKeyword);
		JudgeStrategy judgeStrategy = new JudgeStrategy();
		judgeStrategy.setContent(judge);
		judgeStrategy.setKeyword(seeded.getJudgeStrategyKeyword());
		DriveStrategy driveStrategy = new DriveStrategy();
		driveStrategy.setContent("ruleProbe");
		driveStrategy.setKeyword(seeded.getDriveStrategyKeyword());
		driveStrategy.setDriveStrategyMethod("record");
		JobExecuter executer = new JobExecuter();
		executer.setDriveSource(driveSource);
		executer.setJudgeStrategy(judgeStrategy);
		executer.setDriveStrategy(driveStrategy);
		// RuleThread is an inner class, so it needs a TaskJob instance; calling run() directly
		// instead of start() keeps the rule on the test thread, so the probe is filled before the
		// asserts run.
		TaskJob.RuleThread thread = new TaskJob().new RuleThread();
		thread.jobExecuter = executer;
		thread.run();
	}
}

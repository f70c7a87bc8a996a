/*
 * Carries the rows of one rule together with the executor that acts on them. getJobExecuter
 * returns null until initJobExecuter has run.
 */
package framework.basic.task.event;

/**
 * 规则事件：TaskJob 逐行发到RRiBbit总线(hint pollingDataChange)，由 TaskQuartzService.listener 执行其执行器.
 */
public class Event {

	/** 驱动源取得的全部数据行. */
	public Object driveSourceResult;

	private JobExecuter jobExecuter;

	/**
	 * 建立执行器，已有时换上这三个对象.
	 */
	public void initJobExecuter(JudgeStrategy judgeStrategy, DriveStrategy driveStrategy, DriveSource driveSource) {
		// The executor is created once and then reused, so anyone holding an earlier
		// getJobExecuter result sees the replaced parts.
		if (jobExecuter == null) {
			jobExecuter = new JobExecuter();
		}
		jobExecuter.setJudgeStrategy(judgeStrategy);
		jobExecuter.setDriveStrategy(driveStrategy);
		jobExecuter.setDriveSource(driveSource);
	}

	public JobExecuter getJobExecuter() {
		return jobExecuter;
	}
}

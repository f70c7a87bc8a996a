/*
 * Groups the source, judge and drive objects of one strategy. run only delegates to the drive
 * strategy, which acts solely when its own judge flag is already TRUE. run does not consult
 * judgeStrategy itself.
 */
package framework.basic.task.event;

/**
 * 一条策略的执行器：驱动源、判断策略与驱动策略.
 */
public class JobExecuter {

	private DriveSource driveSource;

	private JudgeStrategy judgeStrategy;

	private DriveStrategy driveStrategy;

	/**
	 * 执行驱动策略(其判断结果为真时).
	 */
	public void run() {
		// Throws NullPointerException if setDriveStrategy was never called.
		driveStrategy.drive();
	}

	public DriveSource getDriveSource() {
		return driveSource;
	}

	public void setDriveSource(DriveSource driveSource) {
		this.driveSource = driveSource;
	}

	public JudgeStrategy getJudgeStrategy() {
		return judgeStrategy;
	}

	public void setJudgeStrategy(JudgeStrategy judgeStrategy) {
		this.judgeStrategy = judgeStrategy;
	}

	public DriveStrategy getDriveStrategy() {
		return driveStrategy;
	}

	public void setDriveStrategy(DriveStrategy driveStrategy) {
		this.driveStrategy = driveStrategy;
	}
}

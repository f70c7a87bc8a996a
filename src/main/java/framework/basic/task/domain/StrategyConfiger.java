/*
 * Persists one strategy of a rule as three content and keyword pairs: where rows come from, how
 * each row is tested, and what runs when the test passes. It also stores the method name to call.
 * It exposes getters only, so its values come from persistence.
 */
package framework.basic.task.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import framework.right.domain.base.IdEntity;

/**
 * 策略配置：驱动源(取数据行) → 判断策略(逐行判断) → 驱动策略(判断为真时执行).
 * 各关键字说明内容的执行方式：驱动源 sql/groovy，判断策略 groovy，驱动策略 bean(内容为bean名).
 */
@Entity
@Table(name = "SECURITY_STRATEGY_CONFIGER")
public class StrategyConfiger extends IdEntity {

	private static final long serialVersionUID = -2709186423190754183L;

	@Column(name = "DRIVE_SOURCE", length = 4000)
	private String driveSource;

	/**
	 * DriveSource accepts sql or groovy in any letter case and throws on any other value, null
	 * included.
	 */
	@Column(name = "DRIVE_SOURCE_KEYWORD", length = 32)
	private String driveSourceKeyword;

	@Column(name = "JUDGE_STRATEGY", length = 4000)
	private String judgeStrategy;

	/**
	 * JudgeStrategy accepts only groovy, in any letter case.
	 */
	@Column(name = "JUDGE_STRATEGY_KEYWORD", length = 32)
	private String judgeStrategyKeyword;

	/**
	 * No length is set here, so the provider's default column size applies; the content is a bean
	 * name.
	 */
	@Column(name = "DRIVE_STRATEGY")
	private String driveStrategy;

	/**
	 * DriveStrategy accepts only bean, in any letter case.
	 */
	@Column(name = "DRIVE_STRATEGY_KEYWORD", length = 32)
	private String driveStrategyKeyword;

	/**
	 * Name of the method called on the bean, with the row's values as arguments.
	 */
	@Column(name = "DRIVE_STRATEGY_METHOD")
	private String driveStrategyMethod;

	public String getDriveSource() {
		return driveSource;
	}

	public String getDriveSourceKeyword() {
		return driveSourceKeyword;
	}

	public String getJudgeStrategy() {
		return judgeStrategy;
	}

	public String getJudgeStrategyKeyword() {
		return judgeStrategyKeyword;
	}

	public String getDriveStrategy() {
		return driveStrategy;
	}

	public String getDriveStrategyKeyword() {
		return driveStrategyKeyword;
	}

	public String getDriveStrategyMethod() {
		return driveStrategyMethod;
	}
}

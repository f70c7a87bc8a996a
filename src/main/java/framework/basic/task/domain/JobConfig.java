/*
 * Persists a scheduled rule: a name, a cron text and an owned list of strategy configurations
 * joined through JOB_CONFIG_ID. The list is loaded together with the rule and shares its
 * lifecycle, so saving or deleting a rule saves or deletes its strategies.
 */
package framework.basic.task.domain;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import framework.right.domain.base.IdEntity;

/**
 * 定时规则：一个Quartz作业(cron表达式)及其策略配置.
 */
@Entity
@Table(name = "SECURITY_JOB_CONFIG")
public class JobConfig extends IdEntity {

	private static final long serialVersionUID = 4310795206128834461L;

	@Column(name = "NAME")
	private String name;

	/** cron表达式. */
	@Column(name = "CONFIG", length = 100)
	private String config;

	/** 策略配置；放入作业的JobDataMap后在Quartz线程中读取，故立即加载. */
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "JOB_CONFIG_ID")
	private List<StrategyConfiger> taskPolicyConfigers = new ArrayList<StrategyConfiger>();

	public String getConfig() {
		return config;
	}

	/**
	 * Returns the managed list itself; with cascade ALL and orphanRemoval, entries added or
	 * removed here are inserted or deleted when the rule is saved.
	 */
	public List<StrategyConfiger> getTaskPolicyConfigers() {
		return taskPolicyConfigers;
	}
}

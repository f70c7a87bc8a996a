/*
 * Runs a strategy's action for one data row. The action runs only when the judge flag set from
 * outside is TRUE and a bean name is configured. The row's column values are passed as method
 * arguments.
 */
package framework.basic.task.event;

import framework.basic.task.job.TaskJob;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 驱动策略：关键字 bean，判断为真时以当前数据行各列的值(按查询列的顺序)为参数调用名为内容的bean的 driveStrategyMethod 方法.
 */
public class DriveStrategy {

	private String content;

	private String keyword;

	private String driveStrategyMethod;

	private Map<?, ?> result;

	private Boolean judge;

	void drive() {
		// 未配置bean时只判断，不执行.
		if (!Boolean.TRUE.equals(judge) || StringUtils.isBlank(content)) {
			return;
		}
		if (!"bean".equalsIgnoreCase(keyword)) {
			throw new IllegalArgumentException("未知的驱动策略类型: " + keyword);
		}
		// Arguments follow the map's iteration order; for example, row {ID=7, NAME=a} becomes
		// invokeMethod(bean, method, 7, "a"). The result must be set first.
		TaskJob.invokeMethod(content, driveStrategyMethod, result.values().toArray());
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setDriveStrategyMethod(String driveStrategyMethod) {
		this.driveStrategyMethod = driveStrategyMethod;
	}

	public void setResult(Map<?, ?> result) {
		this.result = result;
	}

	public void setJudge(Boolean judge) {
		this.judge = judge;
	}
}

/*
 * Tests one data row with a Groovy expression. Each column becomes a script variable, and the
 * whole row is bound as row. Only the keyword groovy is accepted.
 */
package framework.basic.task.event;

import framework.basic.task.job.TaskJob;

import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptEngine;

/**
 * 判断策略：关键字 groovy，内容为Groovy表达式；当前数据行的各列绑定为同名变量，整行绑定为 row.
 */
public class JudgeStrategy {

	private String content;

	private String keyword;

	private Map<?, ?> result;

	/**
	 * 当前数据行的判断结果：表达式的值为 true 时为真.
	 */
	public Boolean runJudgeEngine() throws Exception {
		if (!"groovy".equalsIgnoreCase(keyword)) {
			throw new IllegalArgumentException("未知的判断策略类型: " + keyword);
		}
		ScriptEngine engine = TaskJob.getScriptEngine();
		// Fresh bindings on each call keep columns from a previous row out of this evaluation;
		// result must be set before the call.
		Bindings bindings = engine.createBindings();
		for (Map.Entry<?, ?> column : result.entrySet()) {
			// Column keys are bound through String.valueOf, so a null key is bound under the name
			// "null".
			bindings.put(String.valueOf(column.getKey()), column.getValue());
		}
		// Bound after the columns, so a column named row is replaced by the whole map.
		bindings.put("row", result);
		// Only a Boolean true counts; AMOUNT > 100 with AMOUNT=150 gives true, but an expression
		// yielding 1 or "true" gives false.
		return Boolean.TRUE.equals(engine.eval(content, bindings));
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setResult(Map<?, ?> result) {
		this.result = result;
	}
}

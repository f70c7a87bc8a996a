/*
 * Fetches the data rows a strategy works on. Depending on the keyword, it runs the content as a
 * SQL query against the dataSource bean or evaluates it in TaskJob's shared script engine. Content
 * and keyword must be set before runPickUpEngine is called.
 */
package framework.basic.task.event;

import framework.basic.task.job.TaskJob;
import framework.common.cache.InitServletBase;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 驱动源：取要判断的数据行(List&lt;Map&gt;). 关键字 sql：内容为查询语句，经 dataSource 执行；
 * groovy：内容为返回数据行的Groovy脚本.
 */
public class DriveSource {

	private String content;

	private String keyword;

	public Object runPickUpEngine() throws Exception {
		if ("sql".equalsIgnoreCase(keyword)) {
			// The dataSource bean is looked up and wrapped in a new JdbcTemplate on every call;
			// queryForList yields one column-name-to-value map per row.
			return new JdbcTemplate((DataSource) InitServletBase.getBean("dataSource")).queryForList(content);
		}
		if ("groovy".equalsIgnoreCase(keyword)) {
			// The result is whatever the script's last expression returns, with no check that it
			// is a list of rows.
			return TaskJob.getScriptEngine().eval(content);
		}
		// A null keyword also ends here, since equalsIgnoreCase(null) is false.
		throw new IllegalArgumentException("未知的驱动源类型: " + keyword);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}

/*
 * Drives the process-definition manager, process monitor, process component and candidate-account
 * endpoints through MockMvc as the logged-in admin. Each test clones the demo1 definition under a
 * random key, so it works on a definition of its own; definitionOf and instanceOf then find the
 * generated ids through the list endpoint or direct JDBC. The call, ok and refusal helpers POST to
 * "<url>.form" with the admin session. ok also asserts the "$.jsonArray" success flag, and refusal
 * asserts that the controller threw a BPMExetentionException, which reaches the test wrapped in a
 * ServletException. JDBC queries check rows the HTTP answers do not show, such as executions,
 * tasks and history events.
 */
package framework.bpm;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.ServletException;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

import framework.WebTestBase;
import framework.bpm.extention.BPMExetentionException;

/**
 * 流程定义管理、流程监控、流程组件(试启动、待办、选择处理人)与候选账户. 各测试复制 demo1 得到自己的流程.
 */
class ProcessManagementTest extends WebTestBase {

	/**
	 * Controller base paths. call and ok append ".form", while the toIndex page requests write
	 * ".form" themselves.
	 */
	static final String MANAGER = "/web/bpm/processmanager/", MONITOR = "/web/bpm/processmonitor/", COMPONENT = "/web/bpm/bpmcomponentmanager/";

	@Resource
	private DataSource dataSource;

	private JdbcTemplate jdbc;

	/**
	 * Replaced before each test by login; every request sent through call carries it.
	 */
	private MockHttpSession admin;

	@BeforeEach
	void login() throws Exception {
		admin = loginAsAdmin();
		// Built per test from the injected DataSource. It reads the same database the controllers
		// write to.
		jdbc = new JdbcTemplate(dataSource);
	}

	/** 复制 demo1 为新标识(再复制为第 2 版，列表只列最新版)，挂起后不能启动，恢复后可以，删除连同流程实例. */
	@Test
	void definitions() throws Exception {
		mvc.perform(get(MANAGER + "toIndex.form").session(admin)).andExpect(forwardedUrl("/web/bpm/process-manager.jsp"));
		// s_name carries the search box's placeholder text, yet row 0 is still demo1, so that
		// value does not narrow the list.
		call(MANAGER + "listData", "s_name", "输入名称", "s_businessName", "demo1").andExpect(jsonPath("$.rows[0].key").value("demo1"))
				.andExpect(jsonPath("$.rows[0].organization").isNotEmpty()).andExpect(jsonPath("$.rows[0].createTime").value("2024年01月01日"));
		String key = cloneDemo1();
		// A second clone from BPM-DEMO1-1 under the same key adds version 2 of that key. The
		// listing below then shows only "2", because only the latest version is listed.
		ok(MANAGER + "cloneProcess", "clonedName", "复制的流程" + key, "clonedKey", key, "moduleProcessDefinitionId", "BPM-DEMO1-1");
		// After the second clone, the single listed row, and so this id, is version 2.
		String id = definitionOf(key);
		call(MANAGER + "listData", "s_businessName", key).andExpect(jsonPath("$.rows[*].version").value(contains("2")))
				.andExpect(jsonPath("$.rows[0].suspended").value(false));

		// The trailing commas check that empty entries in the comma-separated id list are
		// tolerated.
		ok(MANAGER + "hangupOperate", "ids", id + ",,");
		call(MANAGER + "listData", "s_businessName", key).andExpect(jsonPath("$.rows[0].suspended").value(true));
		// The trial start of a suspended definition is refused, and the message names the key.
		assertEquals("流程定义“" + key + "”已挂起，不能启动", refusal(() -> ok(COMPONENT + "trialProcess", "businessCode", key, "id", "b1")).getMessage());
		ok(MANAGER + "recoveryOperate", "ids", id);
		ok(COMPONENT + "trialProcess", "businessCode", key, "id", "b1");

		// Deleting version 2 brings version 1 back into the list and removes the executions of
		// version 2, including the trial started just above.
		ok(MANAGER + "deleteDatas", "ids", id);
		call(MANAGER + "listData", "s_businessName", key).andExpect(jsonPath("$.rows[*].version").value(contains("1")));
		assertEquals(0, jdbc.queryForObject("select count(*) from BPM_EXECUTION where PROCESS_DEFINITION_ID = ?", Integer.class, id));
		// With no ids, the endpoint answers with the error flag instead of throwing.
		call(MANAGER + "hangupOperate").andExpect(jsonPath("$.jsonArray").value("error"));
		// An empty clonedName is refused with a BPMExetentionException.
		refusal(() -> ok(MANAGER + "cloneProcess", "clonedName", "", "clonedKey", key, "moduleProcessDefinitionId", "BPM-DEMO1-1"));
	}

	/** 按名称、发起人、时间与挂起筛选实例，挂起(任务不在待办中、不能签收)、恢复、查看上一/当前/下一节点、终止. */
	@Test
	void monitor() throws Exception {
		mvc.perform(get(MONITOR + "toIndex.form").session(admin)).andExpect(forwardedUrl("/web/bpm/process-monitor.jsp"));
		// name is the clone's display name from cloneDemo1; the monitor filters by it.
		String key = cloneDemo1(), name = "复制的流程" + key;
		// Two instances of the same definition, m1 with reviewId and m2 without, so the name
		// filter below finds 2 records.
		ok(COMPONENT + "trialProcess", "businessCode", key, "id", "m1", "reviewId", "BPM-ACCOUNT-USER");
		ok(COMPONENT + "trialProcess", "businessCode", key, "id", "m2");
		// Business keys are "<key>:<id>". queryForObject requires exactly one task for the m1
		// instance, otherwise it throws.
		String instance = instanceOf(key + ":m1"), task = jdbc.queryForObject("select ID from BPM_TASK where EXECUTION_ID = ?", String.class, instance);
		// Worked case: 2 matching instances with rows=1 per page give records 2 and total 2.
		// Sorted by businessKey ascending, ":m1" comes before ":m2", so row 0 carries m1's task at
		// the 提交 step.
		call(MONITOR + "listData", "query_process_name", name, "query_start_account_name", "管理", "query_start_time_begin", "2024-01-01",
				"sidx", "businessKey", "sord", "asc", "page", "1", "rows", "1").andExpect(jsonPath("$.records").value(2)).andExpect(jsonPath("$.total").value(2))
				.andExpect(jsonPath("$.rows[0].taskId").value(task)).andExpect(jsonPath("$.rows[0].activityName").value("提交"));
		// An end date before any start time leaves no records.
		call(MONITOR + "listData", "query_process_name", name, "query_start_time_end", "2000-01-01").andExpect(jsonPath("$.records").value(0));

		// Suspending the instance takes its task out of the component's to-do list and blocks
		// signing. Recovery puts the task back.
		ok(MONITOR + "hangupOperate", "ids", instance);
		call(MONITOR + "listData", "query_process_name", name, "query_suspended", "true").andExpect(jsonPath("$.rows[*].id").value(contains(instance)));
		call(COMPONENT + "listData").andExpect(jsonPath("$.rows[*].id").value(not(hasItem(task))));
		// Signing goes through the task manager controller, so the full path is passed to ok.
		assertEquals("流程实例已挂起，不能签收或办理任务", refusal(() -> ok("/web/bpm/taskManager/taskSign", "taskId", task)).getMessage());
		ok(MONITOR + "recoveryOperate", "ids", instance);
		call(COMPONENT + "listData").andExpect(jsonPath("$.rows[*].id").value(hasItem(task)));

		// For the first task, the previous step is empty, the current one is 提交 and the next one
		// is 审核.
		call(MONITOR + "getPreNowNextActivity", "activityKey", "start", "taskId", task).andExpect(jsonPath("$.rows[0].preActivityName").value(""))
				.andExpect(jsonPath("$.rows[0].nowActivityName").value("提交")).andExpect(jsonPath("$.rows[0].nextActivityName").value("审核"));
		// An unknown task id gives the error flag rather than an exception.
		call(MONITOR + "getPreNowNextActivity", "activityKey", "start", "taskId", "no-task").andExpect(jsonPath("$.jsonArray").value("error"));

		// Deleting through the monitor terminates the instance: its tasks go, and history records
		// a final "terminate" event.
		ok(MONITOR + "deleteDatas", "ids", instance);
		call(MONITOR + "listData", "query_process_name", name).andExpect(jsonPath("$.rows[*].id").value(not(hasItem(instance))));
		assertEquals(0, jdbc.queryForObject("select count(*) from BPM_TASK where EXECUTION_ID = ?", Integer.class, instance));
		// Ordering by EVENT_TIME descending and fetching 1 row picks the latest event of the
		// instance.
		assertEquals("terminate", jdbc.queryForObject("select EVENT_TYPE from BPM_HI_ACTIVITY_EVENT where PROCESS_INSTANCE_ID = ? order by EVENT_TIME desc"
				+ " fetch first 1 rows only", String.class, instance));
		// An unknown instance id yields the error flag and an errorMsg naming that id.
		call(MONITOR + "deleteDatas", "ids", "no-instance").andExpect(jsonPath("$.jsonArray").value("error"))
				.andExpect(jsonPath("$.errorMsg").value("流程实例不存在：no-instance"));
	}

	/** 试启动后在组件待办中，为其选择下一步处理人：下一节点及其候选机构；没有任务时按流程标识或 id(标识为 undefined 时). */
	@Test
	void component() throws Exception {
		String key = cloneDemo1();
		ok(COMPONENT + "trialProcess", "businessCode", key, "id", "c1");
		// The task is found by its business key "<key>:c1"; exactly one row is expected.
		String task = jdbc.queryForObject("select ID from BPM_TASK where BUSINESS_KEY = ?", String.class, key + ":c1");
		// The JSONPath filter picks the listed row whose id is this task, and its name must be 提交.
		call(COMPONENT + "listData").andExpect(jsonPath("$.rows[?(@.id=='" + task + "')].name").value(contains("提交")));

		// Parameters prefixed _T_ describe the task. With a task whose next step lies behind an
		// exclusive gateway, the model flag is true.
		mvc.perform(get(COMPONENT + "selectActors.form").session(admin).param("_T_taskId", task).param("_T_comment", "x").param("way", "a"))
				.andExpect(forwardedUrl("/web/bpm/bc-actor-selector.jsp")).andExpect(model().attribute("isExclusiveGateway", true));
		// listActivities gets no parameters of its own. Its rows follow from the selectActors
		// request just made in the same admin session.
		call(COMPONENT + "listActivities").andExpect(jsonPath("$.rows[*].code").value(contains("review")))
				.andExpect(jsonPath("$.rows[0].serviceBean").value("yearplanService"));
		// ORG-ROOT appears at level 0 among the candidate organizations of the review step.
		call(COMPONENT + "listOrganizations", "_C_activityKey", "review").andExpect(jsonPath("$.rows[?(@.id=='ORG-ROOT')].level").value(contains(0)));

		// When the key is "undefined", the definition id is used instead. With no task, the
		// exclusive-gateway flag is false.
		mvc.perform(get(COMPONENT + "selectActors.form").session(admin).param("_C_processDefinitionKey", "undefined")
				.param("_C_processDefinitionId", definitionOf(key))).andExpect(model().attribute("isExclusiveGateway", false));
		call(COMPONENT + "listActivities").andExpect(jsonPath("$.rows[*].code").value(contains("review")));
		// Neither a usable key nor an id: the request is refused.
		refusal(() -> mvc.perform(get(COMPONENT + "selectActors.form").session(admin).param("_C_processDefinitionKey", "undefined")));
	}

	/** 由用户决定去向的节点：选择处理人页得知此点，下一节点不按连线条件筛选. */
	@Test
	void userDecision() throws Exception {
		String key = cloneDemo1(), id = definitionOf(key);
		// Marks the start step of this clone as a user-decision node directly in the database.
		jdbc.update("update BPM_ACTIVITY set IS_USER_DECISION = TRUE where PROCESS_DEFINITION_ID = ? and CODE = 'start'", id);
		// Puts a condition on the transitions leaving start. No "way" parameter is sent, so review
		// still being listed shows the conditions are not applied.
		jdbc.update("update BPM_TRANSITION set EXPRESSION = 'way == \"a\"' where SOURCE_ID = (select ID from BPM_ACTIVITY where PROCESS_DEFINITION_ID = ? and CODE = 'start')", id);
		ok(COMPONENT + "trialProcess", "businessCode", key, "id", "u1");
		String task = jdbc.queryForObject("select ID from BPM_TASK where BUSINESS_KEY = ?", String.class, key + ":u1");
		mvc.perform(get(COMPONENT + "selectActors.form").session(admin).param("_T_taskId", task)).andExpect(model().attribute("_C_isUserDecision", true));
		call(COMPONENT + "listActivities").andExpect(jsonPath("$.rows[*].code").value(contains("review")));
	}

	/** 候选账户：按机构、姓名等条件(flowactor 为 false)，或按姓名、登录名. */
	@Test
	void candidateAccounts() throws Exception {
		// Filtering by service bean, organization and a name search gives flowactor as the string
		// "false".
		call("/web/bpm/account4bpm/listAccountDataByParameters", "s_serviceBean", "noneService", "s_orgId", "ORG-ROOT", "searchString", "张")
				.andExpect(jsonPath("$.rows[*].id").value(hasItem("BPM-ACCOUNT-USER"))).andExpect(jsonPath("$.flowactor").value("false"));
		// s_candidateAccounts limits the rows to the listed account ids.
		call("/web/bpm/account4bpm/listAccountDataByParameters", "s_candidateAccounts", "BPM-ACCOUNT-USER")
				.andExpect(jsonPath("$.rows[*].loginName").value(contains("bpmuser")));
		// A partial login name ("bpmuse") matches the account with login bpmuser, and flowactor
		// comes back as "true".
		call("/web/bpm/account4bpm/listAccountDataByAccountName", "name", "bpmuse").andExpect(jsonPath("$.rows[*].name").value(hasItem("张三")))
				.andExpect(jsonPath("$.flowactor").value("true"));
	}

	/** 复制 demo1 为新标识的第 1 版，返回标识. */
	private String cloneDemo1() throws Exception {
		// "k" plus the first 8 characters of a random UUID, so each call gets a fresh key and
		// tests do not collide in the shared database.
		String key = "k" + UUID.randomUUID().toString().substring(0, 8);
		ok(MANAGER + "cloneProcess", "clonedName", "复制的流程" + key, "clonedKey", key, "moduleProcessDefinitionId", "BPM-DEMO1-1");
		return key;
	}

	private String definitionOf(String key) throws Exception {
		// Takes the ids of the rows listed for the key. get(0) throws if the key is not listed.
		List<String> ids = JsonPath.read(call(MANAGER + "listData", "s_businessName", key).andReturn().getResponse().getContentAsString(), "$.rows[*].id");
		return ids.get(0);
	}

	private String instanceOf(String businessKey) {
		// queryForObject expects exactly one execution with this business key and throws on zero
		// or several.
		return jdbc.queryForObject("select ID from BPM_EXECUTION where BUSINESS_KEY = ?", String.class, businessKey);
	}

	/**
	 * params are name/value pairs. An odd count makes the last params[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private ResultActions call(String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post(url + ".form").session(admin);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request);
	}

	private void ok(String url, String... params) throws Exception {
		// Passes only if the JSON answer's jsonArray field is "success".
		call(url, params).andExpect(jsonPath("$.jsonArray").value("success"));
	}

	private BPMExetentionException refusal(Executable call) {
		// MockMvc rethrows an exception from the controller wrapped in a ServletException. The
		// cause's toString becomes the failure message when its type is wrong.
		ServletException e = assertThrows(ServletException.class, call);
		assertTrue(e.getCause() instanceof BPMExetentionException, String.valueOf(e.getCause()));
		return (BPMExetentionException) e.getCause();
	}
}

/*
 * Runs the BPM task workbench and the demo1 year-plan sample end to end, then engine rules on a
 * routing definition written straight into the tables. Before each test it logs in as admin and
 * builds a JdbcTemplate over the application DataSource, reading BPM_TASK, BPM_EXECUTION and
 * BPM_DEMO_YEARPLAN directly. Business keys are the process key, a colon and the plan id. taskOf
 * requires exactly one open task per key. As these tests show, plan state goes 0 on save, 1 under
 * review, 2 approved, 3 rejected. send demands a success answer, and refusal demands a
 * ServletException caused by BPMExetentionException.
 */
package framework.bpm;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasEntry;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.ServletException;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

import framework.WebTestBase;
import framework.basic.service.IAttachmentService;
import framework.bpm.engine.runtime.domain.Task;
import framework.bpm.extention.BPMExetentionException;
import framework.bpm.right.domain.Employee4bpm;
import framework.bpm.right.service.IAccount4bpmService;

/**
 * 任务面板、年度计划示例(demo1)与引擎的规则：提交审核、签收、办理(通过/驳回)、历史、通知、条件流转、候选人.
 */
class BpmWorkbenchTest extends WebTestBase {

	/**
	 * Prefix for the task workbench endpoints.
	 */
	static final String TASK = "/web/bpm/taskManager/";

	/**
	 * Prefix for the demo year-plan endpoints.
	 */
	static final String PLAN = "/web/bpm/yearplan/";

	@Resource
	private IAttachmentService attachmentService;

	@Resource
	private IAccount4bpmService account4bpmService;

	@Resource
	private DataSource dataSource;

	/**
	 * Built fresh in each test from dataSource to read engine tables.
	 */
	private JdbcTemplate jdbc;

	/**
	 * Admin session, replaced before each test.
	 */
	private MockHttpSession admin;

	@BeforeEach
	void login() throws Exception {
		admin = loginAsAdmin();
		jdbc = new JdbcTemplate(dataSource);
	}

	@Test
	void workbenchPage() throws Exception {
		mvc.perform(get(TASK + "toIndex.form").session(admin)).andExpect(forwardedUrl("/web/bpm/task/task-index.jsp"));
	}

	@Test
	void yearplanCrud() throws Exception {
		mvc.perform(get(PLAN + "toIndex.form").session(admin)).andExpect(forwardedUrl("/web/bpmdemo/yearplan-index.jsp"));
		mvc.perform(get(PLAN + "toNew.form").session(admin)).andExpect(forwardedUrl("/web/bpmdemo/yearplan-update.jsp"));
		// A random UUID makes the name unique so newPlan can find this plan's id in getDataList.
		String id = newPlan("计划" + UUID.randomUUID());
		// prop1 "3", saved by newPlan, is shown as 年假, and a new plan has state 0.
		mvc.perform(get(PLAN + "getDataList.form").session(admin))
				.andExpect(jsonPath("$.rows[?(@.id=='" + id + "')].prop1").value(hasItem("年假")))
				.andExpect(jsonPath("$.rows[?(@.id=='" + id + "')].state").value(hasItem("0")));
		mvc.perform(get(PLAN + "toEdit.form").session(admin).param("id", id)).andExpect(forwardedUrl("/web/bpmdemo/yearplan-update.jsp"))
				.andExpect(model().attribute("yearplan", hasProperty("planYear", is("2024"))));
		// prop1 is sent as "1" this time; only the name is checked afterwards.
		send(admin, PLAN + "updateData", "id", id, "name", "改名", "planYear", "2025", "prop1", "1", "content", "c");
		mvc.perform(get(PLAN + "yearplan_form.form").session(admin).param("id", id)).andExpect(forwardedUrl("/web/form/jsp/yearplan-form.jsp"))
				.andExpect(model().attribute("yearplan", hasProperty("name", is("改名"))));
		mvc.perform(get(PLAN + "toAudit.form").session(admin).param("id", id)).andExpect(forwardedUrl("/web/bpmdemo/yearplan-audit.jsp"));
		mvc.perform(get(PLAN + "toReview.form").session(admin).param("id", id)).andExpect(forwardedUrl("/web/bpmdemo/yearplan-review.jsp"));
		// deleteData takes the plan ids in the parameter ids.
		send(admin, PLAN + "deleteData", "ids", id);
		mvc.perform(get(PLAN + "getDataList.form").session(admin)).andExpect(jsonPath("$.rows[*].id").value(not(hasItem(id))));
	}

	/** 提交审核(审核人 admin)、签收、打开办理页面、带意见与附件通过：流程结束，计划已通过，历史有提交、审核、结束. */
	@Test
	void yearplanApproved() throws Exception {
		String plan = newPlan("通过的计划" + UUID.randomUUID());
		// Starts demo1 with ACCOUNT-ADMIN as reviewer; the plan moves to state 1.
		send(admin, PLAN + "reviewData", "id", plan, "reviewId", "ACCOUNT-ADMIN");
		assertEquals("1", state(plan));
		String taskId = taskOf("demo1:" + plan);
		// The task appears in admin's to-do list named 审核.
		mvc.perform(post(TASK + "getTaskList.form").session(admin)).andExpect(jsonPath("$.rows[?(@.id=='" + taskId + "')].name").value(hasItem("审核")))
				.andExpect(jsonPath("$.rows[?(@.id=='" + taskId + "')].business_field_m").value(hasItem("管理员")));
		mvc.perform(post(TASK + "getTaskCount.form").session(admin)).andExpect(jsonPath("$.rows[*].id").value(hasItem(taskId)));

		mvc.perform(get(TASK + "toSign.form").session(admin).param("taskId", taskId)).andExpect(forwardedUrl("/web/bpm/task/task-sign.jsp"))
				.andExpect(model().attribute("processAudit", hasProperty("activityName", is("审核"))));
		// Signing moves the task from the to-do list to the in-progress list.
		send(admin, TASK + "taskSign", "taskId", taskId);
		mvc.perform(post(TASK + "getTaskList.form").session(admin)).andExpect(jsonPath("$.rows[*].id").value(not(hasItem(taskId))));
		mvc.perform(post(TASK + "getTaskListForDoing.form").session(admin)).andExpect(jsonPath("$.rows[?(@.id=='" + taskId + "')].userName").value(hasItem("管理员")));

		// processUrl is the definition's url followed by the plan id.
		mvc.perform(get(TASK + "toAudit.form").session(admin).param("taskId", taskId)).andExpect(forwardedUrl("/web/bpm/task/task-audit.jsp"))
				.andExpect(model().attribute("processAudit", hasProperty("processUrl", is("web/bpm/yearplan/toAudit.form?id=" + plan))))
				.andExpect(model().attribute("processAudit", hasProperty("auditMessageMap", hasEntry("同意", "同意"))));
		// The step after approval is the end node.
		mvc.perform(get(TASK + "toPopupAudit.form").session(admin).param("taskId", taskId)).andExpect(forwardedUrl("/web/bpm/task/task-audit-simple-popup.jsp"))
				.andExpect(model().attribute("processAudit", hasProperty("completeActivity", hasProperty("code", is("end")))));

		// Only the returned attachment id is used afterwards; the temp file is deleted at once.
		File file = File.createTempFile("bpm", ".txt");
		String attachment = attachmentService.addAttachment(file, "tmp", Task.class.getName(), "审核意见.txt");
		file.delete();
		// _T_isPassed 1 approves; the message and the attachment id go with the audit.
		send(admin, TASK + "auditData", "taskIds", taskId, "taskId", taskId, "message", "同意，按计划执行", "_T_isPassed", "1", "processAttId", attachment);
		assertEquals("2", state(plan));
		// Approval at the last user task leaves no open task for this business key.
		assertEquals(0, jdbc.queryForObject("select count(*) from BPM_TASK where BUSINESS_KEY = ?", Integer.class, "demo1:" + plan));

		mvc.perform(post(TASK + "getTaskListForDid.form").session(admin).param("page", "1").param("rows", "100"))
				.andExpect(jsonPath("$.rows[?(@.id=='" + taskId + "')].endTime").isNotEmpty());
		mvc.perform(get(TASK + "getHisTaskDetail.form").session(admin).param("taskId", taskId)).andExpect(forwardedUrl("/web/bpm/task/task-his-detail.jsp"))
				.andExpect(model().attribute("processAudit", hasProperty("message", is("同意，按计划执行"))));
		// instanceOf takes the newest execution for the plan, by START_TIME.
		String instance = instanceOf(plan);
		// The history has start, complete and end. The complete row carries the comment and the
		// attachment id and file name.
		mvc.perform(get(TASK + "flowHistoryList.form").session(admin).param("id", instance))
				.andExpect(jsonPath("$.rows[*].eventType").value(contains("start", "complete", "end")))
				.andExpect(jsonPath("$.rows[1].comment").value("同意，按计划执行"))
				.andExpect(jsonPath("$.rows[1].attaIds[0]").value(attachment))
				.andExpect(jsonPath("$.rows[1].fileNames[0]").value("审核意见.txt"));
		// A notice titled as approved is listed for this instance.
		mvc.perform(post(TASK + "getNoticeList.form").session(admin).param("page", "1").param("rows", "100"))
				.andExpect(jsonPath("$.rows[?(@.processInstanceId=='" + instance + "')].title").value(hasItem(containsString("已审批通过"))));
		mvc.perform(post(TASK + "getHistoricNoticeList.form").session(admin)).andExpect(jsonPath("$.rows").isArray());
	}

	/** 驳回：流程结束，计划已驳回，启动人收到通知，计划可再次提交. */
	@Test
	void yearplanRejectedComesBack() throws Exception {
		String plan = newPlan("驳回的计划" + UUID.randomUUID());
		send(admin, PLAN + "reviewData", "id", plan, "reviewId", "ACCOUNT-ADMIN");
		String taskId = taskOf("demo1:" + plan);
		send(admin, TASK + "taskSign", "taskId", taskId);
		// _T_isPassed 0 rejects. The plan goes to state 3, and the history shows start then reject
		// with no end row.
		send(admin, TASK + "auditData", "taskIds", taskId, "taskId", taskId, "message", "请修改后重新提交", "_T_isPassed", "0");
		assertEquals("3", state(plan));
		String instance = instanceOf(plan);
		mvc.perform(get(TASK + "flowHistoryList.form").session(admin).param("id", instance))
				.andExpect(jsonPath("$.rows[*].eventType").value(contains("start", "reject")));
		mvc.perform(post(TASK + "getNoticeList.form").session(admin).param("page", "1").param("rows", "100"))
				.andExpect(jsonPath("$.rows[?(@.processInstanceId=='" + instance + "')].title").value(hasItem(containsString("已被驳回"))));
		// A rejected plan can be submitted again; it returns to state 1 with a new task id.
		send(admin, PLAN + "reviewData", "id", plan, "reviewId", "ACCOUNT-ADMIN");
		assertEquals("1", state(plan));
		assertNotEquals(taskId, taskOf("demo1:" + plan));
	}

	@Test
	void deleteTaskAndTaskPage() throws Exception {
		String plan = newPlan("删除任务的计划" + UUID.randomUUID());
		send(admin, PLAN + "reviewData", "id", plan, "reviewId", "ACCOUNT-ADMIN");
		String taskId = taskOf("demo1:" + plan);
		// getAuditData takes the task id in the parameter id, not taskId.
		mvc.perform(get(TASK + "getAuditData.form").session(admin).param("id", taskId)).andExpect(forwardedUrl("/web/bpm/task/task-detail.jsp"))
				.andExpect(model().attribute("task", hasProperty("name", is("审核"))));
		// The endpoint is mapped as deleteTaks, and the trailing comma in ids is accepted.
		send(admin, TASK + "deleteTaks", "ids", taskId + ",");
		mvc.perform(post(TASK + "getTaskList.form").session(admin)).andExpect(jsonPath("$.rows[*].id").value(not(hasItem(taskId))));
	}

	/** 排他网关按业务变量流转；下一节点的候选人取自变量；非候选人签收或办理被拒绝，候选人可签收，已签收的任务他人不能再签收. */
	@Test
	void routingOnConditionAndCandidates() throws Exception {
		// The routing definition must be in the tables before a process is started with key
		// bpmroute.
		deployRoutingDefinition();
		String first = "R" + UUID.randomUUID();
		// processDefinitionKey replaces the default demo1, so the business key starts with
		// bpmroute.
		send(admin, PLAN + "reviewData", "id", first, "reviewId", "ACCOUNT-ADMIN", "processDefinitionKey", "bpmroute");
		String apply = taskOf("bpmroute:" + first);
		// way and nextReviewer are sent as variables. way a leads to approve, whose candidates
		// come from ${nextReviewer}.
		send(admin, TASK + "auditData", "taskIds", apply, "taskId", apply, "way", "a", "nextReviewer", "BPM-ACCOUNT-USER");
		String approve = taskOf("bpmroute:" + first);
		assertEquals("approve", jdbc.queryForObject("select ACTIVITY_KEY from BPM_TASK where ID = ?", String.class, approve));
		// admin is not a candidate, so the task is missing from admin's list.
		mvc.perform(post(TASK + "getTaskList.form").session(admin)).andExpect(jsonPath("$.rows[*].id").value(not(hasItem(approve))));

		BPMExetentionException refused = refusal(() -> send(admin, TASK + "taskSign", "taskId", approve));
		assertEquals("不是任务的候选人，不能签收", refused.getMessage());
		// Completing the task is refused for a non-candidate as well.
		refusal(() -> send(admin, TASK + "auditData", "taskIds", approve, "taskId", approve));
		MockHttpSession user = login("bpmuser", "123456");
		// The task shows in bpmuser's list, so this login is a candidate through nextReviewer.
		mvc.perform(post(TASK + "getTaskList.form").session(user)).andExpect(jsonPath("$.rows[*].id").value(hasItem(approve)));
		send(user, TASK + "taskSign", "taskId", approve);
		// Once the task is signed, another user's sign is refused with a different message.
		assertEquals("任务已被他人签收", refusal(() -> send(admin, TASK + "taskSign", "taskId", approve)).getMessage());

		String second = "R" + UUID.randomUUID();
		send(admin, PLAN + "reviewData", "id", second, "reviewId", "ACCOUNT-ADMIN", "processDefinitionKey", "bpmroute");
		String apply2 = taskOf("bpmroute:" + second);
		// way b leads straight to the end node, so no nextReviewer is needed.
		send(admin, TASK + "auditData", "taskIds", apply2, "taskId", apply2, "way", "b");
		mvc.perform(get(TASK + "flowHistoryList.form").session(admin).param("id", jdbc.queryForObject(
				"select ID from BPM_EXECUTION where BUSINESS_KEY = ?", String.class, "bpmroute:" + second)))
				.andExpect(jsonPath("$.rows[*].eventType").value(contains("start", "complete", "end")));
	}

	/** 候选人(办理弹窗的下一步候选人与节点按岗位、角色、机构配置的候选人)：有账户的员工，范围条件同时满足，候选条件满足其一. */
	@Test
	void candidateEmployees() {
		// Scope filters (org, name, org type) must all hold: under ORG-ROOT, named 张, org type 1.
		assertEquals(List.of("BPM-EMP-USER"), employees("ORG-ROOT", "张", "1", null, null, null, null));
		// Candidate filters match if any one matches: no-spec matches nothing, but org ORG-ROOT
		// does.
		assertEquals(List.of("BPM-EMP-USER"), employees(null, "", "", "no-spec", null, "ORG-ROOT", null));
		// An account list selects employees by account; the BPM- filter keeps only the fixture
		// employee.
		assertEquals(List.of("BPM-EMP-USER"), employees(null, "", "", null, null, null, "BPM-ACCOUNT-USER,ACCOUNT-ADMIN"));
		// Neither no-spec nor ROLE-SUPER-ADMIN matches a fixture employee.
		assertEquals(List.of(), employees(null, "", "", "no-spec", "ROLE-SUPER-ADMIN", null, null));
		// The name 李 fails the name filter, so the list is empty.
		assertEquals(List.of(), employees("ORG-ROOT", "李", "", null, null, null, null));
	}

	@Test
	void refusals() throws Exception {
		// An unknown definition key is refused with a message naming the key.
		assertEquals("流程定义“nokey”不存在", refusal(() -> send(admin, PLAN + "reviewData", "id", "x", "reviewId", "ACCOUNT-ADMIN", "processDefinitionKey", "nokey")).getMessage());
		refusal(() -> send(admin, TASK + "taskSign", "taskId", "no-such-task"));
		// An empty taskIds answers "error" in JSON instead of throwing.
		mvc.perform(post(TASK + "auditData").session(admin).param("taskIds", "")).andExpect(jsonPath("$.jsonArray").value("error"));
		// 绑定错误不再抛出，而是返回校验信息
		mvc.perform(post(TASK + "auditData").session(admin).param("taskIds", "t").param("canReject", "abc"))
				.andExpect(jsonPath("$.jsonArray").value(not("success")));
		// toSign without taskId forwards to the error page.
		mvc.perform(get(TASK + "toSign.form").session(admin)).andExpect(forwardedUrl("/web/error.jsp"));
	}

	/** 以条件流转的测试流程：开始 → 申请 → 排他网关 → (way == "a") 批准(候选人 ${nextReviewer}) → 结束；(way == 'b') → 结束. */
	private void deployRoutingDefinition() {
		// MERGE INTO ... KEY (ID) is H2's insert-or-update, so repeated runs rewrite the same rows
		// without duplicates.
		jdbc.execute("MERGE INTO BPM_PROCESS_DEFINITION (ID, NAME, CODE, VERSION, PROCESS_TYPE, RECORD_DATE, SUSPENDED, PROCESS_URL) KEY (ID) VALUES "
				+ "('BPM-T-ROUTE-1', '条件流转测试', 'bpmroute', 1, 1, CURRENT_TIMESTAMP, FALSE, 'web/bpm/yearplan/toAudit.form')");
		jdbc.execute("MERGE INTO BPM_ACTIVITY (ID, CODE, NAME, TYPE, SERVICE_BEAN, CAN_REJECT, CANDIDATE_ACCOUNTS, PROCESS_DEFINITION_ID) KEY (ID) VALUES "
				+ "('BPM-T-S', 'start', '开始', 'start', 'noneService', FALSE, NULL, 'BPM-T-ROUTE-1'),"
				+ "('BPM-T-A', 'apply', '申请', 'userTask', 'noneService', FALSE, NULL, 'BPM-T-ROUTE-1'),"
				+ "('BPM-T-G', 'gate', '判断', 'exclusiveGateway', 'noneService', FALSE, NULL, 'BPM-T-ROUTE-1'),"
				+ "('BPM-T-B', 'approve', '批准', 'userTask', 'noneService', FALSE, '${nextReviewer}', 'BPM-T-ROUTE-1'),"
				+ "('BPM-T-E', 'end', '结束', 'end', 'noneService', FALSE, NULL, 'BPM-T-ROUTE-1')");
		// The gateway's two outgoing lines carry ORDER_NO 1 and 2. One condition quotes its string
		// with double quotes; the other uses single quotes, doubled inside the SQL literal.
		jdbc.execute("MERGE INTO BPM_TRANSITION (ID, EXPRESSION, ORDER_NO, SOURCE_ID, DESTINATION_ID) KEY (ID) VALUES "
				+ "('BPM-T-1', NULL, 1, 'BPM-T-S', 'BPM-T-A'), ('BPM-T-2', NULL, 1, 'BPM-T-A', 'BPM-T-G'),"
				+ "('BPM-T-3', 'way == \"a\"', 1, 'BPM-T-G', 'BPM-T-B'), ('BPM-T-4', 'way == ''b''', 2, 'BPM-T-G', 'BPM-T-E'),"
				+ "('BPM-T-5', NULL, 1, 'BPM-T-B', 'BPM-T-E')");
	}

	/**
	 * saveData does not return the id, so the plan is found again by its unique name.
	 */
	private String newPlan(String name) throws Exception {
		send(admin, PLAN + "saveData", "name", name, "planYear", "2024", "prop1", "3", "content", "全年工作计划");
		List<String> ids = JsonPath.read(mvc.perform(get(PLAN + "getDataList.form").session(admin)).andReturn().getResponse().getContentAsString(),
				"$.rows[?(@.name=='" + name + "')].id");
		return ids.get(0);
	}

	/**
	 * Keeps only ids starting with BPM-, so other employees in the database do not affect the
	 * comparisons.
	 */
	private List<String> employees(String orgIds, String name, String orgType, String specs, String roles, String orgs, String accounts) {
		return account4bpmService.getRightEmployee4bpmsByName(orgIds, name, orgType, specs, roles, orgs, accounts).stream().map(Employee4bpm::getId)
				.filter(id -> id.startsWith("BPM-")).collect(Collectors.toList());
	}

	private String state(String plan) {
		return jdbc.queryForObject("select STATE from BPM_DEMO_YEARPLAN where ID = ?", String.class, plan);
	}

	/**
	 * Exactly one open task per business key is required; zero or several fails the test.
	 */
	private String taskOf(String businessKey) {
		List<String> ids = jdbc.queryForList("select ID from BPM_TASK where BUSINESS_KEY = ?", String.class, businessKey);
		assertEquals(1, ids.size());
		return ids.get(0);
	}

	private String instanceOf(String plan) {
		return jdbc.queryForObject("select ID from BPM_EXECUTION where BUSINESS_KEY = ? order by START_TIME desc fetch first 1 rows only", String.class, "demo1:" + plan);
	}

	/**
	 * params are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on the last
	 * name.
	 */
	private void send(MockHttpSession session, String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post(url + ".form").session(session);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		mvc.perform(request).andExpect(jsonPath("$.jsonArray").value("success"));
	}

	/**
	 * The handler's exception reaches the test wrapped in ServletException; its cause must be the
	 * engine's refusal, and is returned for message checks.
	 */
	private BPMExetentionException refusal(Executable call) {
		ServletException e = assertThrows(ServletException.class, call);
		assertTrue(e.getCause() instanceof BPMExetentionException, String.valueOf(e.getCause()));
		return (BPMExetentionException) e.getCause();
	}

	/**
	 * Logs in with the verification code from the base class, then selects system SYS-BS-01, which
	 * must redirect to /index.jsp before the session can call the workbench.
	 */
	private MockHttpSession login(String loginName, String password) throws Exception {
		MockHttpSession session = new MockHttpSession();
		mvc.perform(post("/web/right/auth/login.form").session(session).param("loginName", loginName).param("password", password)
				.param("verificationCode", verificationCode(session))).andExpect(jsonPath("$.flag").value("success"));
		mvc.perform(get("/web/right/auth/selectSystem.form").session(session).param("id", "SYS-BS-01")).andExpect(redirectedUrl("/index.jsp"));
		return session;
	}
}

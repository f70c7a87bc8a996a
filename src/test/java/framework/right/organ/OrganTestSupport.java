/*
 * Shared base for the organization, station and employee controller tests. Before each test it
 * logs in as admin and registers the web application context on that session's servlet context.
 * Every helper then posts or gets through MockMvc with that session. The create helpers save an
 * entity, assert a success reply, then look up the new id by name in the matching list, so names
 * must be unique under the parent for the lookup to pick the right row.
 */
package framework.right.organ;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.WebApplicationContext;

import com.jayway.jsonpath.JsonPath;

import framework.WebTestBase;
import framework.right.service.IOrganMgrService;

/**
 * 机构、员工、岗位测试的公共部分：以 admin 登录，按名称建机构、岗位规格、岗位与员工并取回其 ID.
 */
abstract class OrganTestSupport extends WebTestBase {

	/**
	 * Base paths of each controller; the helpers append the action name and .form.
	 */
	static final String ORGAN = "/web/right/organManager/";
	static final String EMPLOYEE = "/web/right/employeeManager/";
	static final String STATION = "/web/right/stationManager/";
	static final String SPEC = "/web/right/stationSpecManager/";

	/**
	 * Admin session set before each test and attached to every request built here.
	 */
	MockHttpSession session;

	@BeforeEach
	void login() throws Exception {
		session = loginAsAdmin();
		// createNonce 从会话的 ServletContext 取 Spring 上下文；loginAsAdmin 的会话带的是另一个 MockServletContext
		session.getServletContext().setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, wac);
	}

	/** 带测试后缀的唯一名称. */
	static String unique(String name) {
		// Appends the first eight characters of a random UUID, all hex digits, e.g. 部门 becomes 部门
		// followed by eight hex characters.
		return name + UUID.randomUUID().toString().substring(0, 8);
	}

	/** POST 参数名、值交替，返回响应正文. */
	String send(String url, String... params) throws Exception {
		return mvc.perform(request(post(url + ".form"), params)).andReturn().getResponse().getContentAsString();
	}

	/**
	 * Parameters are read in name/value pairs; a pair whose value is null is skipped, so callers
	 * can pass optional values, and a trailing unpaired name is ignored because the loop needs i +
	 * 1 < length.
	 */
	MockHttpServletRequestBuilder request(MockHttpServletRequestBuilder builder, String... params) {
		builder.session(session);
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] != null) {
				builder.param(params[i], params[i + 1]);
			}
		}
		return builder;
	}

	/** 打开表单页，返回其请求(带 nonce、token 属性). */
	HttpServletRequest open(String url, String... params) throws Exception {
		return mvc.perform(request(get(url + ".form"), params)).andReturn().getRequest();
	}

	/** JSON 中 path 的 name 字段等于 name 的第一条记录的 id. */
	static String idOf(String json, String path, String name) {
		// Returns null when no row matches, and the first id when several rows share the name.
		List<String> ids = JsonPath.read(json, path + "[?(@.name == '" + name + "')].id");
		return ids.isEmpty() ? null : ids.get(0);
	}

	void expectSuccess(String json) {
		// The failure message is the whole reply.
		org.junit.jupiter.api.Assertions.assertEquals("success", JsonPath.read(json, "$.jsonArray"), json);
	}

	String unit(String parentId, String name) throws Exception {
		// The new unit's id is read back from the parent's unit list by name.
		expectSuccess(send(ORGAN + "saveDataUnit", "name", name, "parentNameId", parentId));
		return idOf(send(ORGAN + "listDataUnit", "parentId", parentId), "$.rows", name);
	}

	String department(String parentId, String name) throws Exception {
		expectSuccess(send(ORGAN + "saveDataDepartment", "name", name, "parentNameId", parentId));
		return idOf(send(ORGAN + "listDataDepartment", "parentId", parentId), "$.rows", name);
	}

	String spec(String name) throws Exception {
		expectSuccess(send(SPEC + "saveStationspec", "name", name));
		return idOf(send(SPEC + "listDataStationspec", "keyName", name), "$.rows", name);
	}

	String station(String deptId, String name, String specId) throws Exception {
		// A station save needs the nonce of a freshly opened new-station form; specId may be null,
		// in which case request drops that pair.
		String nonce = (String) open(STATION + "toNewStation", "parentId", deptId).getAttribute("nonce");
		expectSuccess(send(STATION + "saveDataStation", "name", name, "departmentNameId", deptId, "stationSpecNameId", specId, "nonce", nonce));
		return idOf(send(STATION + "listDataStation", "orgId", deptId), "$.rows", name);
	}

	/** 在部门 deptId 建员工(编号取 name)，accountName 不为 null 时开帐号，另可带岗位. */
	String employee(String deptId, String name, String accountName, String... stationIds) throws Exception {
		// The same deptId fills orgId, deptNameId and compNameId, and the name doubles as the
		// code.
		MockHttpServletRequestBuilder builder = request(post(EMPLOYEE + "saveData.form"), "name", name, "code", name, "orgId", deptId,
				"deptNameId", deptId, "compNameId", deptId);
		if (accountName != null) {
			builder.param("openAccount", "true").param("accountName", accountName);
		}
		if (stationIds.length > 0) {
			// The varargs array is passed whole, sending one stationIds value per station.
			builder.param("stationIds", stationIds);
		}
		mvc.perform(builder).andExpect(jsonPath("$.jsonArray").value("success"));
		return idOf(send(EMPLOYEE + "listData", "orgId", deptId), "$.rows", name);
	}

	/** 在事务中执行(可读延迟加载的关联). */
	<T> T tx(java.util.function.Function<IOrganMgrService, T> work) {
		// A new TransactionTemplate is built for each call, and work's result is returned once the
		// transaction completes.
		return new TransactionTemplate(wac.getBean(PlatformTransactionManager.class))
				.execute(status -> work.apply(wac.getBean(IOrganMgrService.class)));
	}

	JdbcTemplate jdbc() {
		// Used for direct table writes in tests, such as granting a role to a station.
		return new JdbcTemplate(wac.getBean(DataSource.class));
	}
}

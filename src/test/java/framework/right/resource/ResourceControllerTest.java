/*
 * Drives the resource-management controller under R through MockMvc as the admin, then reads
 * results back through IResourceMgrService to check what was stored. One EsbStandIn is started
 * before all tests and stopped after them, so functions registered with the bus can be called
 * through EsbAgent and their echoed path compared. Each test runs create, list, edit and delete in
 * that order, because updates need the token that the edit page puts on its request and deletes
 * are checked against rows made earlier in the same test. perform attaches the per-test session,
 * page also asserts the forwarded JSP, and form with saveFunction build and save a function
 * resource.
 */
package framework.right.resource;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.context.WebApplicationContext;

import framework.WebTestBase;
import framework.common.dao.PaginationParam;
import framework.common.exception.FrameworkException;
import framework.common.tools.FrameworkConstants;
import framework.common.tools.ext.BeanUtils;
import framework.right.domain.AppResource;
import framework.right.domain.EntityResource;
import framework.right.domain.LayerResource;
import framework.right.domain.PropertyResource;
import framework.right.service.IResourceMgrService;
import framework.right.vo.ResourceVO;
import framework.unity.front.agent.EsbAgent;

/**
 * 资源管理：各类资源的页面、增改删、树形表格、查找，功能资源向服务总线(替身)注册与注销.
 */
class ResourceControllerTest extends WebTestBase {

	/**
	 * Base path of every request, also the prefix of every expected JSP.
	 */
	private static final String R = "/web/right/resource/";

	/**
	 * Business system code; it is the tree parent of top-level functions, entities and layers and
	 * the filter in the tree listings.
	 */
	private static final String SYS = "SYS-BS-01";

	/**
	 * Controller writes succeed when the top-level jsonArray field is the string "success";
	 * failures show "error" or a list of field errors instead.
	 */
	private static final ResultMatcher SUCCESS = jsonPath("$.jsonArray").value("success");

	private static EsbStandIn esb;

	private MockHttpSession session;

	private IResourceMgrService resources;

	@BeforeAll
	static void startEsb() throws Exception {
		esb = new EsbStandIn();
	}

	@AfterAll
	static void stopEsb() {
		esb.stop();
	}

	@BeforeEach
	void login() throws Exception {
		// A fresh admin session per test, so request attributes such as tokens never carry over
		// between tests.
		session = loginAsAdmin();
		// loginAsAdmin 的会话带一个空的 MockServletContext；createNonce 经会话的 ServletContext 找 Spring 上下文
		session.getServletContext().setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, wac);
		// Service used to read stored resources back by ID or code, independent of the JSON the
		// controller returns.
		resources = wac.getBean(IResourceMgrService.class);
	}

	@Test
	void indexPage() throws Exception {
		// Both model values are compared as strings, not booleans or enums.
		mvc.perform(get(R + "toIndex.form").session(session)).andExpect(forwardedUrl(R + "resource-index.jsp"))
				.andExpect(model().attribute("isSuperAdmin", "true")).andExpect(model().attribute("applicationMode", "application"));
	}

	@Test
	void functionResourceWithAnOperationInTheTreeEditedAndDeleted() throws Exception {
		// type=1 asks for a function form; the business system code passed in the URL must come
		// back prefilled, and the enable choices map the label 是 to "true".
		ResourceVO form = (ResourceVO) page("toNew.form?type=1&pId=SYS-BS-01&businessSysCode=SYS-BS-01", "appresource-update")
				.getModelAndView().getModel().get("model");
		assertEquals(SYS, form.getBusinessSystemCode());
		assertEquals("true", form.getEnableMap().get("是"));
		// Empty parentId saves a top-level function. Its layer order is four characters long, and
		// the recorder is the logged-in admin account.
		AppResource function = saveFunction("订单管理", "res10.order", "1", "web/res10/order.form", "");
		assertEquals(4, function.getLayerOrder().length());
		assertEquals("ACCOUNT-ADMIN", function.getRecorder());
		assertTrue(function.getEnabled());
		assertFalse(function.getIsRegister());

		// type=2 with pId opens an operation form whose parent field shows the function's name,
		// not its ID.
		form = (ResourceVO) page("toNew.form?type=2&pId=" + function.getId(), "appresource-update").getModelAndView().getModel().get("model");
		assertEquals("订单管理", form.getParent());
		// The operation inherits the business system, and its layer order is the function's plus a
		// four-digit sequence; a function at 0003 gives its first child 00030001.
		AppResource operation = saveFunction("审核", "res10.order.audit", "2", "", function.getId());
		assertEquals(function.getId(), operation.getParent().getId());
		assertEquals(SYS, operation.getBusinessSystemCode());
		assertEquals(function.getLayerOrder() + "0001", operation.getLayerOrder());

		// 树形表格：业务系统节点下的功能，功能下的操作(按业务系统 ID 过滤)
		perform(post(R + "listDataByTypes.form").param("types", "1,2").param("systemId", SYS))
				.andExpect(jsonPath("$.rows[?(@.id=='SYS-BS-01')].type").value(hasItem("0")))
				.andExpect(jsonPath("$.rows[?(@.id=='" + function.getId() + "')].pId").value(hasItem(SYS)))
				.andExpect(jsonPath("$.rows[?(@.id=='" + operation.getId() + "')].pId").value(hasItem(function.getId())));
		// Unfiltered listData must still nest the operation under its function.
		perform(post(R + "listData.form")).andExpect(jsonPath("$.rows[?(@.id=='" + operation.getId() + "')].pId").value(hasItem(function.getId())));
		// keyName matches a fragment of the name, so 订单 finds 订单管理.
		perform(post(R + "listDataResource.form").param("keyName", "订单")).andExpect(jsonPath("$.rows[*].code").value(hasItem("res10.order")));

		// Opening the edit page issues the token that update.form needs, read back from the
		// request attributes.
		MvcResult edit = page("toEdit.form?id=" + function.getId(), "appresource-update");
		perform(form(post(R + "update.form"), "订单管理2", "res10.order", "1", "web/res10/order2.form", "").param("token",
				(String) edit.getRequest().getAttribute("token"))).andExpect(SUCCESS);
		// Editing name and content must leave the layer order and the recorder as first saved.
		AppResource updated = resources.getAppResourceById(function.getId());
		assertEquals("订单管理2", updated.getName());
		assertEquals(function.getLayerOrder(), updated.getLayerOrder());
		assertEquals("ACCOUNT-ADMIN", updated.getRecorder());

		// Deleting the function also removes its operation, so both lookups return null.
		perform(post(R + "deleteData.form").param("id", function.getId())).andExpect(SUCCESS);
		assertNull(resources.getAppResourceById(function.getId()));
		assertNull(resources.getAppResourceById(operation.getId()));
	}

	@Test
	void functionIsRegisteredWithTheBusReRegisteredInApplicationModeAndUnregisteredOnDelete() throws Exception {
		// Type 4 with a services/ path is the kind registered with the bus; saveFunction leaves it
		// unregistered.
		AppResource function = saveFunction("报表服务", "res10.report", "4", "services/res10/report", "");
		// After register.form the bus routes res10.report to the echo server, so the reply is the
		// content path followed by callBus's form name=x.
		perform(post(R + "register.form").param("resourceId", function.getId())).andExpect(SUCCESS);
		assertTrue(resources.getAppResourceById(function.getId()).getIsRegister());
		assertEquals("/services/res10/report?name=x", callBus("res10.report"));

		// The service edit page supplies the token for the following update.
		MvcResult edit = page("toServiceEdit.form?id=" + function.getId(), "serviceresource-update");
		// MODE is a static field shared by every test, so it is set to APPLICATION_MODE only
		// around the update and restored in finally even if the request fails.
		String mode = FrameworkConstants.MODE;
		FrameworkConstants.MODE = FrameworkConstants.APPLICATION_MODE;
		try {
			// With isRegister true in application mode, changing the content to report2 must
			// re-register the service, which the next echoed path shows.
			perform(form(post(R + "update.form"), "报表服务", "res10.report", "4", "services/res10/report2", "").param("isRegister", "true")
					.param("token", (String) edit.getRequest().getAttribute("token"))).andExpect(SUCCESS);
		} finally {
			FrameworkConstants.MODE = mode;
		}
		assertEquals("/services/res10/report2?name=x", callBus("res10.report"));

		// Deleting the function unregisters it, so calling the bus afterwards throws
		// FrameworkException.
		perform(post(R + "deleteData.form").param("id", function.getId())).andExpect(SUCCESS);
		assertThrows(FrameworkException.class, () -> callBus("res10.report"));
	}

	@Test
	void entityWithPropertiesInTheTreeEditedAndDeleted() throws Exception {
		// Only checks that the new-entity page renders for this business system.
		page("toEntityNew.form?businessSystemCode=SYS-BS-01", "entityresource-update");
		perform(post(R + "saveEntity.form").param("name", "订单").param("code", "res10.Order").param("businessSystemCode", SYS)).andExpect(SUCCESS);
		// Entities are looked up by code among all of the system's entities.
		EntityResource entity = find(resources.getEntityResourceByBusinessSystemCode(SYS), "res10.Order");
		ResourceVO form = (ResourceVO) page("toPropertyNew.form?entityId=" + entity.getId(), "resource-property-update").getModelAndView()
				.getModel().get("model");
		assertEquals(entity.getId(), form.getParentId());
		// Saving in this order gives amount the sequence 0001 and price 0002.
		for (String code : new String[] { "amount", "price" }) {
			perform(post(R + "saveProperty.form").param("name", code).param("code", code).param("parentId", entity.getId())).andExpect(SUCCESS);
		}
		PropertyResource amount = find(resources.getPropertyResourceByBusinessSystemCode(SYS), "amount");
		assertEquals(entity.getId(), amount.getEntityResource().getId());
		// Property layer orders are plain four-digit sequences under the entity, unlike
		// operations, which carry the parent's prefix.
		assertEquals("0001", amount.getLayerOrder());
		// The latest child is the one with the highest sequence, here price at 0002.
		assertEquals("0002", resources.getLastestChildByEntityId(entity.getId()).getLayerOrder());

		perform(post(R + "entityResourcelistData.form"))
				.andExpect(jsonPath("$.rows[?(@.id=='" + entity.getId() + "')].type").value(hasItem("6")))
				.andExpect(jsonPath("$.rows[?(@.id=='" + entity.getId() + "')].pId").value(hasItem(SYS)))
				.andExpect(jsonPath("$.rows[?(@.id=='" + amount.getId() + "')].pId").value(hasItem(entity.getId())));

		// Property update posts layerOrder and businessSystemCode explicitly along with the edit
		// page's token.
		MvcResult edit = page("toPropertyEdit.form?id=" + amount.getId(), "propertyresource-update");
		perform(post(R + "updateProperty.form").param("name", "数量").param("code", "amount").param("parentId", entity.getId())
				.param("layerOrder", "0001").param("businessSystemCode", SYS).param("token", (String) edit.getRequest().getAttribute("token")))
				.andExpect(SUCCESS);
		assertEquals("数量", resources.getPropertyResourceById(amount.getId()).getName());
		// Entity update resubmits the stored layer order so that only the name changes.
		edit = page("toEntityEdit.form?id=" + entity.getId(), "entityresource-update");
		perform(post(R + "updateEntity.form").param("name", "销售订单").param("code", "res10.Order").param("layerOrder", entity.getLayerOrder())
				.param("businessSystemCode", SYS).param("token", (String) edit.getRequest().getAttribute("token"))).andExpect(SUCCESS);
		assertEquals("销售订单", resources.getEntityResourceById(entity.getId()).getName());

		// Deleting the entity also deletes its properties.
		perform(post(R + "deleteEntityData.form").param("id", entity.getId())).andExpect(SUCCESS);
		assertNull(resources.getEntityResourceById(entity.getId()));
		assertNull(resources.getPropertyResourceById(amount.getId()));
	}

	@Test
	void layerTreeWithDottedCodesEditedAndDeleted() throws Exception {
		// type=1 opens a root layer form whose watermark is a fixed example class name.
		ResourceVO form = (ResourceVO) page("toLayerNew.form?businessSysCode=SYS-BS-01&type=1", "layerresource-update").getModelAndView()
				.getModel().get("model");
		assertEquals("funcomp.example.domain.News", form.getWatermark());
		// A root layer keeps its code as entered.
		perform(post(R + "saveLayer.form").param("name", "组织").param("code", "res10org").param("type", "1").param("businessSystemCode", SYS))
				.andExpect(SUCCESS);
		LayerResource root = find(resources.getLayerResourceList(SYS), "res10org");
		assertEquals(root.getId(), ((ResourceVO) page("toLayerNew.form?pId=" + root.getId(), "layerresource-update").getModelAndView()
				.getModel().get("model")).getParentId());
		// Children are saved with short codes; the stored code gets the parent code and a dot in
		// front, so dept becomes res10org.dept.
		for (String code : new String[] { "dept", "team" }) {
			perform(post(R + "saveLayer.form").param("name", code).param("code", code).param("parentId", root.getId())
					.param("businessSystemCode", SYS)).andExpect(SUCCESS);
		}
		LayerResource dept = find(resources.getLayerResourceList(SYS), "res10org.dept");
		// Child layer orders extend the root's by a sequence in save order: dept root+0001, team
		// root+0002.
		assertEquals(root.getLayerOrder() + "0001", dept.getLayerOrder());
		assertEquals(root.getLayerOrder() + "0002", find(resources.getLayerResourceList(SYS), "res10org.team").getLayerOrder());

		perform(post(R + "layerResourcelistData.form").param("systemId", SYS))
				.andExpect(jsonPath("$.rows[?(@.id=='" + root.getId() + "')].type").value(hasItem("3")))
				.andExpect(jsonPath("$.rows[?(@.id=='" + dept.getId() + "')].type").value(hasItem("5")))
				.andExpect(jsonPath("$.rows[?(@.id=='" + dept.getId() + "')].pId").value(hasItem(root.getId())));

		// The updated short code is prefixed again (unit becomes res10org.unit), and mark enable
		// reopens as code ID CODE-ENABLE.
		MvcResult edit = page("toLayerEdit.form?id=" + dept.getId(), "layerresource-update");
		perform(post(R + "updateLayer.form").param("name", "部门").param("code", "unit").param("mark", "enable").param("parentId", root.getId())
				.param("businessSystemCode", SYS).param("token", (String) edit.getRequest().getAttribute("token"))).andExpect(SUCCESS);
		assertEquals("res10org.unit", resources.getLayerResourceById(dept.getId()).getCode());
		assertEquals("CODE-ENABLE", ((ResourceVO) page("toLayerEdit.form?id=" + dept.getId(), "layerresource-update").getModelAndView()
				.getModel().get("model")).getCodeId());

		// Deleting the root removes the whole subtree.
		perform(post(R + "deleteLayerData.form").param("id", root.getId())).andExpect(SUCCESS);
		assertNull(resources.getLayerResourceById(root.getId()));
		assertNull(resources.getLayerResourceById(dept.getId()));
	}

	@Test
	void formsAreValidatedAndAnOperationNeedsAParent() throws Exception {
		// A missing name yields a list of field errors, one of them for the name element, instead
		// of the success string.
		perform(post(R + "save.form").param("code", "res10.noname").param("type", "1"))
				.andExpect(jsonPath("$.jsonArray[*].elementID").value(hasItems("name")));
		// An operation (type 2) without a parent is refused with the plain error result.
		perform(post(R + "save.form").param("name", "孤立操作").param("code", "res10.orphan").param("type", "2")).andExpect(jsonPath("$.jsonArray").value("error"));
		// Delete requests without an id are refused rather than ignored.
		perform(post(R + "deleteData.form")).andExpect(jsonPath("$.jsonArray").value("error"));
		perform(post(R + "deleteLayerData.form")).andExpect(jsonPath("$.jsonArray").value("error"));
	}

	/**
	 * Every controller call goes through here so that it runs in the admin session.
	 */
	private ResultActions perform(MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request.session(session));
	}

	/**
	 * Fetches a page, asserts it forwards to the named JSP under R and returns the result so
	 * callers can read its model or token.
	 */
	private MvcResult page(String url, String view) throws Exception {
		return perform(get(R + url)).andExpect(forwardedUrl(R + view + ".jsp")).andReturn();
	}

	/**
	 * Fills the fields of a function or operation form; business system and enabled are fixed, and
	 * an empty parentId means top level.
	 */
	private static MockHttpServletRequestBuilder form(MockHttpServletRequestBuilder request, String name, String code, String type, String content,
			String parentId) {
		return request.param("name", name).param("code", code).param("type", type).param("content", content).param("parentId", parentId)
				.param("businessSystemCode", SYS).param("enabled", "true");
	}

	/**
	 * Saves through the controller, then finds the new resource by code with a paginated query and
	 * takes the first row, so codes must be unique within the test data.
	 */
	private AppResource saveFunction(String name, String code, String type, String content, String parentId) throws Exception {
		perform(form(post(R + "save.form"), name, code, type, content, parentId)).andExpect(SUCCESS);
		AppResource example = new AppResource();
		example.setCode(code);
		return resources.getAppResourceListByParams(example, new PaginationParam()).getResultList().get(0);
	}

	/**
	 * Calls the bus through EsbAgent with form name=x; the bus address is the one EsbStandIn put
	 * under URL_KEY, and call returns whatever the echo server replies.
	 */
	private static String callBus(String serviceId) throws FrameworkException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", "x");
		return new EsbAgent().call(serviceId, params);
	}

	/**
	 * Linear search on the bean's code property; code is the receiver of equals, so a resource
	 * with a null code simply does not match.
	 */
	private static <T> T find(Iterable<T> resources, String code) {
		for (T resource : resources) {
			if (code.equals(BeanUtils.getProperty(resource, "code"))) {
				return resource;
			}
		}
		// Failing as an assertion names the missing code in the test report.
		throw new AssertionError("no resource " + code);
	}
}

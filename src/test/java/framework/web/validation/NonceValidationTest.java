/*
 * Drives the nonce handlers of ValidationTestController and NonceTestController through the
 * MockMvc instance from WebTestBase. It also calls NonceValidationFilter directly with Spring's
 * mock servlet objects. Each test fetches a nonce from a GET handler and posts it back as a
 * parameter or header. Every refusal is expected as a 403 with the body request is illegal. One
 * test runs two requests at once to check that each reads back its own request and session values.
 */
package framework.web.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.ResultActions;

import framework.WebTestBase;
import framework.security.nonce.Nonce;
import framework.web.filter.NonceValidationFilter;

/**
 * 防重放 nonce：@CreateNonce/@ValidateNonce 拦截器，以及 BaseController 的 createNonce/validationNonce/restoreNonce.
 */
class NonceValidationTest extends WebTestBase {

	private static final String BASE = "/web/test/validation";

	@Test
	void annotatedHandlerGetsANonceAndRefusesItsReplay() throws Exception {
		String nonce = mvc.perform(get(BASE + "/toForm.form")).andReturn().getResponse().getContentAsString();
		assertTrue(nonce.endsWith("noceuri" + "http://localhost:80/" + BASE + "/toForm"), nonce);
		mvc.perform(post(BASE + "/save.form").param("nonce", nonce)).andExpect(status().isOk()).andExpect(content().string("success"));
		// The first post consumed the nonce, so the identical second post must be refused.
		illegal(mvc.perform(post(BASE + "/save.form").param("nonce", nonce)));
		String bare = mvc.perform(get("/web/test/nonce/toForm.form")).andReturn().getResponse().getContentAsString();
		assertTrue(bare.endsWith("noceuri" + "http://localhost:80//web/test/nonce/toForm"), bare);
		// The nonce issued by NonceTestController is still expected to pass save on this
		// controller.
		mvc.perform(post(BASE + "/save.form").param("nonce", bare)).andExpect(content().string("success"));
	}

	@Test
	void annotatedHandlerRefusesMissingForgedAndForeignNonces() throws Exception {
		String nonce = mvc.perform(get(BASE + "/toForm.form")).andReturn().getResponse().getContentAsString();
		// None of the refused posts below may consume the issued nonce, since the last post of
		// this test must still succeed with it.
		illegal(mvc.perform(post(BASE + "/save.form")));
		illegal(mvc.perform(post(BASE + "/save.form").header("nonce", nonce.replace("noceuri", ""))));
		illegal(mvc.perform(post(BASE + "/save.form").header("nonce", "0." + nonce)));
		illegal(mvc.perform(post(BASE + "/save.form").header("nonce", nonce + "/other")));
		illegal(mvc.perform(post(BASE + "/save.form").header("nonce", nonce).with(r -> {
			r.setRemoteAddr("127.0.0.2");
			return r;
		})));
		mvc.perform(post(BASE + "/save.form").header("nonce", nonce)).andExpect(content().string("success"));
	}

	@Test
	void baseControllerNonceIsSingleUseUnlessRestored() throws Exception {
		String nonce = mvc.perform(get(BASE + "/toEdit.form")).andReturn().getResponse().getContentAsString();
		// With no name, saveData restores the nonce and answers error, so the same nonce passes
		// the next post.
		mvc.perform(post(BASE + "/saveData.form").param("nonce", nonce)).andExpect(content().string("error"));
		mvc.perform(post(BASE + "/saveData.form").param("nonce", nonce).param("name", "x")).andExpect(content().string("success"));
		// After that success the nonce is spent: a reuse is expected to give code F002, and a post
		// with no nonce F001.
		mvc.perform(post(BASE + "/saveData.form").param("nonce", nonce).param("name", "x")).andExpect(content().string("F002"));
		mvc.perform(post(BASE + "/saveData.form").param("name", "x")).andExpect(content().string("F001"));
	}

	@Test
	void concurrentUsersEachKeepTheirOwnRequestAndSession() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			// The first call runs on the pool and the second on this thread. The controller's
			// barrier holds each until both have arrived, so the two requests overlap.
			Future<String> first = pool.submit(() -> whoAmI("first"));
			assertEquals("second", whoAmI("second"));
			assertEquals("first", first.get());
		} finally {
			pool.shutdown();
		}
	}

	@Test
	void filterRefusesAPostWithoutNonce() throws Exception {
		NonceValidationFilter filter = new NonceValidationFilter();
		filter.init(new MockFilterConfig(wac.getServletContext()));
		String uri = BASE + "/save.form";
		MockHttpServletResponse refused = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(new MockHttpServletRequest("POST", uri), refused, chain);
		// MockFilterChain keeps the request only once the filter passes it on, so a null request
		// shows the chain was never called.
		assertEquals(403, refused.getStatus());
		assertNull(chain.getRequest());
		MockHttpServletRequest request = new MockHttpServletRequest("POST", uri);
		// A nonce made with the Nonce bean for this same URI lets the filter pass the request
		// along.
		request.addHeader("nonce", wac.getBean(Nonce.class).create(60, uri, "userid"));
		chain = new MockFilterChain();
		filter.doFilter(request, new MockHttpServletResponse(), chain);
		assertNotNull(chain.getRequest());
	}

	private String whoAmI(String name) throws Exception {
		return mvc.perform(post(BASE + "/whoAmI.form").param("name", name)).andReturn().getResponse().getContentAsString();
	}

	private static void illegal(ResultActions result) throws Exception {
		result.andExpect(status().isForbidden()).andExpect(content().string("request is illegal"));
	}
}

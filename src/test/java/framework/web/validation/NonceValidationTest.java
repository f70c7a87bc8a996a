package framework.web.validation;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;

import framework.WebTestBase;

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
		illegal(mvc.perform(post(BASE + "/save.form").param("nonce", nonce)));
	}

	@Test
	void annotatedHandlerRefusesMissingForgedAndForeignNonces() throws Exception {
		String nonce = mvc.perform(get(BASE + "/toForm.form")).andReturn().getResponse().getContentAsString();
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
		mvc.perform(post(BASE + "/saveData.form").param("nonce", nonce)).andExpect(content().string("error"));
		mvc.perform(post(BASE + "/saveData.form").param("nonce", nonce).param("name", "x")).andExpect(content().string("success"));
		mvc.perform(post(BASE + "/saveData.form").param("nonce", nonce).param("name", "x")).andExpect(content().string("F002"));
		mvc.perform(post(BASE + "/saveData.form").param("name", "x")).andExpect(content().string("F001"));
	}

	private static void illegal(ResultActions result) throws Exception {
		result.andExpect(status().isForbidden()).andExpect(content().string("request is illegal"));
	}
}

/*
 * Starts a local HTTP service that greets the form parameter name. It then launches a separate
 * Java process that runs stubs/esb/EsbStub.java on a free port aimed at that service, waits until
 * the process accepts connections, and registers the service code with the bus through EsbAgent.
 * The test posts to the mobile callData endpoint and checks three things: the greeting comes back
 * in the JSON reply, the shared UIComponents.SUCCESS map is left without the result, and an
 * unregistered service code makes the request fail with a ServletException. stop clears the system
 * property set in start and shuts down both servers.
 */
package framework.mobile;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import com.sun.net.httpserver.HttpServer;

import framework.WebTestBase;
import framework.unity.front.agent.EsbAgent;
import framework.web.ui.UIComponents;

/**
 * 移动端服务转发：/web/callService/callData 经服务总线替身(stubs/esb/EsbStub.java)调用登记的服务并带回其结果.
 */
class CallServiceControllerTest extends WebTestBase {

	/**
	 * Greeting service bound to port 0, so the system picks a free port; that port is read back
	 * when the bus is given the service's base URL.
	 */
	private static HttpServer service;

	/**
	 * Child JVM running the bus; stop destroys it only if it was started.
	 */
	private static Process esb;

	@BeforeAll
	static void start() throws Exception {
		// 被转发的服务：按表单参数 name 问候
		service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		service.createContext("/services/mobile/hello", ex -> {
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Takes the text after name= up to the next & and URL-decodes it as UTF-8, so a body
			// of name=abc&x=1 gives abc; without any name= the whole body is used.
			String name = URLDecoder.decode(form.replaceAll(".*name=([^&]*).*", "$1"), StandardCharsets.UTF_8);
			byte[] body = ("{\"result\":\"你好 " + name + "\"}").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			// The length is the byte count of the UTF-8 body rather than its character count,
			// which keeps the Chinese greeting from being cut short.
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		service.start();
		int port;
		// The port is only probed and released here, so the bus process can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		esb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "stubs/esb/EsbStub.java",
				String.valueOf(port), "http://127.0.0.1:" + service.getAddress().getPort() + "/")
				.directory(Paths.get(System.getProperty("basedir", ".")).toFile()).inheritIO().start();
		// Tries to connect every 200 ms for up to 60 seconds, and gives up at once if the bus
		// process has already exited.
		for (long deadline = System.currentTimeMillis() + 60000;;) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				break;
			} catch (IOException e) {
				if (!esb.isAlive() || System.currentTimeMillis() > deadline) {
					throw new IllegalStateException("ESB stand-in did not start", e);
				}
				Thread.sleep(200);
			}
		}
		// The bus URL is published under EsbAgent.URL_KEY before any EsbAgent call is made.
		System.setProperty(EsbAgent.URL_KEY, "http://127.0.0.1:" + port + "/esb");
		Map<String, Object> resource = new HashMap<String, Object>();
		resource.put("id", "MOBILE-RES-HELLO");
		resource.put("code", "mobileService.hello");
		resource.put("content", "services/mobile/hello");
		// Registers code mobileService.hello against the greeting service's path, which the test
		// then addresses by that code.
		new EsbAgent().call("local.register", resource);
	}

	@AfterAll
	static void stop() {
		System.clearProperty(EsbAgent.URL_KEY);
		if (esb != null) {
			esb.destroy();
		}
		if (service != null) {
			service.stop(0);
		}
	}

	@Test
	void callIsRelayedThroughTheBusAndTheAnswerForwarded() throws Exception {
		MockHttpSession session = loginAsAdmin();
		mvc.perform(post("/web/callService/callData.form").session(session)
				.param("parameter", "serviceIdparameterskeymobileService.hellospacenameparameterskey张三"))
				.andExpect(jsonPath("$.jsonArray").value("success")).andExpect(jsonPath("$.result").value("你好 张三"));
		assertFalse(UIComponents.SUCCESS.containsKey("result"), "共用的 SUCCESS 不带转发结果");
		assertThrows(ServletException.class, () -> mvc.perform(post("/web/callService/callData.form").session(session)
				.param("parameter", "serviceIdparameterskeynoSuch.service")));
	}
}

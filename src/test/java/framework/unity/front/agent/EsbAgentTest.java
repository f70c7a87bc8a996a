/*
 * Runs the ESB agent end to end against two live local endpoints: an in-process JDK HTTP server
 * that echoes the form field name back as JSON, and a child JVM running the stub bus script, which
 * is given the echo server's base URL. Setup must start the echo server first, then launch the bus
 * on a free port and wait until it accepts connections. Only then is the bus address published
 * under EsbAgent.URL_KEY for the tests. The main test registers a service code through the bus,
 * calls it, unregisters it and expects the next call to fail; teardown undoes all of this.
 */
package framework.unity.front.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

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

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import framework.common.exception.FrameworkException;
import framework.unity.front.agent.convert.DefaultResponseJsonConvert;
import framework.unity.front.agent.domain.ResultVO;

/**
 * EsbAgent 经 stubs/esb/EsbStub.java(子进程)调用本测试进程内的服务.
 */
class EsbAgentTest {

	/**
	 * Bound to port 0 so the OS picks a free port; the chosen port is read back through getAddress
	 * when the bus is launched.
	 */
	private static HttpServer service;

	/**
	 * Stays null if setup fails before the launch, which is why stop checks it.
	 */
	private static Process esb;

	@BeforeAll
	static void start() throws Exception {
		// 被转发的服务：回显表单参数 name
		service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		service.createContext("/services/demo/hello", ex -> {
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The regex replaces the whole body with the captured value, e.g.
			// "a=1&name=%E5%BC%A0&b=2" becomes the encoded name before decoding; if no name field
			// is present the pattern does not match and the whole body is kept.
			String name = URLDecoder.decode(form.replaceAll(".*name=([^&]*).*", "$1"), StandardCharsets.UTF_8);
			byte[] body = ("{\"result\":\"你好 " + name + "\"}").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			// The length is the UTF-8 byte count, not the character count, because each Chinese
			// character takes three bytes.
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		service.start();

		int port;
		// Binding port 0 and closing the socket at once yields a port number that the child
		// process can then bind itself.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Uses the launcher of the running JDK, and the .java argument uses single-file source
		// launch, so the stub needs no separate compile step.
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		// The arguments are the bus port and the target base URL with a trailing slash. The
		// working directory comes from basedir, or else the current directory, so the relative
		// script path resolves; inheritIO puts the child's output in the test log.
		esb = new ProcessBuilder(java, "stubs/esb/EsbStub.java", String.valueOf(port),
				"http://127.0.0.1:" + service.getAddress().getPort() + "/")
				.directory(Paths.get(System.getProperty("basedir", ".")).toFile()).inheritIO().start();
		waitForPort(port);
		System.setProperty(EsbAgent.URL_KEY, "http://127.0.0.1:" + port + "/esb");
	}

	@AfterAll
	static void stop() {
		// Cleared so later tests in the same JVM do not reach a bus that is being shut down.
		System.clearProperty(EsbAgent.URL_KEY);
		if (esb != null) {
			esb.destroy();
		}
		if (service != null) {
			service.stop(0);
		}
	}

	@Test
	void callsRegisteredServiceThroughTheBus() throws FrameworkException {
		Map<String, Object> resource = new HashMap<String, Object>();
		resource.put("id", "res-1");
		resource.put("code", "demoService.hello");
		// A path relative to the base URL handed to the stub, so the bus forwards to the echo
		// handler above.
		resource.put("content", "services/demo/hello");
		resource.put("enabled", Boolean.TRUE);
		new EsbAgent().call("local.register", resource);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", "张三");
		EsbAgent agent = new EsbAgent(new DefaultResponseJsonConvert());
		// With String.class the raw response body comes back unchanged; with ResultVO.class the
		// converter maps the JSON field result.
		assertEquals("{\"result\":\"你好 张三\"}", agent.call("demoService.hello", params, String.class));
		assertEquals("你好 张三", agent.call("demoService.hello", params, ResultVO.class).getResult());

		Map<String, Object> ids = new HashMap<String, Object>();
		ids.put("id", "res-1");
		new EsbAgent().call("local.unregister", ids);
		// After unregistering by id, the same code is no longer routable and the call fails.
		assertThrows(FrameworkException.class, () -> agent.call("demoService.hello", params, String.class));
	}

	@Test
	void unknownServiceThrows() {
		assertThrows(FrameworkException.class,
				() -> new EsbAgent(new DefaultResponseJsonConvert()).call("noSuch.service", new HashMap<String, Object>(), String.class));
	}

	private static void waitForPort(int port) throws Exception {
		long deadline = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException e) {
				// Fails fast if the child has already exited, rather than polling the full 60
				// seconds; otherwise it retries every 200 ms.
				if (!esb.isAlive() || System.currentTimeMillis() > deadline) {
					throw new IllegalStateException("ESB stand-in did not start", e);
				}
				Thread.sleep(200);
			}
		}
	}
}

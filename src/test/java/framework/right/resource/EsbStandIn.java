/*
 * Starts an in-process HTTP server that answers every /services/ request with its path, a question
 * mark and its raw form body. It then launches stubs/esb/EsbStub.java as a child JVM, giving it a
 * free port and that server's base URL. It waits until the child accepts connections and then
 * publishes the child's /esb URL under EsbAgent.URL_KEY. For example, form name=x sent to
 * /services/res10/report comes back as /services/res10/report?name=x. stop clears the property,
 * ends the child and stops the server.
 */
package framework.right.resource;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ProcessBuilder.Redirect;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpServer;

import framework.unity.front.agent.EsbAgent;

/**
 * 测试用：启动 stubs/esb/EsbStub.java(子进程)，其转发的服务由本进程内的 HTTP 服务应答(回显请求路径与表单)；
 * 系统属性 agent.esb.url 指向它.
 */
class EsbStandIn {

	private final HttpServer service;

	private final Process esb;

	EsbStandIn() throws Exception {
		// Port 0 lets the OS pick the port; the real one is read back from getAddress when the
		// child's command line is built.
		service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		service.createContext("/services/", ex -> {
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = (ex.getRequestURI().getPath() + "?" + form).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		service.start();
		int port;
		// Binding port 0 and closing the socket at once yields a port number that the child is
		// told to listen on.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		esb = new ProcessBuilder(java, "stubs/esb/EsbStub.java", String.valueOf(port), "http://127.0.0.1:" + service.getAddress().getPort() + "/")
				.directory(Paths.get(System.getProperty("basedir", ".")).toFile()).redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start();
		// Polls every 200 ms for up to 60 s until the child's port accepts a connection, and fails
		// early if the child process has already exited.
		long deadline = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				break;
			} catch (IOException e) {
				if (!esb.isAlive() || System.currentTimeMillis() > deadline) {
					throw new IllegalStateException("ESB stand-in did not start", e);
				}
				Thread.sleep(200);
			}
		}
		System.setProperty(EsbAgent.URL_KEY, "http://127.0.0.1:" + port + "/esb");
	}

	/**
	 * Undoes the constructor's work, starting with the system property.
	 */
	void stop() {
		System.clearProperty(EsbAgent.URL_KEY);
		esb.destroy();
		service.stop(0);
	}
}

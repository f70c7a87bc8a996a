// Stand-in for the service bus (ESB) that framework.unity.front.agent.EsbAgent calls; the real bus cannot be had here.
// Run: java stubs/esb/EsbStub.java [port] [appBaseUrl]   (defaults 8091 and http://127.0.0.1:8080/; listens on 127.0.0.1)
// POST /esb, form fields (UTF-8) with serviceId:
//   local.register   keeps code -> content (the resource's service id and URL; id kept for unregister)
//   local.unregister drops the registrations whose id (comma list) or code is posted
//   any other id     POSTs the other fields to the registered URL (relative URLs resolved against appBaseUrl)
//                    and returns that answer as is; an unknown id answers 404 with a JSON error.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class EsbStub {

	/** code -> {id, url} */
	private static final Map<String, String[]> SERVICES = new ConcurrentHashMap<>();

	private static URI appBase;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		String base = args.length > 1 ? args[1] : "http://127.0.0.1:8080/";
		appBase = URI.create(base.endsWith("/") ? base : base + "/");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/esb", EsbStub::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("ESB stand-in on http://127.0.0.1:" + port + "/esb, app base " + appBase);
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				send(ex, 405, "application/json", error("POST only"));
				return;
			}
			Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String serviceId = form.remove("serviceId");
			if ("local.register".equals(serviceId)) {
				String code = form.get("code");
				if (code == null || code.isEmpty() || form.get("content") == null) {
					send(ex, 400, "application/json", error("code and content required"));
					return;
				}
				SERVICES.put(code, new String[] { form.get("id"), form.get("content") });
				send(ex, 200, "application/json", "{\"success\":true}");
			} else if ("local.unregister".equals(serviceId)) {
				String ids = form.getOrDefault("id", "");
				SERVICES.entrySet().removeIf(e -> e.getKey().equals(form.get("code"))
						|| Arrays.asList(ids.split(",")).contains(e.getValue()[0]));
				send(ex, 200, "application/json", "{\"success\":true}");
			} else {
				String[] service = serviceId == null ? null : SERVICES.get(serviceId);
				if (service == null) {
					send(ex, 404, "application/json", error("unknown service: " + serviceId));
					return;
				}
				forward(ex, appBase.resolve(service[1]), form);
			}
		} catch (Exception e) {
			send(ex, 502, "application/json", error(e.toString()));
		}
	}

	private static void forward(HttpExchange ex, URI target, Map<String, String> form) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
					.append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		HttpURLConnection conn = (HttpURLConnection) target.toURL().openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		int status = conn.getResponseCode();
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		byte[] answer = in == null ? new byte[0] : in.readAllBytes();
		String type = conn.getContentType();
		send(ex, status, type == null ? "application/octet-stream" : type, answer);
	}

	private static Map<String, String> parse(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String error(String message) {
		return "{\"success\":false,\"message\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}
}

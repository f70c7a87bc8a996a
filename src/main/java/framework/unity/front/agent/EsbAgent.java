/*
 * Calls a service-bus endpoint over HTTP. call resolves the bus URL, builds a UTF-8 URL-encoded
 * form that starts with serviceId, POSTs it, and returns the reply text or throws a
 * FrameworkException with a code. The typed call reuses the raw call and hands the text to the
 * converter, so every failure comes back as a FrameworkException coded E001 to E004. The agent
 * keeps no state but the converter, and each call opens its own connection.
 */
package framework.unity.front.agent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import framework.common.exception.FrameworkException;
import framework.common.tools.prop.PropertiesUtils;
import framework.unity.front.agent.convert.DefaultResponseJsonConvert;

/**
 * 服务总线(ESB)客户端：把服务编号与参数以表单(UTF-8)POST 到总线地址，应答经转换器转为所需类型.
 * 总线地址取 resource.properties 的 agent.esb.url，可由同名系统属性覆盖.
 */
public class EsbAgent {

	/**
	 * Key looked up first in system properties and then in resource.properties.
	 */
	public static final String URL_KEY = "agent.esb.url";

	private final DefaultResponseJsonConvert convert;

	public EsbAgent() {
		this(new DefaultResponseJsonConvert());
	}

	public EsbAgent(DefaultResponseJsonConvert convert) {
		this.convert = convert;
	}

	/**
	 * 调用服务，返回总线应答原文.
	 */
	public String call(String serviceId, Map<String, Object> params) throws FrameworkException {
		// Java evaluates the default argument first, so resource.properties is read on every call
		// even when the system property is set.
		String url = System.getProperty(URL_KEY, PropertiesUtils.getProperties("resource.properties").getProperty(URL_KEY));
		if (url == null || url.trim().isEmpty()) {
			throw new FrameworkException("E001", "未配置服务总线地址 " + URL_KEY);
		}
		// Form example: serviceId "a b" with params {x=1} gives "serviceId=a+b&x=1", since
		// URLEncoder turns a space into '+'.
		StringBuilder form = new StringBuilder("serviceId=").append(encode(serviceId));
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Entries with a null key or value are left out of the form; other values are sent
				// as String.valueOf text.
				if (entry.getKey() != null && entry.getValue() != null) {
					form.append('&').append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
				}
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// A connection waits at most 10 seconds to connect and 60 seconds for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(60000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			int status = conn.getResponseCode();
			// Statuses from 400 up are read from the error stream, which can be null; read turns
			// that into an empty string.
			String body = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
			if (status >= 400) {
				// The reply text goes into the message so the caller sees what the bus returned.
				throw new FrameworkException("E002", "服务调用失败 " + serviceId + ": HTTP " + status + " " + body);
			}
			return body;
		} catch (IOException e) {
			throw new FrameworkException("E003", "服务调用失败 " + serviceId + ": " + e);
		} finally {
			if (conn != null) {
				// Runs on success and on failure, releasing the connection after each call.
				conn.disconnect();
			}
		}
	}

	/**
	 * 调用服务，应答转为 type(String 为原文).
	 */
	public <T> T call(String serviceId, Map<String, Object> params, Class<T> type) throws FrameworkException {
		String body = call(serviceId, params);
		try {
			// Conversion errors that are runtime exceptions come back as E004 naming the target
			// type.
			return convert.convert(body, type);
		} catch (RuntimeException e) {
			throw new FrameworkException("E004", "服务应答无法转换为 " + type.getName() + ": " + e.getMessage());
		}
	}

	private static String encode(String value) {
		// URLEncoder encodes in the form format, the same one the request's content type declares.
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		// The try-with-resources closes the stream even when reading fails, and the bytes are
		// decoded as UTF-8.
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			input.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}
}

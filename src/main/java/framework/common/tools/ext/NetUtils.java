/*
 * Works out client and server addresses and the application's base URL, from the servlet request
 * and the local network interfaces.
 */
package framework.common.tools.ext;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * 网络工具.
 */
public class NetUtils {

	private static final String[] PROXY_HEADERS = { "x-forwarded-for", "Proxy-Client-IP", "WL-Proxy-Client-IP" };

	/**
	 * 客户端 IP：依次取代理头 x-forwarded-for(第一段)、Proxy-Client-IP、WL-Proxy-Client-IP，最后取 getRemoteAddr().
	 * 注意代理头由客户端提供，可被伪造.
	 */
	public static String getIpAddr(HttpServletRequest request) {
		for (String header : PROXY_HEADERS) {
			String ip = request.getHeader(header);
			// A value of 'unknown' is skipped as if the header were absent.
			if (StringUtils.isNotBlank(ip) && !"unknown".equalsIgnoreCase(ip.trim())) {
				// x-forwarded-for can hold a chain such as 'a, b, c'; only the first entry, 'a',
				// is returned.
				return ip.split(",")[0].trim();
			}
		}
		String ip = request.getRemoteAddr();
		return StringUtils.isBlank(ip) ? "unknown" : ip;
	}

	/**
	 * 服务器本机地址：第一个非回环的 IPv4 地址，取不到时为 InetAddress.getLocalHost()，再不行为 127.0.0.1.
	 */
	public static String getLoaclIpAddr() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Four address bytes means IPv4; interfaces that are down or loopback were
					// already skipped above.
					if (address.getAddress().length == 4 && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			// Any failure while scanning, including SocketException, gives the loopback address.
			return "127.0.0.1";
		}
	}

	/**
	 * 应用根地址：scheme://host:port/contextPath/ (以"/"结尾).
	 */
	public static String getRootPath(HttpServletRequest request) {
		// The port is always appended, even a default one such as 80.
		return new StringBuilder(request.getScheme()).append("://").append(request.getServerName()).append(":")
				.append(request.getServerPort()).append(request.getContextPath()).append("/").toString();
	}
}

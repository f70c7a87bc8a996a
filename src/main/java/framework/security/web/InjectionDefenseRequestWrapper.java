/*
 * Wraps a servlet request so that every parameter value read through getParameter,
 * getParameterValues or getParameterMap is passed through BaseController.encodeToString. Parameter
 * names are left as they are; only values change. Each read encodes afresh from the wrapped
 * request.
 */
package framework.security.web;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import framework.web.controller.BaseController;

/**
 * 请求参数的值转义为HTML实体(转义表见 BaseController.encodeToString)，处理方按需 HtmlUtils.htmlUnescape 还原.
 */
public class InjectionDefenseRequestWrapper extends HttpServletRequestWrapper {

	public InjectionDefenseRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	@Override
	public String getParameter(String name) {
		return BaseController.encodeToString(super.getParameter(name));
	}

	@Override
	public String[] getParameterValues(String name) {
		// Arrays are encoded element by element into a new array, so the wrapped request's arrays
		// are not changed.
		return encode(super.getParameterValues(name));
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		// A new insertion-ordered map is built on each call, keeping the wrapped map's iteration
		// order; changes to it do not reach the request.
		Map<String, String[]> map = new LinkedHashMap<String, String[]>();
		for (Map.Entry<String, String[]> entry : super.getParameterMap().entrySet()) {
			map.put(entry.getKey(), encode(entry.getValue()));
		}
		return map;
	}

	private static String[] encode(String[] values) {
		// A parameter that is absent stays null instead of becoming an empty array.
		if (values == null) {
			return null;
		}
		String[] encoded = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			encoded[i] = BaseController.encodeToString(values[i]);
		}
		return encoded;
	}
}

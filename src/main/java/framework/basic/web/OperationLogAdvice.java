/*
 * Runs after each controller method that returns a body, just before the body is written. It
 * rebuilds the method's argument values from the servlet request and hands them, with the body and
 * the client IP, to ILoggerService.log. Parameters are matched by position to discovered names.
 * Any non-simple parameter instead receives a map of all request parameters. The body always
 * passes through unchanged.
 */
package framework.basic.web;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.MethodParameter;
import org.springframework.core.ParameterNameDiscoverer;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;
import org.springframework.web.util.HtmlUtils;

import framework.basic.service.ILoggerService;
import framework.web.controller.BaseController;

/**
 * 操作日志：返回数据的控制器方法答复前，按其日志格式记下操作(见 ILoggerService.log). 参数 pN 取请求中同名的参数，
 * 对象参数(表单 VO)取全部请求参数(名→首个值)，参数值还原注入防御的转义；r 为答复的数据. 记日志出错不影响答复.
 */
@ControllerAdvice
public class OperationLogAdvice implements ResponseBodyAdvice<Object> {

	private static final Logger LOG = LoggerFactory.getLogger(OperationLogAdvice.class);

	/**
	 * Reads parameter names from compiled metadata; it is shared because it holds no per-request
	 * state.
	 */
	private static final ParameterNameDiscoverer PARAMETER_NAMES = new DefaultParameterNameDiscoverer();

	@Resource
	private ILoggerService loggerService;

	@Override
	public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
		// Any return value backed by a method qualifies, so every such controller response goes to
		// the logger.
		return returnType.getMethod() != null;
	}

	@Override
	public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType contentType,
			Class<? extends HttpMessageConverter<?>> converterType, ServerHttpRequest request, ServerHttpResponse response) {
		// Non-servlet requests skip logging but still get their body back.
		if (request instanceof ServletServerHttpRequest) {
			HttpServletRequest servletRequest = ((ServletServerHttpRequest) request).getServletRequest();
			Method method = returnType.getMethod();
			// May be null when names are not in the compiled class; then simple parameters stay
			// null below.
			String[] names = PARAMETER_NAMES.getParameterNames(method);
			Object[] params = new Object[method.getParameterCount()];
			for (int i = 0; i < params.length; i++) {
				// Any non-simple type gets the form map, HttpServletRequest and Model included;
				// several such parameters each get their own copy.
				if (!BeanUtils.isSimpleValueType(method.getParameterTypes()[i])) {
					Map<String, String> form = new LinkedHashMap<String, String>();
					// Keeps only the first value of each parameter, in request order; an empty
					// value array maps to null.
					servletRequest.getParameterMap().forEach((name, values) -> form.put(name, values.length > 0 ? unescape(values[0]) : null));
					params[i] = form;
				} else if (names != null) {
					// getParameter returns the first value, or null when the request lacks that
					// name.
					params[i] = unescape(servletRequest.getParameter(names[i]));
				}
			}
			try {
				loggerService.log(returnType.getContainingClass(), method.getName(), params, body, BaseController.getIpAddr(servletRequest));
			} catch (Exception e) {
				LOG.warn("操作日志未记下: " + method, e);
			}
		}
		return body;
	}

	/** 请求参数经注入防御转义为 HTML 实体，还原. */
	private static String unescape(String value) {
		// Turns HTML entities back into characters, for example &lt;b&gt; into <b>; null stays
		// null.
		return value == null ? null : HtmlUtils.htmlUnescape(value);
	}
}

/*
 * Spring MVC interceptor that runs before each handler. It strips the context path from the
 * request URI. For paths under /rest/ it looks up the exact path in a fixed table, and the table
 * value picks a branch. Only the fetch branch does any checking; the other mapped endpoints pass
 * straight through. Paths outside /rest/ are never checked.
 */
package framework.unity.oauth.sso.interceptor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.oltu.oauth2.common.exception.OAuthProblemException;
import org.apache.oltu.oauth2.common.message.types.ParameterStyle;
import org.apache.oltu.oauth2.rs.request.OAuthAccessResourceRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import framework.unity.oauth.sso.service.IOAuthService;

/**
 * Guards the /rest/ endpoints. Unknown paths are refused with 403, and fetch needs a valid access
 * token in the body.
 */
public class OAuthRestServiceInterceptor extends HandlerInterceptorAdapter {
	protected Logger log = LoggerFactory.getLogger(getClass());
	@Resource
	private IOAuthService oauthService;
	private final String URL_PATTERN = "/rest/";
	// 服务接口
	private final String AUTHORIZE = "authorize";

	private final String FETCH_RES = "fetch";

	private final String ACCESS_TOKEN = "accessToken";

	private final String TAKE_TOKEN = "takeToken";

	private static final Map<String, String> URLS = new HashMap<String, String>();
	static {
		URLS.put("/rest" + "/authorize", "authorize");
		URLS.put("/rest" + "/accessToken", "accessToken");
		URLS.put("/rest" + "/fetch", "fetch");
		URLS.put("/rest" + "/takeToken", "takeToken");
		URLS.put("/rest" + "/logout", "logout");
	}

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		// Example: context path /app and URI /app/rest/fetch give /rest/fetch. getRequestURI
		// excludes the query string, so matching uses the path only.
		String url = request.getRequestURI().substring(request.getContextPath().length());
		if (url.startsWith(URL_PATTERN)) {
			// Lookup is exact, so /rest/fetch/ with a trailing slash, or /rest/fetch/x, finds no
			// entry and gets 403.
			String controller = URLS.get(url);
			if (controller == null) {
				// server not found
				response.setStatus(HttpServletResponse.SC_FORBIDDEN);
				return false;
			}
			// controller is non-null here, so the switch on a String cannot throw.
			switch (controller) {
			case AUTHORIZE:
				break;
			case ACCESS_TOKEN:
				break;
			case FETCH_RES:
				// Of the mapped endpoints, only fetch is checked here: the token is read from the
				// request body and checked with the OAuth service.
				String accessToken = null;
				try {
					// An OAuthProblemException is only logged at debug level. accessToken then
					// stays null and the check below answers 401.
					accessToken = new OAuthAccessResourceRequest(request, ParameterStyle.BODY).getAccessToken();
				} catch (OAuthProblemException e) {
					log.debug(e.getMessage());
				}
				// isEmpty is tested first, so the OAuth service is never asked about a null or
				// empty token.
				if(StringUtils.isEmpty(accessToken) || !oauthService.checkAccessToken(accessToken)){
					log.error("无效的accessToken");
					response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
					return false;
				}
				break;
			default:
				break;
			}

		}
		// Requests that pass continue to the handler; the adapter's default returns true.
		return super.preHandle(request, response, handler);
	}

	/**
	 * This override and afterCompletion only delegate to the adapter's no-op defaults.
	 */
	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
			ModelAndView modelAndView) throws Exception {
		super.postHandle(request, response, handler, modelAndView);
	}

	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex)
			throws Exception {
		super.afterCompletion(request, response, handler, ex);
	}

}

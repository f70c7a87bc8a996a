/*
 * Servlet filter that requires every non-GET request to carry a nonce, taken from the "nonce"
 * header or, if that header is absent, from the request parameter of the same name. It checks the
 * nonce with the Nonce bean fetched from the Spring web application context in init, passing the
 * request URI and the literal "userid"; a missing or rejected nonce gets a 403 and the chain
 * stops.
 */
package framework.web.filter;

import framework.security.nonce.Nonce;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 验证请求是否合法filter
 * 请求必须包含header:nonce
 */
@Deprecated
public class NonceValidationFilter implements Filter {
	
	/**
	 * Header and parameter name the nonce is read from.
	 */
	public static final String NONCE_KEY = "nonce";

	/**
	 * Set only by init; doFilter relies on init having run first.
	 */
	private Nonce nonceSupport = null;

	public void destroy() {	}

	public void doFilter(ServletRequest request, ServletResponse response,FilterChain chain) throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse resp = (HttpServletResponse) response;
		// GET requests pass with no nonce check at all.
		if("GET".equalsIgnoreCase(req.getMethod())){
			chain.doFilter(request, response);
			return;
		}
		String nonce = req.getHeader(NONCE_KEY);
		if(nonce==null){
			//如果浏览器禁止用户设置header，可以设置参数
			nonce = req.getParameter(NONCE_KEY);
		}
		if(nonce != null){
			String uri = req.getRequestURI();
			String userId = "userid";
			if(!nonceSupport.isValid(nonce, new Object[]{uri,userId})){
				failure(resp);
				return;
			}			
		}else{
			failure(resp);
			return;
		}
		
		chain.doFilter(request, response);
	}
	
	private void failure(HttpServletResponse response){
		response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		try {
			response.getWriter().write("request is illegal");
		} catch (IOException e) {			
			e.printStackTrace();
		}
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		ApplicationContext context =  WebApplicationContextUtils.getRequiredWebApplicationContext(filterConfig.getServletContext());
		this.nonceSupport = context.getBean(Nonce.class);
		if(this.nonceSupport==null){
			throw new ServletException("can't find nonce support");
		}
	}
}

/*
 * Spring MVC interceptor that issues nonces for handler methods marked CreateNonce and checks them
 * on methods marked ValidateNonce. Issuing puts the nonce joined with the handler URL into the
 * "nonce" request attribute and registers a use counter and an expiry time in two shared static
 * maps; validation counts uses against that registration and sends the last allowed use, or an
 * unregistered nonce, to the Nonce bean, answering 403 on failure.
 */
package framework.web.interceptor;

import framework.basic.web.SimpleUserView;
import framework.security.nonce.Nonce;
import framework.web.annotation.CreateNonce;
import framework.web.annotation.ValidateNonce;
import framework.web.controller.BaseController;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 与自定义的注解搭配使用，用于创建和验证nonce拦截器。
 * <p>注意：所有被拦截的方法都被要求为不能为private方法。
 * <p>
 * @see CreateNonce
 * @see ValidateNonce
 *
 */
public class NonceValidationInterceptor extends HandlerInterceptorAdapter {
	
	/**
	 * Nonce to a single entry mapping its allowed use count to the uses seen so far, starting at
	 * 1; the inner maps are plain HashMaps guarded by synchronizing on themselves.
	 */
	private static Map<String,Map<Integer,Integer>> validateDurationMap = new ConcurrentHashMap<>();

	//nonce的过期时刻，创建nonce时顺带清除已过期的登记
	private static Map<String,Long> deadlineMap = new ConcurrentHashMap<>();
	
	@Override
	public boolean preHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler) throws Exception {
		boolean validating = false;
		try{
			HandlerMethod handlerMethod = (HandlerMethod)handler;
			Method method = handlerMethod.getMethod();
			CreateNonce createNonce = method.getAnnotation(CreateNonce.class);
			RequestMapping requestMapping = method.getAnnotation(RequestMapping.class);
			RequestMapping classMapping = handlerMethod.getBean().getClass().getAnnotation(RequestMapping.class);
			ValidateNonce validateNonce = method.getAnnotation(ValidateNonce.class);
			if(createNonce!=null && requestMapping!=null){
				/**
				 * 封装了一种创建nonce的方式，创建nonce需要提供uri和过期时间
				 */
				String path = request.getContextPath();
				String basePath = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+path+"/"+(classMapping!=null?classMapping.value()[0]:"")+requestMapping.value()[0];
				int time = createNonce.time();
				String nonce = createNonce(request, basePath, time);
				request.setAttribute("nonce", nonce+"noceuri"+basePath);
				Map<Integer,Integer> durationCounts = new HashMap<Integer,Integer>();
				durationCounts.put(new Integer(createNonce.duration()), new Integer(1));
				long now = System.currentTimeMillis();
				// Expired entries are swept only here, when a nonce is created; the new nonce is
				// registered after the sweep, so this sweep never drops it.
				for(Map.Entry<String,Long> deadline:deadlineMap.entrySet()){
					if(deadline.getValue()<now){
						validateDurationMap.remove(deadline.getKey());
						deadlineMap.remove(deadline.getKey());
					}
				}
				validateDurationMap.put(nonce, durationCounts);
				// time is in seconds; the default 3600 gives now plus 3,600,000 ms, and the long
				// multiplier keeps large values from overflowing int.
				deadlineMap.put(nonce, now+time*1000L);
			}else if(validateNonce!=null){
				/**
				 * 对合法性进行验证，要求请求hearder中包含nonce信息，否则返回403错误
				 */
				validating = true;
				String nonce = request.getHeader("nonce");
				if(StringUtils.isEmpty(nonce)){
					//如果浏览器禁止用户设置header，可以设置参数
					nonce = request.getParameter("nonce");
				}
				if(!StringUtils.isNotEmpty(nonce)){
					failure(response);
					return false;
				}
				String[] nonceParts = nonce.split("noceuri");
				if(nonceParts.length<2){
					failure(response);
					return false;
				}
				Nonce nonceSupport = WebApplicationContextUtils.getRequiredWebApplicationContext(request.getSession().getServletContext()).getBean(Nonce.class);
				if(nonceSupport==null){
					throw new ServletException("can't find nonce support");
				}
				String token = "userid";//这个地方随便给了,实际需要登陆的东西
				String ip = getIpAddr(request);
				SimpleUserView userView = (SimpleUserView)request.getSession().getAttribute("USER_VIEW");
				//如果没有用户信息,则用ip进行验证,jsp跳转动态页面使用
				if(StringUtils.isNotEmpty(ip)){
					// Token preference: client IP, then the session user's account id, then the
					// literal "userid".
					token = ip;
				}else if(userView!=null){
					//直接触发的没有IP，用userId进行验证
					token = userView.getAccountId();
				}
				
				//验证nonce是否过期,再去验证是否合理
				Boolean isduration = false;
				Map<Integer,Integer> durationCounts = validateDurationMap.get(nonceParts[0]);
				if(durationCounts!=null){
					synchronized(durationCounts){
						for(Integer duration:durationCounts.keySet()){
							//验证次数，如果次数小于允许的次数，就允许访问
							if(durationCounts.get(duration).intValue()==duration.intValue()){
								isduration = true;
							}else{
								durationCounts.put(duration, durationCounts.get(duration)+1);
							}
						}
					}
					//最后一次允许的验证会取走nonce，登记随之清除
					if(isduration){
						validateDurationMap.remove(nonceParts[0]);
						deadlineMap.remove(nonceParts[0]);
					}
				}else{
					// No registration (never created, expired and swept, or already used up)
					// always goes to the full check.
					isduration = true;
				}
				if(isduration){
					if(!nonceSupport.isValid(nonceParts[0], new Object[]{nonceParts[1],token})){
						failure(response);
						return false;
					}
				}
			}
		}catch(Exception e){
			// Any exception while validating, including the ServletException above, becomes a 403;
			// elsewhere, such as a handler that is not a HandlerMethod, the request simply
			// proceeds.
			if(validating){
				failure(response);
				return false;
			}
			return super.preHandle(request, response, handler);
		}
		return super.preHandle(request, response, handler);
	}
	
	/**
	 * 创建nonce，主要是对验证的checked进行封装
	 * @param request
	 * @param uri 请求地址
	 * @param time 表示过期时间
	 * @return
	 */
	public String createNonce(HttpServletRequest request,String uri,int time){
		return BaseController.createNonce(request, uri, time);
	}
	
	/** 
	 * 获取客户端真实IP 
	 * @param request 
	 * @return 
	 */  
	public static String getIpAddr(HttpServletRequest request) {  
		return BaseController.getIpAddr(request);
	}
	
	private void failure(HttpServletResponse response){
		response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		try {
			response.getWriter().write("request is illegal");
		} catch (IOException e) {			
			e.printStackTrace();
		}
	}
}

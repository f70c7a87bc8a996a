/*
 * Spring MVC configurer with no overrides, so it adds only the adapter's empty defaults.
 */
package framework.unity.oauth.sso.interceptor;

import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

public class InterceptorConfig extends WebMvcConfigurerAdapter {
}

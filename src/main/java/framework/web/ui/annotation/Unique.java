/*
 * Field-level marker kept at runtime. url is where the uniqueness check is sent and is empty by
 * default. message defaults to a message key in braces.
 */
package framework.web.ui.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 唯一性校验：前台以 ajax 规则到 url 校验(见 BaseController.fillValidateRule)，服务端不校验.
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Unique {

	String message() default "{javax.validation.constraints.Unique.message}";

	String url() default "";
}

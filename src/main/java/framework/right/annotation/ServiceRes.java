/*
 * Runtime annotation for web service methods. It records the service ID, the owning business
 * system ID, a name, a parameter description, an access URL and a login name, all defaulting to
 * empty strings.
 */
package framework.right.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 服务资源：标注在 web service 方法上，登记其服务编号、所属业务系统与访问地址.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ServiceRes {

	String serviceId() default "";

	String bussinessId() default "";

	String name() default "";

	String parameters() default "";

	String url() default "";

	String loginName() default "";
}

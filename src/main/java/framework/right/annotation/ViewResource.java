/*
 * Runtime annotation for a controller class or page method that marks a view (menu) resource. It
 * carries a name, description, index and title, a code, a super-admin flag, a sort number and an
 * extra value array; every attribute is optional.
 */
package framework.right.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 视图(菜单)资源：标注在 Controller 类或页面方法上，由 ParseAnnotation 扫描登记为功能资源.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface ViewResource {

	String name() default "";

	String description() default "";

	String index() default "";

	String title() default "";

	String code() default "";

	boolean forSuperAdmin() default false;

	String orderNo() default "";

	String[] value() default {};
}

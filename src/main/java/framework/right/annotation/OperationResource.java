/*
 * Runtime annotation for controller operation methods. It holds a display name, a description, the
 * code of the owning view resource, a flag for super-admin-only use and a sort number; every
 * attribute defaults to empty or false.
 */
package framework.right.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 操作资源：标注在 Controller 的操作方法上，viewResCode 为所属视图资源.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OperationResource {

	String name() default "";

	String description() default "";

	String viewResCode() default "";

	boolean forSuperAdmin() default false;

	String orderNo() default "";
}

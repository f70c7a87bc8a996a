/*
 * Field-level runtime marker with the same single size member as CheckBoxValidate. It defaults to
 * one required choice and is readable through reflection.
 */
package framework.web.ui.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 单选框组校验：至少选择 size 个(前台规则 minCheckbox，见 BaseController.fillValidateRule).
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RadioBoxValidate {

	int size() default 1;
}

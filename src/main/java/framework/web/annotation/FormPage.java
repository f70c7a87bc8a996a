/*
 * Runtime annotation naming a default model class, with an optional PagesInfo array that defaults
 * to empty.
 */
package framework.web.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 为所有model添加到一个来源为formBean属性中
 * 标注在<FormPage>的此注解表示默认的Model对象
 * @see PagesInfo
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface FormPage {
	/**
	 * 默认封装的Model对象
	 * @return
	 */
	Class<?> model();
	
	PagesInfo[] pageInfo()	default {};
}

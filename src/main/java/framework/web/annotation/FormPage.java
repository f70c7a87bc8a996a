package framework.web.annotation;

/**
 * 为所有model添加到一个来源为formBean属性中
 * 标注在<FormPage>的此注解表示默认的Model对象
 * @see PagesInfo
 */
public @interface FormPage {
	/**
	 * 默认封装的Model对象
	 * @return
	 */
	Class<?> model();
	
	PagesInfo[] pageInfo()	default {};
}

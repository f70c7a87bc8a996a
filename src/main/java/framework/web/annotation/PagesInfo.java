package framework.web.annotation;

/**
 * 封装model到一个formModelMap中,设置对应模块需要的信息
 * 
 */
public @interface PagesInfo {
	
	/**
	 * 公共型Model对象
	 * 
	 */
	String[] type() default {};
	/**
	 * 此Model对象在FormModel中的名称
	 * 
	 * @return
	 */
	String[] name() default {};
	/**
	 * 其他信息
	 */
	String[] value() default {};

	/**
	 * 通用信息
	 */
	String[] info() default {};
	
}

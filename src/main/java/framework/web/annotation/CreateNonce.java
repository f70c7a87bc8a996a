package framework.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 与RequestMapping配合使用。用于产生nonce
 * <p>标注在方法上，要求方法不能为private
 * <p>
 * @see org.springframework.web.bind.annotation.RequestMapping
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CreateNonce {
	/**
	 * 过期时间(默认一个小时)
	 * @return
	 */
	public int time() default 60*60;
	/**
	 * 允许nonce使用的次数
	 * @return
	 */
	public int duration()default 10;

}

package framework.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 与requestMapping一起使用。 验证客户端是否合法。
 * 验证通过请求hearder的nonce、IP或者userId进行验证。
 * <p>标注在方法上，要求方法不能为private
 * <p>
 * @see org.springframework.web.bind.annotation.RequestMapping
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidateNonce {
}

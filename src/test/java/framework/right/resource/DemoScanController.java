/*
 * Puts view and operation resource annotations on empty handler methods so that an annotation scan
 * has two view resources and two operation resources to read, each with a class-level and a
 * method-level request path.
 */
package framework.right.resource;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import framework.right.annotation.OperationResource;
import framework.right.annotation.ViewResource;

/**
 * 注解扫描的样例(不是 @Controller，不注册到 MVC)：两个视图资源、两个操作资源.
 */
@RequestMapping("/web/res10/demo")
public class DemoScanController {

	/**
	 * The description holds a comma, escaped quotes and an equals sign.
	 */
	@ViewResource(name = "演示页", description = "演示, \"引号\" = 1", orderNo = "3")
	@RequestMapping("/toIndex")
	public String toIndex() {
		return null;
	}

	@ViewResource(name = "另一页", forSuperAdmin = true)
	@RequestMapping({ "/toOther", "/toOther2" })
	public String toOther() {
		return null;
	}

	/**
	 * viewResCode names the toIndex method above in ClassName.method form.
	 */
	@OperationResource(name = "保存", viewResCode = "DemoScanController.toIndex")
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public void save() {
	}

	@OperationResource(name = "删除")
	@RequestMapping("/delete")
	public void delete() {
	}
}

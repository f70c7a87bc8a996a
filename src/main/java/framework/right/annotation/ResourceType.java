/*
 * Resource kinds. Each getName value is the first segment of a permission string, e.g. "function"
 * in function:id:exec.
 */
package framework.right.annotation;

/**
 * 资源类型，名称为权限字符串的第一段(如 function:XxxController.op:exec).
 */
public enum ResourceType {

	FUNCTION("function"), ENTITY("entity"), FIELD("field");

	private final String name;

	private ResourceType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

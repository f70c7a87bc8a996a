package framework.unity.front.agent.domain;

/**
 * 服务应答：result 为服务结果(与 web service 的 ResultVO 同名属性).
 */
public class ResultVO<T> {

	private T result;

	public T getResult() {
		return result;
	}
}

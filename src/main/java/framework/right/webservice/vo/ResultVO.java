/*
 * Serializable REST reply made of a success flag and a typed result, both set only through the
 * constructor and exposed read-only.
 */
package framework.right.webservice.vo;

import java.io.Serializable;

/**
 * rest 服务的返回结果：success 为是否成功，result 为结果(与代理端 framework.unity.front.agent.domain.ResultVO 同名属性).
 */
public class ResultVO<T> implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized replies compatible across compatible class
	 * changes.
	 */
	private static final long serialVersionUID = -2735262421830916329L;

	private boolean success;

	private T result;

	public ResultVO(boolean success, T result) {
		this.success = success;
		this.result = result;
	}

	public boolean isSuccess() {
		return success;
	}

	public T getResult() {
		return result;
	}
}

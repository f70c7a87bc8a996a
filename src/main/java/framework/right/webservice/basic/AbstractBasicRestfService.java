/*
 * Base for REST services that gives each subclass a logger named after its runtime class and a
 * helper that wraps a value as a successful result.
 */
package framework.right.webservice.basic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import framework.right.webservice.vo.ResultVO;

/**
 * rest 服务基类.
 */
public abstract class AbstractBasicRestfService {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/** 成功的结果. */
	protected <T> ResultVO<T> SUCCESS(T result) {
		// Always reports success; no helper here builds a failed result.
		return new ResultVO<T>(true, result);
	}
}

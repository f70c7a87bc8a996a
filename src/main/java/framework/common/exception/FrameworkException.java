/*
 * Checked exception that carries an error code alongside its message and can log both.
 */
package framework.common.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 框架异常：带错误码(如 F001、R999)与错误信息.
 */
public class FrameworkException extends Exception {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(FrameworkException.class);

	private String code;

	public FrameworkException(String code) {
		super(code);
		// With only a code given, the code also serves as the message.
		this.code = code;
	}

	public FrameworkException(String code, String message) {
		super(message);
		this.code = code;
	}

	public FrameworkException(Throwable cause) {
		// The code stays null here, so getCode() returns null.
		super(cause);
	}

	public String getCode() {
		return code;
	}

	public void logError() {
		// Logs the cause's stack trace when there is one, otherwise this exception's own.
		logger.error("[" + code + "] " + getMessage(), getCause() != null ? getCause() : this);
	}
}

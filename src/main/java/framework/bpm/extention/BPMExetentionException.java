/*
 * Unchecked exception carrying only a message, thrown for example when a date condition fails to
 * parse.
 */
package framework.bpm.extention;

/**
 * 流程引擎及其扩展的错误(非受检异常).
 */
public class BPMExetentionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BPMExetentionException(String message) {
		super(message);
	}
}

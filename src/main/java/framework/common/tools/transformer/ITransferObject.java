package framework.common.tools.transformer;

/**
 * 标记接口：传输对象.
 */
public interface ITransferObject {
}

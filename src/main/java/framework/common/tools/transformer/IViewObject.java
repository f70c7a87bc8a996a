package framework.common.tools.transformer;

/**
 * 标记接口：视图对象(VO).
 */
public interface IViewObject {
}

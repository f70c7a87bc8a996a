/*
 * Declares only a serialization id and no properties, so its instances carry no data.
 */
package framework.right.vo;

import framework.common.tools.transformer.IViewObject;

import java.io.Serializable;

/**
 * 密钥管理(OAuthResourceController)的 BaseController 类型参数：机构与业务系统树.
 */
public class BusinessSystemTreeVO implements Serializable, IViewObject {
	private static final long serialVersionUID = -6075285143211954387L;
}

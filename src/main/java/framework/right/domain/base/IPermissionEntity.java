package framework.right.domain.base;

/**
 * 带数据权限的实体：dataOwner 存放数据权限串(如 partition:类全名.recorder=账户ID:exec)；
 * 实现类另有 Account 类型的 recorder 属性(BaseController.hasPermission 按属性名读取).
 */
public interface IPermissionEntity {

	/** 数据权限串，为空时按 recorder 判定. */
	String getDataOwner();
}

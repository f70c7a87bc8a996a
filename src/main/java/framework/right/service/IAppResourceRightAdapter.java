package framework.right.service;

import java.util.Map;

/**
 * 服务资源权限：OAuth 校验服务(checkService)判断令牌所属账户能否调用服务.
 */
public interface IAppResourceRightAdapter {

	/**
	 * serviceId 为服务资源(功能资源 type 4)的编码(bean.method)；账户或其子账户的可用角色授予了该资源(function:资源ID:exec|view)，
	 * 或账户是超级管理员时为 true；没有该服务资源时为 false. serviceParam 不参与判断.
	 */
	boolean checkServiceRight(String accountId, String serviceId, Map<String, Object> serviceParam);
}

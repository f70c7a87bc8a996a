package framework.right.service;

import java.util.List;

import framework.right.domain.AppResource;

/**
 * 注解扫描登记的功能资源(SECURITY_APP_RESOURCE).
 */
public interface IAppResourceMgrService {

	/** 全部功能资源，按层次码、顺序号排序. */
	List<AppResource> getAppResourceList();

	/** id 为空或不存在时为 null. */
	AppResource getAppResourceById(String id);

	/** 把表单中的列(名称、编码、地址、业务系统、备注、类型、影响、特殊授权、扩展、校验、顺序)写到库中的该资源上. */
	AppResource updateAppResource(AppResource appResource);
}

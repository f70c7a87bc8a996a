package framework.bpm.right.service;

import java.util.List;

import framework.bpm.right.domain.Account4bpm;
import framework.bpm.right.domain.Employee4bpm;
import framework.web.table.ITableModel;

/**
 * 流程候选人.
 */
public interface IAccount4bpmService {

	/**
	 * 有账户的员工，按姓名排序. 范围：在机构 orgId(逗号分隔)或其下级、姓名含 name、所在机构类型为 orgType(空的不作条件)；
	 * 候选(有一个不空时满足其一)：有岗位规格 stationSpecIds 的岗位、账户有角色 roleIds、在机构 organizationIds 或其下级、账户为 accountIds(均逗号分隔).
	 */
	List<Employee4bpm> getRightEmployee4bpmsByName(String orgId, String name, String orgType, String stationSpecIds, String roleIds,
			String organizationIds, String accountIds);

	/** 业务处理器 serviceBean 指定的下一节点处理人；不指定(null)时由调用者按候选条件查找. 处理器不能指定处理人，总为 null. */
	List<Account4bpm> getNextActivityActors(String serviceBean);

	/** 姓名或登录名含 name 的账户，按姓名排序. */
	ITableModel seachAccountyByName(String name);
}

package framework.right.dao;

import framework.common.dao.IBaseDAO;
import framework.right.domain.BusinessSystem;

public interface IBusinessSystemDAO extends IBaseDAO<BusinessSystem, String> {

	/** 主账户在该业务系统下有从账户时返回该业务系统，否则为 null. */
	BusinessSystem getBusinessSystemByMasterAccountIdAndSystemId(String masterAccountId, String businessSystemId);
}

package framework.right.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.right.dao.IBusinessSystemDAO;
import framework.right.domain.BusinessSystem;

@Repository
public class BusinessSystemDAO extends RightBasePerssionDAO<BusinessSystem, String> implements IBusinessSystemDAO {

	@Override
	public BusinessSystem getBusinessSystemByMasterAccountIdAndSystemId(String masterAccountId, String businessSystemId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("masterId", masterAccountId);
		params.put("systemId", businessSystemId);
		List<?> systems = getSQLSupportDAO().findListByQueryString(
				"select s from Account a join a.businessSystems s where a.parent.id = :masterId and s.id = :systemId", params);
		return systems.isEmpty() ? null : (BusinessSystem) systems.get(0);
	}
}

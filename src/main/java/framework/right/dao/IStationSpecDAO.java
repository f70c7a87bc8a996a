/*
 * DAO for station specifications. It pages enabled specs, and the caller must add the wildcards to
 * the name value itself.
 */
package framework.right.dao;

import java.util.Map;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.StationSpec;

public interface IStationSpecDAO extends IBaseDAO<StationSpec, String> {

	/** 可用的岗位规格，条件键 name 按 like 匹配(调用方带通配符)，默认按记录日期倒序. */
	PaginationObject<StationSpec> getStationSpecPaginationObjectByParams4HQL(Map<String, Object> params, PaginationParam pp);
}

/*
 * DAO for stations. It offers a filtered, paged query ordered by name; only enabled stations are
 * returned unless withDisabled is true.
 */
package framework.right.dao;

import java.util.Map;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.domain.Station;

public interface IStationDAO extends IBaseDAO<Station, String> {

	/**
	 * 按条件查岗位(默认只取可用的)，按名称排序. 条件键：orgId(所属机构，有此键即按它过滤)、name(模糊)、roleId(授予了该角色)、
	 * specId(岗位规格)、withDisabled(true 含停用的).
	 */
	PaginationObject<Station> getStationPaginationObjectByParams4HQL(Map<String, Object> params, PaginationParam pp);
}

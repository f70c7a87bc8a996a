package framework.basic.dao;

import framework.basic.domain.JMSPhysical;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.Map;

/**
 * Data access for JMSPhysical entities with string ids. Adds paged lookups by a parameter object
 * or by an HQL condition map.
 */
public interface IJMSPhysicalDAO extends IBaseDAO<JMSPhysical, String> {

	/**
	 * Description: 获取物理节点列表分页信息   
	 *  @param param
	 *  @param paginParam
	 *  @return PaginationObject<JMSPhysical>
	 */
	public PaginationObject<JMSPhysical> getJMSPhysicalPaginationObjectByParams(Object param, PaginationParam paginParam);
	
	/**
	 * 获取分页对象，使用HQL
	 * @param parameters
	 * @param paginParam
	 * @return
	 */
	public PaginationObject<JMSPhysical> getJMSPhysicalPaginationObjectByParams4HQL(Map<String, Object>parameters,PaginationParam paginParam);
	
}

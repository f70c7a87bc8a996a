package framework.basic.dao;

import framework.basic.domain.JMSPhysicalType;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.List;
import java.util.Map;

/**
 * Data access for JMSPhysicalType nodes with string ids. The list queries take named parameters
 * from the map: layerOrder for a like match, pid for the parent id, and length for a maximum
 * layer-order length.
 */
public interface IJMSPhysicalTypeDAO extends IBaseDAO<JMSPhysicalType, String> {

	/**
	 * Description: 获取物理节点类型列表分页信息   
	 *  @param param
	 *  @param paginParam
	 *  @return PaginationObject<JMSPhysicalType>
	 */
	public PaginationObject<JMSPhysicalType> getJMSPhysicalTypePaginationObjectByParams(Object param, PaginationParam paginParam);
	
	/**
	 * 获取分页对象，使用HQL
	 * @param parameters
	 * @param paginParam
	 * @return
	 */
	public PaginationObject<JMSPhysicalType> getJMSPhysicalTypePaginationObjectByParams4HQL(Map<String, Object>parameters,PaginationParam paginParam);
	
	/**
	 * 根据layerOrder获取物理节点类型列表
	 * @param parameters
	 * @return
	 */
	List<JMSPhysicalType> getJMSPhysicalTypeListBylayerOrder(Map<String, Object> parameters);
	
	/**
	 * 根据父ID获取物理节点类型列表
	 * @param parameters
	 * @return
	 */
	List<JMSPhysicalType> getJMSPhysicalTypeListByPid(Map<String, Object> parameters);
	
	/**
	 * 获取全部或根据sql层次获取物理节点类型列表
	 * @return
	 */
	List<JMSPhysicalType> getJMSPhysicalTypeList(Map<String, Object> parameters);
	
	/**
	 * 获取最新物理节点类型ID列表
	 * @return
	 */
	List<JMSPhysicalType> getLastestList(Map<String, Object> parameters);
}

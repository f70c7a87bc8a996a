package framework.basic.service;

import framework.basic.domain.JMSPhysicalType;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tools.query.builder.QueryBuilder;

import java.util.List;
import java.util.Map;

/**
 * Service for the JMSPhysicalType tree, which can be read whole, by parent id, or by layerOrder
 * prefix.
 */
public interface IJMSPhysicalTypeService {

	/**
	 * 功能描述：根据JMSPhysicalType 的id 获取 JMSPhysicalType
	 */
	public abstract JMSPhysicalType getJMSPhysicalTypeById(
			String jMSPhysicalTypeid);

	/**
	 * 功能描述：获取查询构造器QueryBuilder
	 * 
	 * @return
	 */
	public abstract QueryBuilder getJMSPhysicalTypeQueryBuilder();

	/**
	 * Returns the types whose layerOrder starts with the given value. The implementation appends
	 * '%' itself, so callers pass the bare prefix.
	 */
	public List<JMSPhysicalType> getJMSPhysicalTypeListByLayerOrder(
			String layerOrder);

	/**
	 * 功能描述：获取树形分类树
	 * 
	 * @return
	 */
	public abstract List<JMSPhysicalType> getJMSPhysicalTypeList(
			Map<String, Object> paraMap) throws Exception;

	/**
	 * 功能描述：获取分类树 实体的树形分类树
	 * 
	 * @return
	 */
	public abstract List<JMSPhysicalType> getJMSPhysicalTypeList()
			throws Exception;

	/**
	 * 功能描述：根据父Id获取 实体 的分类子树
	 * 
	 * @return
	 */
	public abstract List<JMSPhysicalType> getJMSPhysicalTypeListByPid(
			String Pid) throws Exception;

	/**
	 * 根据父节点获取当前节点最新的子节点，
	 * 
	 * @param pid
	 * @return
	 * @throws Exception
	 */
	public abstract JMSPhysicalType getLastestChildByPid(String pid)
			throws Exception;

	/**
	 * 根据条件获取 JMSPhysicalType 分页查询对象
	 * 
	 * @param condition
	 * @param paginParam
	 * @return
	 */
	public abstract PaginationObject<JMSPhysicalType> getJMSPhysicalTypePaginationObjectByParams(
			Object condition, PaginationParam paginParam);

	/**
	 * 根据条件获取JMSPhysicalType分页查询对象 可以使用HQL变量语法例如'=:name' or 'like :name'
	 * 
	 * @param paraMap
	 * @param paginParam
	 * @return
	 */
	public abstract PaginationObject<JMSPhysicalType> getJMSPhysicalTypePaginationObjectByParams4HQL(
			Map<String, Object> paraMap, PaginationParam paginParam);

	/**
	 * 功能描述：添加一个JMSPhysicalType实体
	 */
	public abstract JMSPhysicalType saveJMSPhysicalType(
			JMSPhysicalType jMSPhysicalTypeTemp);

	/**
	 * 功能描述：更新一个JMSPhysicalType实体
	 */
	public abstract JMSPhysicalType updateJMSPhysicalType(
			JMSPhysicalType jMSPhysicalTypeTemp);

	/**
	 * 功能描述：批量删除JMSPhysicalType
	 */
	public abstract void deleteJMSPhysicalTypeByIds(String... jMSPhysicalTypeIds);

}

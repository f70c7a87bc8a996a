/*
 * Contract for JMSPhysical records: lookup by id, a query builder, and two paged queries. One
 * paged query takes a condition object; the other takes a parameter map whose keys match HQL named
 * parameters such as ':name'. It also covers saving, updating and batch deleting by ids.
 */
package framework.basic.service;

import framework.basic.domain.JMSPhysical;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tools.query.builder.QueryBuilder;

import java.util.Map;

/**
 * Deletion takes varargs ids so that one call can remove several records. JMSPhysicalService
 * implements this contract and runs each write in its own transaction.
 */
public interface IJMSPhysicalService {

    /**
     * 功能描述：根据JMSPhysical 的id 获取 JMSPhysical
     */
    public abstract JMSPhysical getJMSPhysicalById(String jMSPhysicalId);
    
    /**
	 * 功能描述：获取查询构造器QueryBuilder
	 * @return
	 */
	public abstract QueryBuilder getJMSPhysicalQueryBuilder();

    /**
     * 根据条件获取JMSPhysical分页查询对象
     * @param condition
     * @param paginParam
     * @return
     */
	public abstract PaginationObject<JMSPhysical> getJMSPhysicalPaginationObjectByParams(
			Object condition, PaginationParam paginParam);
    
	/**
	 * 根据条件获取JMSPhysical分页查询对象
	 * 可以使用HQL变量语法例如'=:name' or 'like :name'
	 * @param paraMap
	 * @param paginParam
	 * @return
	 */
	public abstract PaginationObject<JMSPhysical> getJMSPhysicalPaginationObjectByParams4HQL(
			Map<String, Object> paraMap,PaginationParam paginParam);

    /**
     * 功能描述：添加一个JMSPhysical实体
     */
    public abstract JMSPhysical saveJMSPhysical(JMSPhysical jMSPhysicalTemp);

    /**
     * 功能描述：更新一个JMSPhysical实体
     */
    public abstract JMSPhysical updateJMSPhysical(JMSPhysical jMSPhysicalTemp);

    /**
     * 功能描述：批量删除JMSPhysical
     */
    public abstract void deleteJMSPhysicalByIds(String ... jMSPhysicalIds);
    
}

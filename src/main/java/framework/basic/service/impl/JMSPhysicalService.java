/*
 * Thin layer over IJMSPhysicalDAO for JMSPhysical records. Reads and paged queries go straight to
 * the DAO. Save, update and delete each run in a transaction that rolls back on any Exception,
 * checked ones included.
 */
package framework.basic.service.impl;

import framework.basic.dao.IJMSPhysicalDAO;
import framework.basic.domain.JMSPhysical;
import framework.basic.service.IJMSPhysicalService;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tools.query.builder.QueryBuilder;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class JMSPhysicalService implements IJMSPhysicalService {

	/**
	 * Every read and write delegates to this DAO; the service adds only id clearing on save and
	 * the transaction boundaries.
	 */
	@Resource
	private IJMSPhysicalDAO jMSPhysicalDAO;

	/**
	 * 功能描述：根据JMSPhysical 的id 获取 JMSPhysical
	 */
	@Override
	public JMSPhysical getJMSPhysicalById(String jMSPhysicalId) {
		return jMSPhysicalDAO.get(jMSPhysicalId);
	}

	/**
	 * 功能描述：获取查询构造器QueryBuilder
	 * 
	 * @return
	 */
	@Override
	public QueryBuilder getJMSPhysicalQueryBuilder() {
		return jMSPhysicalDAO.createQueryBuilder();
	}

	/**
	 * 根据条件获取JMSPhysical分页查询对象
	 * 
	 * @param condition
	 * @param paginParam
	 * @return
	 */
	@Override
	public PaginationObject<JMSPhysical> getJMSPhysicalPaginationObjectByParams(
			Object condition, PaginationParam paginParam) {
		return jMSPhysicalDAO.getJMSPhysicalPaginationObjectByParams(condition,
				paginParam);
	}

	/**
	 * 根据条件获取JMSPhysical分页查询对象
	 * 可以使用HQL变量语法例如'=:name' or 'like :name'
	 * @param paraMap
	 * @param paginParam
	 * @return
	 */
	@Override
	public PaginationObject<JMSPhysical> getJMSPhysicalPaginationObjectByParams4HQL(
			Map<String, Object> paraMap,PaginationParam paginParam) {
		return jMSPhysicalDAO.getJMSPhysicalPaginationObjectByParams4HQL(
				paraMap,paginParam);
	}

	/**
	 * 功能描述：添加一个JMSPhysical实体
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public JMSPhysical saveJMSPhysical(JMSPhysical jMSPhysicalTemp) {
		// Any id the caller supplies is discarded before the DAO save; changes to an existing
		// record go through updateJMSPhysical instead.
		jMSPhysicalTemp.setId(null);
		return jMSPhysicalDAO.save(jMSPhysicalTemp);

	}

	/**
	 * 功能描述：更新一个JMSPhysical实体
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public JMSPhysical updateJMSPhysical(JMSPhysical jMSPhysicalTemp) {
		return jMSPhysicalDAO.update(jMSPhysicalTemp);
	}

	/**
	 * 功能描述：批量删除JMSPhysical
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteJMSPhysicalByIds(String... jMSPhysicalIds) {
		// The whole id array goes to the DAO in one call inside one transaction, so an exception
		// while removing any id rolls back the batch.
		jMSPhysicalDAO.removeById(jMSPhysicalIds);
	}

}

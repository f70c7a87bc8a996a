/*
 * Service over IJMSPhysicalTypeDAO for a tree of JMSPhysicalType categories. Tree reads build a
 * parameter map (pid, layerOrder, or an empty one) and hand it to the matching DAO query. Paged
 * queries and lookups by id pass straight through. Writes run in transactions that roll back on
 * any Exception, and saving clears the id first.
 */
package framework.basic.service.impl;

import framework.basic.dao.IJMSPhysicalTypeDAO;
import framework.basic.domain.JMSPhysicalType;
import framework.basic.service.IJMSPhysicalTypeService;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tools.query.builder.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class JMSPhysicalTypeService implements IJMSPhysicalTypeService {

	/**
	 * The only data source; every method delegates to it.
	 */
	@Resource
	private IJMSPhysicalTypeDAO jMSPhysicalTypeDAO;

	/**
	 * 功能描述：根据JMSPhysicalType 的id 获取 JMSPhysicalType
	 */
	@Override
	public JMSPhysicalType getJMSPhysicalTypeById(String jMSPhysicalTypeid) {
		return jMSPhysicalTypeDAO.get(jMSPhysicalTypeid);
	}

	/**
	 * 功能描述：获取查询构造器QueryBuilder
	 * 
	 * @return
	 */
	@Override
	public QueryBuilder getJMSPhysicalTypeQueryBuilder() {
		return jMSPhysicalTypeDAO.createQueryBuilder();
	}

	/**
	 * Returns the types whose layer order begins with the given code, by passing the DAO a prefix
	 * pattern instead of an exact value.
	 */
	@Override
	public List<JMSPhysicalType> getJMSPhysicalTypeListByLayerOrder(
			String layerOrder) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		// The trailing % wildcard turns "0001" into "0001%", which in a LIKE match covers that
		// node and every layer code below it. A null argument becomes the literal "null%".
		parameters.put("layerOrder", layerOrder + "%");
		return jMSPhysicalTypeDAO
				.getJMSPhysicalTypeListBylayerOrder(parameters);
	}

	/**
	 * 功能描述：获取树形分类树
	 * 
	 * @return
	 */
	@Override
	public List<JMSPhysicalType> getJMSPhysicalTypeList() throws Exception {
		// An empty parameter map asks the DAO list query for types with no filter values.
		List<JMSPhysicalType> sourcelist = jMSPhysicalTypeDAO
				.getJMSPhysicalTypeList(new HashMap<String, Object>());
		return sourcelist;
	}

	/**
	 * This runs the same DAO query as the no-argument form, with the caller's map passed through
	 * unchanged.
	 */
	@Override
	public List<JMSPhysicalType> getJMSPhysicalTypeList(
			Map<String, Object> parameters) throws Exception {
		List<JMSPhysicalType> sourcelist = jMSPhysicalTypeDAO
				.getJMSPhysicalTypeList(parameters);

		return sourcelist;
	}

	/**
	 * 功能描述：根据父Id获取 实体 的分类子树
	 * 
	 * @param pid
	 * @return
	 */
	@Override
	public List<JMSPhysicalType> getJMSPhysicalTypeListByPid(String pid)
			throws Exception {
		// The parent id is passed under the key pid.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("pid", pid);
		List<JMSPhysicalType> sourcelist = jMSPhysicalTypeDAO
				.getJMSPhysicalTypeListByPid(parameters);

		return sourcelist;
	}

	/**
	 * 根据父节点获取当前节点最新的子节点，
	 * 
	 * @param pid
	 * @return
	 * @throws Exception
	 */
	@Override
	public JMSPhysicalType getLastestChildByPid(String pid) throws Exception {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("pid", pid);
		List<JMSPhysicalType> sourcelist = jMSPhysicalTypeDAO
				.getLastestList(parameters);
		// Only the first element of the DAO's list is taken, so which child counts as latest
		// depends on that query's ordering. A null or empty result, such as for a parent with no
		// children, yields null.
		if (sourcelist != null && sourcelist.size() > 0)
			return sourcelist.get(0);
		else
			return null;
	}

	/**
	 * 根据条件获取 JMSPhysicalType 分页查询对象
	 * 
	 * @param condition
	 * @param paginParam
	 * @return
	 */
	@Override
	public PaginationObject<JMSPhysicalType> getJMSPhysicalTypePaginationObjectByParams(
			Object condition, PaginationParam paginParam) {
		return jMSPhysicalTypeDAO.getJMSPhysicalTypePaginationObjectByParams(
				condition, paginParam);
	}

	/**
	 * 根据条件获取JMSPhysicalType分页查询对象
	 * 可以使用HQL变量语法例如'=:name' or 'like :name'
	 * @param paraMap
	 * @param paginParam
	 * @return
	 */
	@Override
	public PaginationObject<JMSPhysicalType> getJMSPhysicalTypePaginationObjectByParams4HQL(
			Map<String, Object> paraMap,PaginationParam paginParam) {
		return jMSPhysicalTypeDAO.getJMSPhysicalTypePaginationObjectByParams4HQL(
				paraMap,paginParam);
	}

	/**
	 * 功能描述：添加一个JMSPhysicalType实体
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public JMSPhysicalType saveJMSPhysicalType(
			JMSPhysicalType jMSPhysicalTypeTemp) {
		// Any id the caller supplies is dropped before saving, as in JMSPhysicalService.
		jMSPhysicalTypeTemp.setId(null);
		return jMSPhysicalTypeDAO.save(jMSPhysicalTypeTemp);

	}

	/**
	 * 功能描述：更新一个JMSPhysicalType实体
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public JMSPhysicalType updateJMSPhysicalType(
			JMSPhysicalType jMSPhysicalTypeTemp) {
		// The update runs in its own transaction and returns whatever the DAO update returns.
		return jMSPhysicalTypeDAO.update(jMSPhysicalTypeTemp);
	}

	/**
	 * 功能描述：批量删除JMSPhysicalType
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteJMSPhysicalTypeByIds(String... jMSPhysicalTypeIds) {
		// All ids go to the DAO in one call inside one transaction, so an exception rolls back the
		// whole batch.
		jMSPhysicalTypeDAO.removeById(jMSPhysicalTypeIds);
	}

}

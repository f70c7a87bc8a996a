package framework.common.dao;

/**
 * 不限实体类型的通用DAO.
 */
public interface IBaseDAONotGeneric {

	/**
	 * 按主键取实体.
	 * 
	 * @param entityClass 实体类
	 * @param id 主键
	 * @return 实体，没有时为null
	 */
	Object get(Class<?> entityClass, String id);
}

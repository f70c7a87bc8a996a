/*
 * Declares lookup of a single SystemVar by its key, beyond generic IBaseDAO operations.
 */
package framework.basic.dao;

import framework.basic.domain.SystemVar;
import framework.common.dao.IBaseDAO;

public interface ISystemVarDAO extends IBaseDAO<SystemVar, String> {

	/** 键为 key 的系统变量，没有时为 null. */
	SystemVar getSystemVarByKey(String key);
}

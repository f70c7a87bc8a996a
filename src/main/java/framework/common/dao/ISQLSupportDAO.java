package framework.common.dao;

import java.util.List;
import java.util.Map;

/**
 * 按HQL语句查询的辅助DAO，由 DAO 的 getSQLSupportDAO() 取得.
 * <p>
 * 参数按名称绑定，只绑定语句中声明了的参数，Map中多余的键不影响查询.
 */
@SuppressWarnings("rawtypes")
public interface ISQLSupportDAO {

	/**
	 * 分页查询. pageSize大于0时取第pageNum页(从0开始)，否则(如 -1,-1)取全部记录；
	 * 总记录数由语句导出的count查询得到. 不追加paginParam中的排序，排序由语句自己的order by决定.
	 */
	PaginationObject findPaginationObjectByQueryString(String hql, Map<String, Object> params, PaginationParam paginParam);

	/**
	 * 不分页查询.
	 */
	List findListByQueryString(String hql, Map<String, Object> params);
}

/*
 * Declares reading and removing the Portlet rows owned by one account in one business system; both
 * methods take that owner as named values in a map.
 */
package framework.basic.dao;

import java.util.List;
import java.util.Map;

import framework.basic.domain.Portlet;
import framework.common.dao.IBaseDAO;

public interface IPortletDAO extends IBaseDAO<Portlet, String> {

	/** 账户(accountId)在业务系统(businessSystemCode)中的小窗口，按创建时间排序：容器在前. */
	List<Portlet> getPortletListByParams4HQL(Map<String, Object> parameters);

	/** 删除账户(accountId)在业务系统(businessSystemCode)中的全部小窗口. */
	int deletePortletListByBusinessSystemCodeAndAccountId(Map<String, Object> parameters);
}

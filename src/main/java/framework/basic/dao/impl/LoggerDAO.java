/*
 * Pages Logger records with the HQL that LogFormatDAO.conditionQuery builds from the Logger
 * metamodel.
 */
package framework.basic.dao.impl;

import java.util.Map;

import org.springframework.stereotype.Repository;

import framework.basic.dao.ILoggerDAO;
import framework.basic.domain.Logger;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class LoggerDAO extends RightBasePerssionDAO<Logger, String> implements ILoggerDAO {

	@SuppressWarnings("unchecked")
	@Override
	public PaginationObject<Logger> getLoggerPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {
		// operateTime is the last, descending order, so after any requested orders newer
		// operations come first.
		return getSQLSupportDAO().findPaginationObjectByQueryString(LogFormatDAO.conditionQuery(
				entityManager.getMetamodel().entity(entityClass), parameters, paginParam, "operateTime"), parameters, paginParam);
	}
}

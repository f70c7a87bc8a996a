/*
 * DAO contract for Yearplan entities with String ids, adding nothing to IBaseDAO.
 */
package framework.bpm.dao;

import framework.bpm.domain.Yearplan;
import framework.common.dao.IBaseDAO;

public interface IYearplanDAO extends IBaseDAO<Yearplan, String> {
}

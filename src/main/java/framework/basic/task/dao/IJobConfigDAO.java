/*
 * DAO contract for JobConfig entities with String ids, adding nothing to IBaseDAO.
 */
package framework.basic.task.dao;

import framework.basic.task.domain.JobConfig;
import framework.common.dao.IBaseDAO;

public interface IJobConfigDAO extends IBaseDAO<JobConfig, String> {
}

/*
 * Repository for JobConfig that takes all its behaviour from RightBasePerssionDAO with String ids
 * and exposes it as IJobConfigDAO.
 */
package framework.basic.task.dao.impl;

import framework.basic.task.dao.IJobConfigDAO;
import framework.basic.task.domain.JobConfig;
import framework.right.dao.impl.RightBasePerssionDAO;

import org.springframework.stereotype.Repository;

@Repository
public class JobConfigDAO extends RightBasePerssionDAO<JobConfig, String> implements IJobConfigDAO {
}

/*
 * Contract for fetching job configurations as a list.
 */
package framework.basic.task.service;

import framework.basic.task.domain.JobConfig;

import java.util.List;

public interface ITaskQuartzService {
	public List<JobConfig> getAllJobConfig();
}

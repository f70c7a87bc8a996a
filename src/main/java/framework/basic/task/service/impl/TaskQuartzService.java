/*
 * Serves job configurations from the DAO and subscribes to the "pollingDataChange" bus hint that
 * TaskJob sends, running the event's executer for each message.
 */
package framework.basic.task.service.impl;

import framework.basic.task.dao.IJobConfigDAO;
import framework.basic.task.domain.JobConfig;
import framework.basic.task.event.Event;
import framework.basic.task.service.ITaskQuartzService;

import java.util.List;

import javax.annotation.Resource;

import org.rribbit.Listener;
import org.springframework.stereotype.Service;

@Service
public class TaskQuartzService implements ITaskQuartzService {
	@Resource
	private IJobConfigDAO jobConfigDAO;

	@Override
	public List<JobConfig> getAllJobConfig() {
		return jobConfigDAO.list(null);
	}
	
	@Listener(hint = "pollingDataChange")
	public void listener(Event event) throws Exception {
			// Exceptions thrown by run propagate to the bus caller.
			event.getJobExecuter().run();
	}

}

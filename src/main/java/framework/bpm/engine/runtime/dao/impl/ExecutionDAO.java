package framework.bpm.engine.runtime.dao.impl;

import org.springframework.stereotype.Repository;

import framework.bpm.engine.runtime.dao.IExecutionDAO;
import framework.bpm.engine.runtime.domain.Execution;
import framework.right.dao.impl.RightBasePerssionDAO;

@Repository
public class ExecutionDAO extends RightBasePerssionDAO<Execution, String> implements IExecutionDAO {
}

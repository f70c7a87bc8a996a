package framework.bpm.engine.runtime.dao;

import framework.bpm.engine.runtime.domain.Execution;
import framework.common.dao.IBaseDAO;

public interface IExecutionDAO extends IBaseDAO<Execution, String> {
}

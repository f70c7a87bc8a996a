package framework.right.dao;

import framework.common.dao.IBaseDAO;
import framework.right.domain.Employee;

public interface IEmployeeDAO extends IBaseDAO<Employee, String> {
}

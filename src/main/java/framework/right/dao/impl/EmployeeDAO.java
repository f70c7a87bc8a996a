package framework.right.dao.impl;

import org.springframework.stereotype.Repository;

import framework.right.dao.IEmployeeDAO;
import framework.right.domain.Employee;

@Repository
public class EmployeeDAO extends RightBasePerssionDAO<Employee, String> implements IEmployeeDAO {
}

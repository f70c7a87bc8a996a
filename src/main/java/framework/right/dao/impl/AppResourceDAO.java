package framework.right.dao.impl;

import org.springframework.stereotype.Repository;

import framework.right.dao.IAppResourceDAO;
import framework.right.domain.AppResource;

@Repository
public class AppResourceDAO extends RightBasePerssionDAO<AppResource, String> implements IAppResourceDAO {
}

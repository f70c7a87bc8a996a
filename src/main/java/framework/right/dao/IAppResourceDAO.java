package framework.right.dao;

import framework.common.dao.IBaseDAO;
import framework.right.domain.AppResource;

public interface IAppResourceDAO extends IBaseDAO<AppResource, String> {
}

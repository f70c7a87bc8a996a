package framework.basic.dao.impl;

import framework.common.dao.impl.AbstractBaseDAO;

import java.io.Serializable;

/**
 * 默认数据源上的DAO基类(OAuth等)；与 RightBasePerssionDAO 使用同一个数据源.
 */
public abstract class DefaultDataSourceDAO<T, ID extends Serializable> extends AbstractBaseDAO<T, ID> {
}

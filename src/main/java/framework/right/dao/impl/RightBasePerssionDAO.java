package framework.right.dao.impl;

import framework.common.dao.impl.AbstractBaseDAO;

import java.io.Serializable;

/**
 * 权限、基础、移动、流程等模块DAO的基类，使用主数据源(见 applicationContext.xml).
 */
public abstract class RightBasePerssionDAO<T, ID extends Serializable> extends AbstractBaseDAO<T, ID> {
}

package framework.right.service;

/**
 * 机构管理.
 */
public interface IOrganMgrService {
}

package framework.right.service;

public interface IBusinessSystemMgrService {
}

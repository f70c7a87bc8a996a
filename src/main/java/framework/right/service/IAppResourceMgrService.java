package framework.right.service;

public interface IAppResourceMgrService {
}

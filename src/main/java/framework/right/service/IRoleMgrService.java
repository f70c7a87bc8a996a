package framework.right.service;

public interface IRoleMgrService {
}

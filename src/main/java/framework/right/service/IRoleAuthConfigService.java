package framework.right.service;

public interface IRoleAuthConfigService {
}

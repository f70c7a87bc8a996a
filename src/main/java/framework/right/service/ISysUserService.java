package framework.right.service;

public interface ISysUserService {
}

package framework.right.service;

public interface IAuthorizeService {
}

package framework.right.service;

public interface IMenuService {
}

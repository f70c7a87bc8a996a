package framework.right.service;

public interface IModuleService {
}

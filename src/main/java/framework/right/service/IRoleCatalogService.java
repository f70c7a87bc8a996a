package framework.right.service;

public interface IRoleCatalogService {
}

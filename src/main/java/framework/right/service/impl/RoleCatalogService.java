package framework.right.service.impl;

import org.springframework.stereotype.Service;

import framework.right.service.IRoleCatalogService;

@Service
public class RoleCatalogService implements IRoleCatalogService {
}

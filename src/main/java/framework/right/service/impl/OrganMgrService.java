package framework.right.service.impl;

import org.springframework.stereotype.Service;

import framework.right.service.IOrganMgrService;

@Service
public class OrganMgrService implements IOrganMgrService {
}

package framework.right.service.impl;

import org.springframework.stereotype.Service;

import framework.right.service.IAppResourceMgrService;

@Service
public class AppResourceMgrService implements IAppResourceMgrService {
}

package framework.right.service.impl;

import org.springframework.stereotype.Service;

import framework.right.service.IBusinessSystemMgrService;

@Service
public class BusinessSystemMgrService implements IBusinessSystemMgrService {
}

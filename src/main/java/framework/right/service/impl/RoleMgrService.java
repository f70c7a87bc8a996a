package framework.right.service.impl;

import org.springframework.stereotype.Service;

import framework.right.service.IRoleMgrService;

@Service
public class RoleMgrService implements IRoleMgrService {
}

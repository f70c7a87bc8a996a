package framework.right.service.impl;

import org.springframework.stereotype.Service;

import framework.right.service.IRoleAuthConfigService;

@Service
public class RoleAuthConfigService implements IRoleAuthConfigService {
}

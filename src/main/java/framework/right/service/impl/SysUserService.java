package framework.right.service.impl;

import org.springframework.stereotype.Service;

import framework.right.service.ISysUserService;

@Service
public class SysUserService implements ISysUserService {
}

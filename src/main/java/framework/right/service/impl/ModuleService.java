package framework.right.service.impl;

import org.springframework.stereotype.Service;

import framework.right.service.IModuleService;

@Service
public class ModuleService implements IModuleService {
}

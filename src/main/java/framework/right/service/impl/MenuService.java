package framework.right.service.impl;

import org.springframework.stereotype.Service;

import framework.right.service.IMenuService;

@Service
public class MenuService implements IMenuService {
}

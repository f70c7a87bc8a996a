package framework.right.service.impl;

import org.springframework.stereotype.Service;

import framework.right.service.IShortcutMenuService;

@Service
public class ShortcutMenuService implements IShortcutMenuService {
}

package framework.right.service;

public interface IShortcutMenuService {
}

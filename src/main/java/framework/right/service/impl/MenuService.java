/*
 * Menu service: pages the menus of a module and saves, updates and deletes menus. Before writing,
 * resolveReferences replaces the id-only module and app resource objects with loaded entities. A
 * new menu without an order number is placed after its siblings in the same module. Deleting first
 * removes the users' shortcut entries for the menus, then the menus.
 */
package framework.right.service.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.right.dao.IAppResourceDAO;
import framework.right.dao.IMenuDAO;
import framework.right.dao.IModuleDAO;
import framework.right.dao.IUserShortcutMenuDAO;
import framework.right.domain.Menu;
import framework.right.service.IMenuService;

@Service
public class MenuService implements IMenuService {

	@Resource
	private IMenuDAO menuDAO;

	@Resource
	private IModuleDAO moduleDAO;

	@Resource
	private IAppResourceDAO appResourceDAO;

	@Resource
	private IUserShortcutMenuDAO userShortcutMenuDAO;

	@Override
	public PaginationObject<Menu> getPaginationObjectByParams4HQL(Map<String, Object> conditions, PaginationParam paginParam) {
		// Only the moduleId condition is used; other keys in conditions are ignored, and a missing
		// key passes null.
		return menuDAO.getMenusByModuleId((String) conditions.get("moduleId"), paginParam);
	}

	@Override
	public Menu getById(String id) {
		return menuDAO.get(id);
	}

	@Override
	public List<Menu> getByIds(List<String> ids) {
		return menuDAO.getByIds(ids);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Menu save(Menu menu) {
		resolveReferences(menu);
		// The order number is one more than the largest sibling order, with a missing order
		// counted as 0. For example, siblings with 1, 4 and none give 5. A menu with no module,
		// whose module id matched nothing, or with no siblings gets 1.
		if (menu.getOrderNo() == null) {
			int max = 0;
			if (menu.getModule() != null) {
				for (Menu sibling : menuDAO.getMenusByModuleId(menu.getModule().getId(), null).getResultList()) {
					max = Math.max(max, sibling.getOrderNo() == null ? 0 : sibling.getOrderNo());
				}
			}
			menu.setOrderNo(max + 1);
		}
		return menuDAO.save(menu);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Menu update(Menu menu) {
		resolveReferences(menu);
		return menuDAO.update(menu);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteById(String... ids) {
		// Shortcuts are deleted before the menus, in the same transaction, so no shortcut row is
		// left referring to a removed menu.
		userShortcutMenuDAO.deleteByMenuIds(Arrays.asList(ids));
		menuDAO.removeById(ids);
	}

	/** 表单只带来模块与资源的 id：换成已有的实体(不存在时为 null). */
	private void resolveReferences(Menu menu) {
		if (menu.getModule() != null) {
			menu.setModule(moduleDAO.get(menu.getModule().getId()));
		}
		if (menu.getAppResource() != null) {
			menu.setAppResource(appResourceDAO.get(menu.getAppResource().getId()));
		}
	}
}

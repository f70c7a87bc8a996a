/*
 * Module service: builds the system/module tree, pages a node's children, and saves, updates and
 * deletes modules. A module hangs under a parent module or directly under a business system.
 * saveModule gives each new module a layer code made of its parent's code plus a 4-digit sequence,
 * and an order number after its siblings. Deleting walks down recursively: child modules first,
 * then the module's menus through the menu service (which also drops their shortcuts), then the
 * module.
 */
package framework.right.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tree.domain.TreeModel;
import framework.right.dao.IBusinessSystemDAO;
import framework.right.dao.IMenuDAO;
import framework.right.dao.IModuleDAO;
import framework.right.domain.BusinessSystem;
import framework.right.domain.Menu;
import framework.right.domain.Module;
import framework.right.service.IMenuService;
import framework.right.service.IModuleService;

@Service
public class ModuleService implements IModuleService {

	@Resource
	private IModuleDAO moduleDAO;

	@Resource
	private IBusinessSystemDAO businessSystemDAO;

	@Resource
	private IMenuDAO menuDAO;

	@Resource
	private IMenuService menuService;

	@Override
	public List<TreeModel> getAllSysAndModules() {
		// Systems become type "1" nodes with no parent, and modules become type "2" nodes. A
		// top-level module takes its system's id as parent, so the flat list forms one tree per
		// system. Modules are sorted by layerOrder.
		List<TreeModel> nodes = new ArrayList<TreeModel>();
		for (BusinessSystem system : businessSystemDAO.list(new IBaseDAO.Order[] { IBaseDAO.Order.create("name", false) })) {
			nodes.add(node(system.getId(), system.getName(), null, "1"));
		}
		for (Module module : moduleDAO.list(new IBaseDAO.Order[] { IBaseDAO.Order.create("layerOrder", false) })) {
			String parentId = module.getParent() != null ? module.getParent().getId()
					: module.getBusinessSystem() == null ? null : module.getBusinessSystem().getId();
			nodes.add(node(module.getId(), module.getName(), parentId, "2"));
		}
		return nodes;
	}

	@Override
	public PaginationObject<Module> getPaginationObjectByParams4HQL(Map<String, Object> conditions, PaginationParam paginParam) {
		// The single key may hold either a module id or a system id, matching how saveModule looks
		// up the siblings of a top-level module by its system id.
		return moduleDAO.getChildren((String) conditions.get("sysOrModuleId"), paginParam);
	}

	@Override
	public Module getModuleById(String id) {
		return moduleDAO.get(id);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Module saveModule(Module module) {
		// References are resolved first so that the parent's layer code and business system used
		// below are the stored values, not the form's.
		resolveReferences(module);
		Module parent = module.getParent();
		String siblingsOf = parent != null ? parent.getId() : module.getBusinessSystem() == null ? null : module.getBusinessSystem().getId();
		int maxLayer = 0;
		int maxOrder = 0;
		// Only the last 4 characters of each sibling code count. For example, siblings 00010003
		// and 00010007 give maxLayer 7, so the new code is the parent's code followed by 0008. A
		// top-level module has an empty prefix, so its code is just the 4 digits; with no siblings
		// it is 0001.
		for (Module sibling : moduleDAO.getChildren(siblingsOf, null).getResultList()) {
			String layerOrder = sibling.getLayerOrder();
			if (layerOrder != null && layerOrder.length() >= 4) {
				maxLayer = Math.max(maxLayer, Integer.parseInt(layerOrder.substring(layerOrder.length() - 4)));
			}
			maxOrder = Math.max(maxOrder, sibling.getOrderNo() == null ? 0 : sibling.getOrderNo());
		}
		module.setLayerOrder((parent == null || parent.getLayerOrder() == null ? "" : parent.getLayerOrder())
				+ String.format("%04d", maxLayer + 1));
		// An order number supplied by the caller is kept. Otherwise the module gets one past the
		// highest sibling order, with missing orders counted as 0.
		if (module.getOrderNo() == null) {
			module.setOrderNo(maxOrder + 1);
		}
		return moduleDAO.save(module);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Module updateModule(Module module) {
		resolveReferences(module);
		return moduleDAO.update(module);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteModuleById(String... ids) {
		// Ids with no module are skipped. Children are deleted through the recursive call before
		// this module's menus are collected and deleted, and the module row is removed last.
		for (String id : ids) {
			Module module = moduleDAO.get(id);
			if (module == null) {
				continue;
			}
			for (Module child : moduleDAO.getChildren(id, null).getResultList()) {
				deleteModuleById(child.getId());
			}
			List<String> menuIds = new ArrayList<String>();
			for (Menu menu : menuDAO.getMenusByModuleId(id, null).getResultList()) {
				menuIds.add(menu.getId());
			}
			menuService.deleteById(menuIds.toArray(new String[menuIds.size()]));
			moduleDAO.remove(module);
		}
	}

	/** 表单只带来上级与业务系统的 id：换成已有的实体；有上级时业务系统随上级. */
	private void resolveReferences(Module module) {
		// A parent id that matches no module becomes null, and the module then falls back to its
		// own business system. When a parent exists, its business system always replaces whatever
		// the form sent.
		if (module.getParent() != null) {
			module.setParent(moduleDAO.get(module.getParent().getId()));
		}
		if (module.getParent() != null) {
			module.setBusinessSystem(module.getParent().getBusinessSystem());
		} else if (module.getBusinessSystem() != null) {
			module.setBusinessSystem(businessSystemDAO.get(module.getBusinessSystem().getId()));
		}
	}

	private static TreeModel node(String id, String name, String parentId, String type) {
		TreeModel node = new TreeModel();
		node.setId(id);
		node.setName(name);
		node.setParentId(parentId);
		node.setType(type);
		return node;
	}
}

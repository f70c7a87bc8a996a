/*
 * Manages modules. It builds the business-system and module tree, lists the modules under a
 * selected node, and serves the new, edit, save, update and delete actions. treeData loads every
 * system and module node from the module service, then narrows them by deployment mode; outside
 * component mode it also checks whether the user is a super administrator. toNew and toEdit create
 * nonces that saveData and updateData check. toEdit parks the loaded Module under the optimistic
 * token, which updateData reads and clears, so updateData depends on an earlier toEdit call.
 */
package framework.right.controller;

import framework.basic.web.SimpleUserView;
import framework.common.dao.PaginationObject;
import framework.common.exception.FrameworkException;
import framework.common.tools.FrameworkConstants;
import framework.common.tools.ext.CollectionUtils;
import framework.common.tree.domain.TreeModel;
import framework.right.annotation.ViewResource;
import framework.right.domain.Module;
import framework.right.service.IModuleService;
import framework.right.tools.IconUtils;
import framework.right.utils.AccountHelper;
import framework.right.utils.UserView;
import framework.right.vo.ModuleVO;
import framework.right.vo.SysModuleVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 模块控制类
 */
@Controller
@RequestMapping("/web/right/module")
public class ModuleController extends BaseController<ModuleVO> {

	@Resource
	private IModuleService moduleService;

	// 定义跳转列表值
	public final static String URL_TO_INDEX = "right/authorization/module/module-index";

	// 定义跳转详细信息页面
	public final static String URL_TO_EDIT = "right/authorization/module/module-update";

	/**
	 * 跳转到全节点对象的页面
	 * 
	 * @return
	 */
	@ViewResource(name = "模块菜单", description = "模块菜单-主界面显示")
	@RequestMapping("/toIndex")
	public String toIndex() {
		logger.debug("\n toIndex() is running!");
		return "@module-index";
	}

	/**
	 * 获取所有系统信息
	 * 
	 * @return
	 */
	@RequestMapping(value = "/treeData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> treeData() {
		PaginationObject<Module> tmpPaginObject = null;
		Map<String, Object> conditions = new HashMap<String, Object>();
		List<TreeModel> sysList = null;
		List<TreeModel> systemNodes = new ArrayList<TreeModel>();
		List<TreeModel> moduleNodes = new ArrayList<TreeModel>();
		List<TreeModel> treeNodes = new ArrayList<TreeModel>();

		// 获取系统信息
		sysList = moduleService.getAllSysAndModules();

		// 把系统下没有模块的系统去掉
		for (TreeModel object : sysList) {
			// A type "3" node is kept only when the node that searchByProperty returns has this
			// node's id as its parentId and is not itself type "3". For example, node X is kept if
			// the node found has parentId X and type "2".
			if (object.getType().equals("3")) {
				TreeModel treeModel = CollectionUtils.searchByProperty(sysList,
						"parentId", object.getId());
				if (treeModel != null && !treeModel.getType().equals("3")) {
					treeNodes.add(object);
				}
			}
		}

		// 1. 添加业务统一视图（业务系统）
		for (TreeModel object : sysList) {
			// This fixes the order of the tree list: the kept type "3" nodes come first, then
			// every type "1" node, then every type "2" node.
			if (object.getType().equals("1")) {
				systemNodes.add(object);
			}
		}
		treeNodes.addAll(systemNodes);

		// 2. 添加类型为2的节点
		for (TreeModel object : sysList) {
			if (object.getType().equals("2")) {
				moduleNodes.add(object);
			}
		}
		treeNodes.addAll(moduleNodes);

		String parentLayer = "";
		// 判断当前部署模型是否为独立模块工程运行模式
		if (FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE)) {
			String currentBusinessSystemId = getCurrentBusinessSystemId();

			// 去掉其他系统
			for (Iterator<TreeModel> iterator = sysList.iterator(); iterator
					.hasNext();) {
				TreeModel object = iterator.next();
				if (object.getType().equals("3")) {
					treeNodes.remove(object);
				}
				if (object.getType().equals("1")) {
								
				}
				// For example, with current id "S1", a type "1" node "S2" is removed while "S1"
				// stays.
				if (!object.getId().equals(currentBusinessSystemId)
						&& object.getType().equals("1")) {
					treeNodes.remove(object);
				}
			}

			for (Iterator<TreeModel> iterator = sysList.iterator(); iterator
					.hasNext();) {
				TreeModel object = iterator.next();
				// 去掉不属于当前系统的节点
				if (StringUtils.isNotBlank((String) object.getParentId())
						&& !object.getParentId().equals(currentBusinessSystemId)) {
					treeNodes.remove(object);
				}
			}
		} else {
			UserView ue = AccountHelper.getUserView();
			// 如果用戶是超级管理员，则可以查询所有内容。
			if (!ue.hasSuperAdmin()) {
				for (Iterator<TreeModel> iterator = sysList.iterator(); iterator
						.hasNext();) {
					TreeModel object = iterator.next();

					if (object.getType().equals("1")
							&& !object.getId().equals(ue.getCurSystem().getId())) {
						treeNodes.remove(object);
					}

				}
			}
		}

		// The remaining nodes are converted with SysModuleVO's mapping and returned under the key
		// "jsonArray".
		List<SysModuleVO> list = UIComponents.transformList(SysModuleVO.class,
				treeNodes, SysModuleVO.convertVOMapping);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonArray", list);
		return map;
	}

	/**
	 * 填充数据
	 * 
	 * @return
	 */
	@RequestMapping(value = "/listData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listData(String sysOrModuleId) {
		Map<String, Object> conditions = new HashMap<String, Object>();
		// The selected tree node's id is passed as a single sysOrModuleId condition; how it is
		// matched is up to the service's query.
		conditions.put("sysOrModuleId", sysOrModuleId);
		PaginationObject<Module> tmpPaginObject = moduleService
				.getPaginationObjectByParams4HQL(conditions,
						getPaginationParam());
		PaginationObject<ModuleVO> resultPaginObject = UIComponents
				.transformPaginationObject(tmpPaginObject, ModuleVO.class);
		return UIComponents.transformJqGridData(resultPaginObject);
	}

	/**
	 * 跳转到新建节点的页面
	 * 
	 * @return
	 */
	@RequestMapping("/toNew")
	public String toNew(String parentId, String sysId, Model model) {
		createNonce("/saveData");
		ModuleVO moduleVO = new ModuleVO();
		// Empty values and the literal text "null" in any letter case count as absent, so parentId
		// and businessSystemId stay unset.
		if (!StringUtils.isEmpty(parentId)
				&& !"null".equalsIgnoreCase(parentId)) {
			moduleVO.setParentId(parentId);
		}
		if (!StringUtils.isEmpty(sysId) && !"null".equalsIgnoreCase(sysId)) {
			moduleVO.setBusinessSystemId(sysId);
		}
		model.addAttribute("model", moduleVO);
		model.addAttribute("iconArray", IconUtils.ICON_ARRAY);
		return URL_TO_EDIT;
	}

	/**
	 * 跳转到修改页面
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping("/toEdit")
	public String toEdit(String id, Model model) {
		logger.debug("\n toEdit() is running!");
		createNonce("/updateData");
		if (id != null) {
			Module module = moduleService.getModuleById(id);
			// updateData later modifies the entity stored here; a null id stores nothing.
			this.setObjectByOptimisticToken(module);
			ModuleVO moduleVO = UIComponents.transform(ModuleVO.class, module,
					ModuleVO.convertVOMapping);
			model.addAttribute("model", moduleVO);
		}
		model.addAttribute("iconArray", IconUtils.ICON_ARRAY);
		return URL_TO_EDIT;
	}

	/**
	 * 保存新增的模块信息
	 * 
	 * @return
	 * @throws FrameworkException
	 */
	@RequestMapping(value = "/saveData", method = RequestMethod.POST)
	@ResponseBody
	public final Map<String, Object> saveData(
			@Valid @ModelAttribute("moduleVO") ModuleVO moduleVO, Errors errors)
			throws FrameworkException {
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}
		// Here the nonce is checked right after validation, before the audit fields are set and
		// before the conversion.
		validationNonce("/saveData");

		// 获取登录用户信息
		SimpleUserView userView = this.getLoginUserView();
		Date date = new Date();
		moduleVO.setRecorder(userView.getAccountId());
		moduleVO.setRecordDate(date);
		moduleVO.setEnabled(true);

		// 没有选择所属业务系统则为当前的业务系统
		if (StringUtils.isBlank(moduleVO.getBusinessSystemId())) {
			moduleVO.setBusinessSystemId(getCurrentBusinessSystemId());
		}
		// 转换实体
		Module module = UIComponents.transform(Module.class, moduleVO,
				ModuleVO.convertEntityMapping);
		// An empty order number on the form keeps the entity's order number null. Clearing the id
		// below makes saveModule create a new record even if an id was posted.
		if (moduleVO.getOrderNo() == null) {
			module.setOrderNo(null);
		}
		module.setId(null);
		// The color goes through the same decodeToString and encodeToString round trip used in
		// updateData.
		module.setColor(encodeToString(decodeToString(module.getColor())));
		moduleService.saveModule(module);

		return UIComponents.SUCCESS;
	}

	/**
	 * 修改模块信息
	 * 
	 * @return
	 * @throws FrameworkException
	 */
	@RequestMapping(value = "/updateData", method = RequestMethod.POST)
	@ResponseBody
	public final Map<String, Object> updateData(
			@Valid @ModelAttribute("moduleVO") ModuleVO moduleVO, Errors errors)
			throws FrameworkException {
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}

		// 获取登录用户信息
		SimpleUserView userView = this.getLoginUserView();
		moduleVO.setModifier(userView.getAccountId());
		moduleVO.setModifyDate(new Date());

		// 没有选择所属业务系统则为当前的业务系统
		if (StringUtils.isBlank(moduleVO.getBusinessSystemId())) {
			moduleVO.setBusinessSystemId(getCurrentBusinessSystemId());
		}
		// 转换实体
		Module module = getObjectByOptimisticToken();
		// Form values are copied onto the entity held since toEdit, with "id" and "layerOrder"
		// named in the array passed to the transform. Menus name only "id" there.
		module = UIComponents.transform(moduleVO, module, new String[] { "id",
				"layerOrder" }, ModuleVO.convertEntityMapping);
		validationNonce("/updateData");
		module.setColor(encodeToString(decodeToString(module.getColor())));
		moduleService.updateModule(module);

		// The token is cleared only after updateModule returns; an exception leaves it in place.
		this.clearOptimisticToken();
		return UIComponents.SUCCESS;
	}

	/**
	 * 删除数据
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/deleteDatas", method = RequestMethod.POST)
	@ResponseBody
	public String deleteDatas(String id) {
		// Deletes one module through deleteModuleById. The response body is the "@module-index"
		// string.
		moduleService.deleteModuleById(new String[] { id });
		return "@module-index";
	}
}

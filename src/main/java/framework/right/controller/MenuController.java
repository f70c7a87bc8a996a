/*
 * Handles the menus inside a module: a paged grid listing, new and edit forms, save, update,
 * delete, and a picker that lists app resources to attach to a menu. Form pages and their posts
 * are paired through the base controller. toNew creates a nonce for "/saveData" and toEdit one for
 * "/updateData", and each is checked by validationNonce in the matching post. toEdit also parks
 * the loaded Menu under the optimistic token, which updateData reads back and then clears, so
 * updateData depends on an earlier toEdit call.
 */
package framework.right.controller;

import framework.basic.web.SimpleUserView;
import framework.common.dao.PaginationObject;
import framework.common.exception.FrameworkException;
import framework.common.tools.FrameworkConstants;
import framework.right.domain.AppResource;
import framework.right.domain.Menu;
import framework.right.domain.Module;
import framework.right.service.IMenuService;
import framework.right.service.IModuleService;
import framework.right.service.IResourceMgrService;
import framework.right.tools.IconUtils;
import framework.right.vo.MenuVO;
import framework.right.vo.ResourceVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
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

@Controller
@RequestMapping("/web/right/menu")
public class MenuController extends BaseController<MenuVO> {

	@Resource
	private IMenuService menuService;

	@Resource
	private IResourceMgrService resourceMgrService;

	@Resource
	private IModuleService moduleService;

	// 定义跳转列表值
	public final static String URL_TO_INDEX = "right/authorization/module/module-index";

	// 定义跳转详细信息页面
	public final static String URL_TO_EDIT = "right/authorization/module/menu-update";

	public final static String URL_TO_RESOURCE_LIST = "right/authorization/resource/appresource-select";

	@RequestMapping(value = "/listData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listData(String moduleId) {
		Map<String, Object> conditions = new HashMap<String, Object>();
		// Filters menus by the module they belong to; moduleId is put into the conditions as
		// given, even when null.
		conditions.put("moduleId", moduleId);
		PaginationObject<Menu> tmpPaginObject = menuService
				.getPaginationObjectByParams4HQL(conditions,
						getPaginationParam());
		PaginationObject<MenuVO> resultPaginObject = UIComponents
				.transformPaginationObject(tmpPaginObject, MenuVO.class,
						new String[] { "resourceName:appResource.name" });
		return UIComponents.transformJqGridData(resultPaginObject);
	}

	/**
	 * 跳转到新建节点的页面
	 * 
	 * @return
	 */
	@RequestMapping("/toNew")
	public String toNew(String moduleId, Model model) {
		createNonce("/saveData");
		MenuVO menuVO = new MenuVO();
		// An empty moduleId and the literal text "null" in any letter case both leave the VO's
		// module unset, so the form starts without a module.
		if (!StringUtils.isEmpty(moduleId) && !"null".equalsIgnoreCase(moduleId)) {
			menuVO.setModuleId(moduleId);
		}
		model.addAttribute("model", menuVO);
		// The icon list is added on both the new and the edit page, so the shared form can offer
		// icon choices either way.
		model.addAttribute("iconArray", IconUtils.ICON_ARRAY);
		return URL_TO_EDIT;
	}

	/**
	 * 资源选择页面
	 * 
	 * @return
	 */
	@RequestMapping("/toResourceList")
	public String toResourceList() {
		return URL_TO_RESOURCE_LIST;
	}

	/**
	 * 查询所有资源名称
	 * 
	 * @param moduleId
	 * @param resourceName
	 * @return
	 * @throws java.io.UnsupportedEncodingException
	 */
	@RequestMapping(value = "/resourceList", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> resourceList(String moduleId,
			String resourceName) throws UnsupportedEncodingException {
		Map<String, Object> conditions = new HashMap<String, Object>();
		if (StringUtils.isNotEmpty(resourceName)) {
			// Decoded twice as UTF-8, then wrapped as a contains pattern; for example "menu"
			// becomes "%menu%".
			resourceName = URLDecoder.decode(
					URLDecoder.decode(resourceName, "UTF-8"), "UTF-8");
			conditions.put("name", (new StringBuilder("%")).append(
					resourceName + "%").toString());
		}
		String businessSystemId = "";
		// In application or application-component mode, the business system comes from the given
		// module, so moduleId must name a module that has a business system. In any other mode,
		// the base controller's current business system is used.
		if (FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE)
				|| FrameworkConstants.MODE
						.equals(FrameworkConstants.APPLICATION_COMPONENT_MODE)) {
			Module module = moduleService.getModuleById(moduleId);
			businessSystemId = module.getBusinessSystem().getId();
		} else {
			businessSystemId = getCurrentBusinessSystemId();
		}

		// Without a name filter the pattern "%" is sent, which matches every resource name within
		// that business system.
		PaginationObject<AppResource> tmpPaginObject = resourceMgrService
				.getAppResourceListByNameAndBusinessSystemCode(conditions.containsKey("name")
						? (String) conditions.get("name") : "%", businessSystemId,
						getPaginationParam());

		PaginationObject<ResourceVO> resultPaginObject = UIComponents
				.transformPaginationObject(tmpPaginObject, ResourceVO.class);
		return UIComponents.transformJqGridData(resultPaginObject);
	}

	/**
	 * 跳转到修改页面
	 *
	 * @param id
	 * @return
	 */
	@RequestMapping("/toEdit")
	public String toEdit(String id, Model model) {
		createNonce("/updateData");
		logger.debug("\n toEdit() is running!");
		// A null id skips loading, so the page gets no model and no entity is stored under the
		// optimistic token.
		if (id != null) {
			Menu menu = menuService.getById(id);
			MenuVO menuVO = UIComponents.transform(MenuVO.class, menu,
					MenuVO.convertVOMapping);
			model.addAttribute("model", menuVO);
			// updateData later retrieves and changes the entity stored here, instead of loading
			// the menu again.
			this.setObjectByOptimisticToken(menu);
		}
		model.addAttribute("iconArray", IconUtils.ICON_ARRAY);
		return URL_TO_EDIT;
	}

	@RequestMapping(value = "/saveData", method = RequestMethod.POST)
	@ResponseBody
	public final Map<String, Object> saveData(
			@Valid @ModelAttribute("MenuVO") MenuVO menuVO, Errors errors)
			throws FrameworkException {
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}

		// 获取登录用户信息
		SimpleUserView userView = this.getLoginUserView();
		Date date = new Date();
		// Audit fields come from the logged-in user and the current time, and a new menu is always
		// saved enabled.
		menuVO.setRecorder(userView.getAccountId());
		menuVO.setRecordDate(date);
		menuVO.setEnabled(true);

		// 转换实体
		Menu menu = UIComponents.transform(Menu.class, menuVO,
				MenuVO.convertEntityMapping);
		// If the form had no order number, the entity's order number is set to null, whatever the
		// transform produced.
		if (menuVO.getOrderNo() == null) {
			menu.setOrderNo(null);
		}
		// Clearing the id makes save create a new record even if the form posted an id.
		menu.setId(null);
		// The nonce check runs after the conversion but before anything is persisted.
		validationNonce("/saveData");

		// The color passes through the base class's decodeToString and encodeToString pair before
		// it is stored, in both save and update.
		menu.setColor(encodeToString(decodeToString(menu.getColor())));

		this.menuService.save(menu);
		return UIComponents.SUCCESS;
	}

	/**
	 * 修改菜单信息
	 * 
	 * @return
	 * @throws FrameworkException
	 */
	@RequestMapping(value = "/updateData", method = RequestMethod.POST)
	@ResponseBody
	public final Map<String, Object> updateData(
			@Valid @ModelAttribute("MenuVO") MenuVO menuVO, Errors errors)
			throws FrameworkException {
		if (errors.hasErrors()) {
			return getValidateMessage(errors);
		}

		// 获取登录用户信息
		SimpleUserView userView = this.getLoginUserView();
		menuVO.setModifier(userView.getAccountId());
		menuVO.setModifyDate(new Date());

		// 转换实体
		Menu menu = getObjectByOptimisticToken();
		// Form values are copied onto the entity held since toEdit, with "id" named in the array
		// passed to the transform.
		menu = UIComponents.transform(menuVO, menu, new String[] { "id" },
				MenuVO.convertEntityMapping);
		validationNonce("/updateData");

		menu.setColor(encodeToString(decodeToString(menu.getColor())));

		this.menuService.update(menu);
		// The token is cleared only after update returns; an exception thrown earlier leaves it in
		// place.
		clearOptimisticToken();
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
		// Deletes exactly one menu: the single id is wrapped in an array for the service, and the
		// reply body is the index view name.
		menuService.deleteById(new String[] { id });
		return URL_TO_INDEX;
	}
}

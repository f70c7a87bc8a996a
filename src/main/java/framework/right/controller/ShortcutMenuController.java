/*
 * Manages each user's shortcut menus within the current business system: the list page, a paged
 * grid, the sidebar list, and adding or removing a single shortcut. Every query and save is keyed
 * by the logged-in account id together with the current business system id, so shortcuts from
 * other systems never appear. The grid path first pages the user's menus through the shortcut
 * service, then reloads those menus by id through the menu service before converting them for
 * jqGrid. The sidebar path returns the stored UserShortcutMenu records, mapped to just the menu
 * fields the sidebar needs.
 */
package framework.right.controller;

import framework.basic.web.SimpleUserView;
import framework.common.dao.PaginationObject;
import framework.right.domain.Menu;
import framework.right.domain.UserShortcutMenu;
import framework.right.service.IMenuService;
import framework.right.service.IShortcutMenuService;
import framework.right.vo.ShortcutMenuVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * {@link ShortcutMenuController}快捷菜单控制器
 */
@Controller
@RequestMapping("/web/right/shortcutmenu")
public class ShortcutMenuController extends BaseController<ShortcutMenuVO> {

    @Resource
    private IShortcutMenuService shortcutMenuService;
    @Resource
    private IMenuService menuService;

    /**
     * <p>Description: 显示快捷菜单页面</p>
     *
     * @return java.lang.String
     */
    @RequestMapping("/toList")
    public String toList() {
        return "@shortcutmenu-list";
    }

    /**
     * <p>Description: 获取快捷菜单列表</p>
     *
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    @RequestMapping("/listData")
    @ResponseBody
    public Map<String, Object> listData() {
        logger.debug("\n listData() is running!");
        SimpleUserView userView = this.getLoginUserView();
        String userId = userView.getAccountId();
        String businessSystemId = this.getCurrentBusinessSystemId();
        // Paging is applied here, so the total count and page data come from this query.
        PaginationObject<Menu> tmpPaginObject = shortcutMenuService.getMenusByUserAndBusinessSystem(userId, businessSystemId, this.getPaginationParam());
        List<Menu> menus = tmpPaginObject.getResultList();
        // Only the menu ids are kept; the full menu records are fetched again below.
        List<String> menuIds = new ArrayList<String>();
        for (Menu menu : menus) {
            menuIds.add(menu.getId());
        }
        // 重新加载菜单信息
        tmpPaginObject.setResultList(menuService.getByIds(menuIds));
        // "content:appResource.content" copies the nested resource content into the flat content
        // field of each VO.
        PaginationObject<ShortcutMenuVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject, ShortcutMenuVO.class, new String[]{"content:appResource.content"});
        return UIComponents.transformJqGridData(resultPaginObject);
    }

    /**
     * <p>Description: 获取当前用户以及业务系统的快捷菜单列表（左侧栏）</p>
     *
     * @return java.util.List<framework.right.vo.ShortcutMenuVO>
     */
    @RequestMapping("/queryUserShortcutMenu")
    @ResponseBody
    public List<ShortcutMenuVO> queryUserShortcutMenu() {
        SimpleUserView userView = this.getLoginUserView();
        String systemId = this.getCurrentBusinessSystemId();
        List<UserShortcutMenu> menus = shortcutMenuService.queryUserShortcutMenu(userView.getAccountId(), systemId);
        // 只映射所需的菜单属性
        return UIComponents.transformList(menus, ShortcutMenuVO.class, null,
                new String[]{"name:menu.name", "content:menu.appResource.content", "menuId:menu.id",
                        "bigIcon:menu.bigIcon", "icon:menu.icon", "description:menu.description"});
    }

    /**
     * <p>Description: 保存快捷菜单</p>
     *
     * @param menuId 菜单ID
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    @RequestMapping(value = "/saveData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> saveData(String menuId) {
        logger.debug("\n saveData() is running!");
        UserShortcutMenu userShortcutMenu = new UserShortcutMenu();
        SimpleUserView userView = this.getLoginUserView();
        userShortcutMenu.setAccountId(userView.getAccountId());
        userShortcutMenu.setBusinessSystemId(this.getCurrentBusinessSystemId());
        // The menu is fetched by id and attached as the shortcut's target.
        userShortcutMenu.setMenu(menuService.getById(menuId));
        UserShortcutMenu shortcutMenu = shortcutMenuService.save(userShortcutMenu);
        // A new map is built instead of UIComponents.SUCCESS so that the id of the saved shortcut
        // can be returned to the caller.
        Map<String, Object> result = new HashMap<>();
        result.put("result", "success");
        result.put("userShortcutMenuId", shortcutMenu.getId());
        return result;
    }

    /**
     * <p>Description: 删除快捷菜单</p>
     *
     * @param id 快捷菜单ID
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    @RequestMapping(value = "/deleteDatas", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> deleteDatas(String id) {
        logger.debug("\n deleteDatas() is running!");
        if (StringUtils.isNotEmpty(id)) {
            // Deletes exactly one shortcut; the id is not split on commas.
            shortcutMenuService.delete(id);
            return UIComponents.SUCCESS;
        } else {
            return UIComponents.ERROR;
        }
    }
}

/*
 * Serves the role authorization configuration screens, where each role can be given a set of other
 * roles it is allowed to authorize. Paged list endpoints ask the role services for role or
 * configuration pages, convert the entities to view objects and return them in jqGrid form. Write
 * endpoints mark roles for the authorization strategy, unmark them, create one RoleAuthConfig per
 * chosen role, or delete configurations by a comma-separated id list. The two page-opening
 * endpoints both render the role-selection view with the given roleId and flag. The controller
 * keeps no state of its own beyond the two injected services.
 */
package framework.right.controller;

import framework.common.dao.PaginationObject;
import framework.right.domain.Role;
import framework.right.domain.RoleAuthConfig;
import framework.right.service.IRoleAuthConfigService;
import framework.right.service.IRoleMgrService;
import framework.right.vo.RoleAuthConfigVO;
import framework.right.vo.RoleVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * 角色授权配置对象的维护
 */
@Controller
@RequestMapping("/web/right/roleAuthConfig")
public class RoleAuthCongfigController extends BaseController<RoleVO> {
    /*角色管理首页面*/
    public static final String URL_TO_INDEX = "right/grant/roleauthconfig/roleauthconfig-manage";
    /*授权界面*/
    public static final String URL_TO_SELECTROLES = "right/grant/roleauthconfig/selectRoles";
    /**
     * Role lookups, role paging and marking or unmarking roles for the authorization strategy all
     * go through this service.
     */
    @Resource
    private IRoleMgrService roleMgrService;
    /**
     * Only RoleAuthConfig records are saved, deleted and paged through this service.
     */
    @Resource
    private IRoleAuthConfigService iRoleAuthConfigService;

    @RequestMapping("/toIndex")
    public String toIndex() {
        return URL_TO_INDEX;
    }

    /**
     * <p>Description:获取角色数据列表</p>
     *
     * @return java.util.Map<java.lang.String,java.lang.Object>
     */
    @RequestMapping(value = "/listData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> listData() {
        String systemId = this.getCurrentBusinessSystemId();
        // Scoped to the current business system and to the paging parameters sent with the grid
        // request.
        PaginationObject<Role> tmpPaginObject = roleMgrService.getAuthStrategyRolePaginationObject(systemId, this.getPaginationParam());
        PaginationObject<RoleVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject, RoleVO.class);
        return UIComponents.transformJqGridData(resultPaginObject);
    }

    /**
     * <p>Description:获取未配置授权角色的角色数据列表</p>
     *
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    @RequestMapping(value = "/listNoAuthConfigRoleData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> listNoAuthConfigRoleData(String roleId, String flag) {
        logger.debug("\n listNoAuthConfigRoleData() is running!");
        String systemId = this.getCurrentBusinessSystemId();
        PaginationObject<Role> tmpPaginObject = null;
        // Only the exact value "configRole" selects the roleId-based query; any other flag,
        // including null, lists roles without an authorization strategy for the current system,
        // and roleId is then not used.
        if (flag != null && "configRole".equals(flag)) {
            tmpPaginObject = roleMgrService.getConfigRolePaginationObject(roleId, systemId, this.getPaginationParam());
        } else {
            tmpPaginObject = roleMgrService.getNoAuthStrategyRolePaginationObject(systemId, this.getPaginationParam());
        }

        PaginationObject<RoleVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject, RoleVO.class);
        return UIComponents.transformJqGridData(resultPaginObject);
    }

    /**
     * <p>Description:设置授权角色</p>
     *
     * @param roleIds 角色的id
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    @RequestMapping(value = "/updateAuthConfigRole", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updateAuthConfigRole(String... roleIds) {
        // Returns SUCCESS unconditionally once the service call returns; a failure can only
        // surface as an exception.
        roleMgrService.updateAuthStrtegyRole(roleIds);
        return UIComponents.SUCCESS;
    }

    /**
     * <p>Description:保存授权角色</p>
     *
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    @RequestMapping(value = "/saveAuthorizedRole", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> saveAuthorizedRole(String roleId, String... authorizedRoleId) {
        // A null or empty list saves nothing but still returns SUCCESS.
        if (authorizedRoleId != null && authorizedRoleId.length > 0) {
            // The owning role is loaded once and shared by every configuration created in the loop
            // below.
            Role role = roleMgrService.getRoleById(roleId);

            for (int i = 0; i < authorizedRoleId.length; i++) {
                // Each authorized id produces its own RoleAuthConfig and its own save call, so
                // three ids give three saves.
                RoleAuthConfig roleAuthConfig = new RoleAuthConfig();
                Role authorizdeRole = roleMgrService.getRoleById(authorizedRoleId[i]);
                roleAuthConfig.setRole(role);
                roleAuthConfig.setAuthorizedRole(authorizdeRole);
                iRoleAuthConfigService.saveRoleAuthConfig(roleAuthConfig);
            }
        }

        return UIComponents.SUCCESS;
    }

    /**
     * <p>Description:取消授权角色设置</p>
     *
     * @param id 角色的id
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    @RequestMapping(value = "/deleteAuthStrtegyRole", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> deleteAuthStrtegyRole(String id) {
        // Removes the strategy mark for a single role id; unlike deleteRoleAuthConfig, the id is
        // not split on commas.
        roleMgrService.deleteAuthStrtegyRoleByID(id);
        return UIComponents.SUCCESS;
    }

    /**
     * <p>Description:删除授权角色</p>
     *
     * @param id 以逗号分隔的授权配置ID
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    @RequestMapping(value = "/deleteRoleAuthConfig", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> deleteRoleAuthConfig(String id) {
        if (StringUtils.isNotEmpty(id)) {
            // For example "a,b" yields {"a","b"}; String.split drops trailing empty entries, so
            // "a,b," yields the same two ids.
            String[] tmpdataids = id.split(",");
            iRoleAuthConfigService.deleteRoleAuthConfigByIds(tmpdataids);
            return UIComponents.SUCCESS;
        }
        // Reached only for a null or empty id; nothing is deleted.
        return UIComponents.ERROR;
    }

    /**
     * <p>Description:映射授权角色的页面</p>
     */
    @RequestMapping(value = "/openAuthorizeRolePage")
    public String openAuthorizeRolePage(String roleId, String flag, Model model) {
        // roleId and flag are handed to the selection view unchanged so that the page can send
        // them back with its later requests.
        model.addAttribute("roleId", roleId);
        model.addAttribute("flag", flag);
        return URL_TO_SELECTROLES;
    }

    /**
     * <p>Description:映射配置角色的页面</p>
     *
     * @return java.lang.String
     */
    @RequestMapping(value = "/openConfigRolePage")
    public String openConfigRolePage(String roleId, String flag, Model model) {
        // Behaves exactly like openAuthorizeRolePage and renders the same view; only the request
        // path differs.
        model.addAttribute("roleId", roleId);
        model.addAttribute("flag", flag);
        return URL_TO_SELECTROLES;
    }


    /**
     * <p>
     * Description:根据角色ID，查询授权角色分页对象数据<br/>
     *
     * @param roleId 角色ID
     */
    @RequestMapping(value = "/getAuthorizedRolePaginationByRoleId", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> getAuthorizedRolePaginationByRoleId(String roleId) {
        logger.debug("\n getRoleListByRoleId() is running!");
        PaginationObject<RoleAuthConfig> tmpPaginObject = iRoleAuthConfigService.getauthorizedRolePaginationByRoleId(roleId, this.getPaginationParam());
        // Unlike the role lists above, this conversion uses the extra entity_convert_vo mapping
        // because the source entity is RoleAuthConfig rather than Role.
        PaginationObject<RoleAuthConfigVO> resultPaginObject = UIComponents.transformPaginationObject(tmpPaginObject, RoleAuthConfigVO.class, RoleAuthConfigVO.entity_convert_vo);
        return UIComponents.transformJqGridData(resultPaginObject);
    }

}

/*
 * Handles create, edit, tree listing and logical deletion of role catalogs, the categories into
 * which roles are grouped. The create and edit pages each issue a one-time nonce for their
 * matching save or update endpoint, and that endpoint checks the nonce only after bean validation
 * has passed. Editing stores the loaded entity under an optimistic-lock token; updateData then
 * copies the submitted VO onto that same stored instance and clears the token once the update
 * succeeds. Listing returns catalogs as tree nodes; super administrators may choose the business
 * system or list every catalog, while other users see only the catalogs of their current system.
 * Recorder and modifier are taken from the logged-in account.
 */
package framework.right.controller;

import framework.common.exception.FrameworkException;
import framework.common.tools.FrameworkConstants;
import framework.common.tools.ext.BeanUtils;
import framework.right.annotation.OperationResource;
import framework.right.domain.Account;
import framework.right.domain.BusinessSystem;
import framework.right.domain.RoleCatalog;
import framework.right.service.IBusinessSystemService;
import framework.right.service.IRoleCatalogService;
import framework.right.utils.AccountHelper;
import framework.right.vo.RoleCatalogVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;
import framework.web.ui.model.Tree;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * {@link RoleCatalogController}角色分类控制器
 */
@Controller
@RequestMapping("/web/roleCatalog")
@Description("角色分类管理")
public class RoleCatalogController extends BaseController<RoleCatalogVO> {

    @Resource
    private IRoleCatalogService roleCatalogService;
    @Resource
    private IBusinessSystemService businessSystemService;

    /**
     * Description: 跳转至新增页
     *
     * @param catalogId        父分类ID
     * @param businessSystemId 业务系统ID
     */
    @RequestMapping("/toNew")
    public String toNew(String catalogId, String businessSystemId, Model model) {
        logger.debug("\n toNew() is running!");
        // Pairs with validationNonce("/saveData") in saveData; a save submitted without visiting
        // this page has no matching nonce.
        this.createNonce("/saveData");
        RoleCatalog roleCatalog = new RoleCatalog();
        // The new catalog gets a placeholder id made of "TMP" followed by the current time in
        // milliseconds, so the edit form has an id before anything is saved.
        roleCatalog.setId(new StringBuilder("TMP").append(new Long(System.currentTimeMillis()).toString()).toString());
        // 存在父分类ID 设置父分类对象上下文
        if (StringUtils.isNotEmpty(catalogId)) {
            RoleCatalog parentCatalog = roleCatalogService.getRoleCatalogById(catalogId);
            model.addAttribute("parentCatalog", BeanUtils.transform(RoleCatalogVO.class, parentCatalog));
        }
        // 未传入业务系统ID 设置为当前用户的业务系统ID
        if (StringUtils.isEmpty(businessSystemId)) {
            // A missing businessSystemId falls back to the current user's system, so the new
            // catalog always has a business system.
            businessSystemId = this.getCurrentBusinessSystemId();
        }
        // 设置分类的业务系统
        BusinessSystem businessSystem = businessSystemService.getById(businessSystemId);
        roleCatalog.setBusinessSystem(businessSystem);
        RoleCatalogVO roleCatalogVO = BeanUtils.transform(RoleCatalogVO.class, roleCatalog, RoleCatalogVO.convertVOMapping4Edit);
        model.addAttribute("model", roleCatalogVO);
        // 部署模式
        model.addAttribute("deployMode", FrameworkConstants.MODE);
        return "@rolecatalog-update";
    }

    /**
     * Description: 跳转至编辑页
     *
     * @param id    角色分类ID
     */
    @RequestMapping("/toEdit")
    public String toEdit(String id, Model model) {
        logger.debug("\n toEdit() is running!");
        // Pairs with validationNonce("/updateData") in updateData.
        this.createNonce("/updateData");
        if (StringUtils.isNotEmpty(id)) {
            // 查询角色分类对象并放置于乐观锁上下文中
            RoleCatalog roleCatalog = roleCatalogService.getRoleCatalogById(id);
            // The same instance is read back in updateData and merged with the submitted form, so
            // this page must be opened before an update is posted.
            this.setObjectByOptimisticToken(roleCatalog);
            // 存在父分类ID 设置父分类对象上下文
            if (StringUtils.isNotEmpty(roleCatalog.getParent())) {
                RoleCatalog parentCatalog = roleCatalogService.getRoleCatalogById(roleCatalog.getParent());
                model.addAttribute("parentCatalog", BeanUtils.transform(RoleCatalogVO.class, parentCatalog));
            }
            RoleCatalogVO roleCatalogVO = BeanUtils.transform(RoleCatalogVO.class, roleCatalog, RoleCatalogVO.convertVOMapping4Edit);
            // 设置修改权限标志
            model.addAttribute("hasPermission", true);
            model.addAttribute("model", roleCatalogVO);
            return "@rolecatalog-update";
        } else {
            // An empty id renders the generic error view instead of the edit form.
            return "error";
        }
    }

    /**
     * Description: 跳转至角色分类查询页
     */
    @RequestMapping("/toSelect")
    public String toSelect(Model model) {
        logger.debug("\n toSelect() is running!");
        return "@rolecatalog-select";
    }


    /**
     * Description: 获取角色分类树数据
     *
     * @param systemId 业务系统ID
     */
    @RequestMapping(value = "/listData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> listData(String systemId) {
        List<RoleCatalog> roleCatalogList = null;
        // Super administrators may pass any systemId; an empty one lists the catalogs of every
        // system. Other users always get their current system, and any systemId they send is
        // ignored.
        if (this.isSuperAdmin()) {
            // 超级管理员提供额外的列表获取方式
            if(StringUtils.isEmpty(systemId)){
                roleCatalogList = roleCatalogService.getRoleCatalogList();
            }else{
                roleCatalogList = roleCatalogService.getRoleCatalogListByBusinessSystemId(systemId);
            }
        } else {
            roleCatalogList = roleCatalogService.getRoleCatalogListByBusinessSystemId(this.getCurrentBusinessSystemId());
        }

        // "pId:parent" fills each node's parent id from the catalog's parent field, and
        // "tips:name" reuses the name as the hover text.
        List<Tree> resultList = UIComponents.transformTree(roleCatalogList, new String[]{"pId:parent", "tips:name"});

        // 清空树节点的target属性
        for (int i = 0; i < resultList.size(); i++) {
            // The loop runs over every node, so no node keeps a target value.
            resultList.get(i).setTarget(null);
        }
        return UIComponents.transformTreeData(resultList);
    }

    /**
     * Description: 保存角色分类
     *
     * @param roleCatalogVO 角色分类VO
     * @param errors        校验错误
     * @throws FrameworkException 消息体
     */
    @RequestMapping(value = "/saveData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> saveData(@Valid @ModelAttribute("roleCatalogVO") RoleCatalogVO roleCatalogVO,
                                        Errors errors) throws FrameworkException {
        logger.debug("\n saveData() is running!");
        // Validation errors are returned before the nonce is checked.
        if (errors.hasErrors()) {
            // 校验错误
            return this.getValidateMessage(errors);
        }
        this.validationNonce("/saveData");
        RoleCatalog roleCatalog = BeanUtils.transform(RoleCatalog.class, roleCatalogVO, RoleCatalogVO.convertPOMapping1);
        // On a new catalog the logged-in account is recorded as both creator and last modifier.
        Account account = (Account) AccountHelper.getAttribute("loginUser");
        roleCatalog.setRecorder(account);
        roleCatalog.setModifier(account);
        // 保存角色分类，传入父分类ID
        roleCatalogService.saveRoleCatalog(roleCatalog, roleCatalogVO.getParent());
        return UIComponents.SUCCESS;
    }

    /**
     * Description: 更新角色分类
     *
     * @param roleCatalogVO 角色分类VO
     * @param errors        校验错误
     * @throws FrameworkException 消息体
     */
    @RequestMapping(value = "/updateData", method = RequestMethod.POST)
    @ResponseBody
    @OperationResource(name="编辑角色分类", description="编辑角色分类", viewResCode="RoleController.toIndex")
    public Map<String, Object> updateData(@Valid @ModelAttribute("roleCatalogVO") RoleCatalogVO roleCatalogVO,
                                          Errors errors) throws FrameworkException {
        logger.debug("\n updateData() is running!");
        if (errors.hasErrors()) {
            // 校验错误
            return this.getValidateMessage(errors);
        }
        this.validationNonce("/updateData");
        // The VO is copied onto the entity stored by toEdit, not onto a freshly loaded one, so
        // fields absent from the form keep their loaded values.
        RoleCatalog roleCatalog = (RoleCatalog) BeanUtils.transformNotGeneric(roleCatalogVO, (RoleCatalog) this.getObjectByOptimisticToken(),
                RoleCatalogVO.convertVO4UpdateNoCopy, null);
        Account account = (Account) AccountHelper.getAttribute("loginUser");
        roleCatalog.setModifier(account);
        // 更新角色分类
        roleCatalogService.updateRoleCatalog(roleCatalog);
        // The token is cleared only after the update returns; if updateRoleCatalog throws, it
        // remains in place.
        this.clearOptimisticToken();
        return UIComponents.SUCCESS;
    }

    /**
     * Description: 逻辑删除角色分类
     *
     * @param id 角色分类ID
     * @throws FrameworkException 消息体
     */
    @RequestMapping(value = "/deleteData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> deleteData(String id) throws FrameworkException {
        logger.debug("\n deleteData() is running!");

        if (StringUtils.isNotEmpty(id)) {
            // The input may hold several ids, for example "x,y", which are all disabled in one
            // call.
            String[] tmpdataids = id.split(",");
            // 通过ID集合实现批量逻辑删除
            roleCatalogService.disableRoleCatalogByIds(tmpdataids);
            return UIComponents.SUCCESS;
        } else {
            return UIComponents.ERROR;
        }
    }
}

/*
 * Serves the web pages and JSON endpoints for physical groups (JMSPhysicalType), which are kept as
 * a tree whose nodes carry a layerOrder code built from four-digit segments. Page handlers hand
 * views a JMSPhysicalTypeVO, and data handlers turn service results into tree, grid or export maps
 * through UIComponents. Create and edit are two-step flows: toNew or toEdit must run first,
 * creating the nonce that saveData or updateData then checks. toEdit also stores the loaded entity
 * in the optimistic token, and updateData writes the form onto that entity before clearing the
 * token. saveData gives each new node a layerOrder from createOrderNO, one step after its last
 * sibling.
 */
package framework.basic.controller;

import framework.basic.domain.JMSPhysicalType;
import framework.basic.service.IJMSPhysicalTypeService;
import framework.basic.vo.JMSPhysicalTypeVO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.exception.FrameworkException;
import framework.right.annotation.OperationResource;
import framework.right.annotation.ViewResource;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 物理分组管理Controller
 * 
 */
@Controller
@RequestMapping("/web/jmsphysicaltype")
public class JMSPhysicalTypeController extends BaseController<JMSPhysicalTypeVO>
{
    /**
     * Injected service that does every load, query, save and delete for this controller.
     */
    @Resource
    private IJMSPhysicalTypeService jMSPhysicalTypeService;
    
    @RequestMapping("/toIndex")
    @ViewResource(name = "主界面显示", description = "团队管理-主界面显示")
    public String toIndex()
    {
        logger.debug("\n toIndex() is running!");
        // Tree-style main view; toGridIndex serves the flat grid view of the same data.
        return "@jmsphysicaltype-tree-index";
    }
    
    /**
     * 进入列表首页
     * 
     * @param schoolId
     * @return
     */
    @RequestMapping("/toGridIndex")
    @ViewResource(name = "主界面显示", description = "团队管理-主界面显示")
    public String toGridIndex(String schoolId)
    {
        logger.debug("\n toGridIndex() is running!");
        return "@jmsphysicaltype-index";
    }
    
    @RequestMapping("/toNew")
    public String toNew(Model model, String parentId)
    {
        logger.debug("\n toNew() is running!");
        
        // The nonce must exist before the form is shown, because saveData rejects a post whose
        // "/saveData" nonce was never created.
        createNonce("/saveData");
        JMSPhysicalTypeVO jMSPhysicalTypeVO = new JMSPhysicalTypeVO();
        // The parent id comes from the request, so the new node is created under the tree node
        // selected in the UI; createOrderNO later reads it from the entity.
        jMSPhysicalTypeVO.setParentId(parentId);
        model.addAttribute("model", jMSPhysicalTypeVO);
        return "@jmsphysicaltype-tree-update";
    }
    
    @RequestMapping("/toEdit")
    public String toEdit(String id, Model model)
    {
        logger.debug("\n toEdit() is running!");
        
        // The nonce is created before the id check, so it exists even when the request ends on the
        // error view.
        createNonce("/updateData");
        
        if (StringUtils.isNotEmpty(id))
        {
            JMSPhysicalType jMSPhysicalType = jMSPhysicalTypeService.getJMSPhysicalTypeById(id);
            // Stores the loaded entity so updateData can write the submitted fields onto this
            // instance rather than on a fresh object.
            setObjectByOptimisticToken(jMSPhysicalType);
            JMSPhysicalTypeVO jMSPhysicalTypeVO = new JMSPhysicalTypeVO();
            model.addAttribute("model", UIComponents.transform(jMSPhysicalType, jMSPhysicalTypeVO));
            return "@jmsphysicaltype-tree-update";
        }
        else
        {
            return "error";
        }
    }
    
    /**
     * 跳转到显示页面
     * 
     * @param id
     * @return
     */
    @RequestMapping("/toShow")
    public String toShow(String id, Model model)
    {
        logger.debug("\n toShow() is running!");
        if (StringUtils.isNotEmpty(id))
        {
            JMSPhysicalType jMSPhysicalType = jMSPhysicalTypeService.getJMSPhysicalTypeById(id);
            // Builds a new VO from the entity; toEdit instead fills an existing VO instance.
            JMSPhysicalTypeVO jMSPhysicalTypeVO = UIComponents.transform(JMSPhysicalTypeVO.class, jMSPhysicalType);
            model.addAttribute("model", jMSPhysicalTypeVO);
            return "@news-show";
        }
        else
        {
            return "error";
        }
    }
    
    @RequestMapping(value = "/listTreeData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> listTreeData(String id)
        throws Exception
    {
        logger.debug("\n listTreeData() is running!");
        List<JMSPhysicalTypeVO> volist = null;
        // True when id is null or empty, which is the first load of the tree, before any node is
        // expanded.
        if (!StringUtils.isNotEmpty(id))
        {
            Map<String, Object> parameters = new HashMap<String, Object>();
            // With the four-character segments createOrderNO builds, a length of 8 means a
            // two-segment code.
            parameters.put("length", 8);
            //无id时按层级编码长度查询节点
            volist = UIComponents.transformList(jMSPhysicalTypeService.getJMSPhysicalTypeList(parameters),
                JMSPhysicalTypeVO.class, new String []{"pId:parentId", "tips:name"});
        }
        else
        {
            // A non-empty id is a lazy expansion, so only the direct children of that node are
            // loaded.
            volist = UIComponents.transformList(jMSPhysicalTypeService.getJMSPhysicalTypeListByPid(id),
                JMSPhysicalTypeVO.class, new String []{"pId:parentId", "tips:name"});
        }
        // Each returned node, on the first load or a lazy expansion, costs one extra child query.
        // isParent is set only when at least one child exists, so leaves keep the VO default and
        // show no expander.
        for (JMSPhysicalTypeVO jMSPhysicalTypeVO : volist)
        {
            List<JMSPhysicalType> children = jMSPhysicalTypeService.getJMSPhysicalTypeListByPid(jMSPhysicalTypeVO.getId());
            if (children != null && children.size() > 0)
            {
                jMSPhysicalTypeVO.setIsParent(true);
            }
        }
        // Once isParent is set on each node, the VO list is reshaped into the map format the icon
        // tree widget reads.
        return UIComponents.transformIconTreeData(volist);
    }
    
    /**
     * 列表查询
     * 
     * @param schoolId
     * @param keyword
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/listData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> listData(String schoolId, String keyword)
        throws Exception
    {
        logger.debug("\n listData() is running!");
        // A LinkedHashMap keeps the conditions in the order they are added when the service builds
        // its query.
        Map<String, Object> conditions = new LinkedHashMap<String, Object>();
        if (StringUtils.isNotEmpty(keyword))
        {
            // The keyword is wrapped as a contains pattern, e.g. "net" becomes "%net%"; with no
            // keyword the map stays empty and the query has no filter.
            conditions.put("name", new StringBuilder("%").append(keyword).append("%").toString());
        }
        
        PaginationObject<JMSPhysicalType> tmpPaginObject =
            jMSPhysicalTypeService.getJMSPhysicalTypePaginationObjectByParams4HQL(conditions,
                getPaginationParam());
        
        // The page of entities is converted into the JSON map the jqGrid expects, with the paging
        // data taken from the PaginationObject.
        return UIComponents.transformJqGridData(tmpPaginObject, JMSPhysicalTypeVO.class, null, null);
    }
    
    @RequestMapping(value = "/findJMSPhysicalTypeByPid", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> findJMSPhysicalTypeByPid(String id)
        throws Exception
    {
        logger.debug("\n findJMSPhysicalTypeByPid() is running!");
        List<JMSPhysicalTypeVO> volist =
            UIComponents.transformList(jMSPhysicalTypeService.getJMSPhysicalTypeListByPid("".equals(id) ? "0" : id),
                JMSPhysicalTypeVO.class);
        Map<String, Object> m = new HashMap<String, Object>();
        // The list is wrapped under the "children" key, the form this endpoint's caller reads.
        m.put("children", volist);
        return m;
    }
    
    /**
     * 新增保存数据
     * 
     * @param jMSPhysicalTypeVO
     * @param errors
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/saveData", method = RequestMethod.POST)
    @ResponseBody
    @OperationResource(name = "新增新学", description = "新增团队", viewResCode = "JMSPhysicalTypeController.toIndex")
    public Map<String, Object> saveData(@Valid @ModelAttribute("jMSPhysicalTypeVO") JMSPhysicalTypeVO jMSPhysicalTypeVO,
        Errors errors)
        throws Exception
    {
        logger.debug("\n saveData() is running!");
        if (errors.hasErrors())
        {
            // Bean-validation messages are returned before the nonce is checked, so a form with
            // invalid fields can be fixed and posted again.
            return getValidateMessage(errors);
        }
        
        validationNonce("/saveData");
        
        JMSPhysicalType jMSPhysicalType = UIComponents.transform(JMSPhysicalType.class, jMSPhysicalTypeVO);
        
        // layerOrder is worked out from the parent before saving, so the new node sorts after its
        // existing siblings.
        jMSPhysicalType.setLayerOrder(createOrderNO(jMSPhysicalType.getParentId()));
        
        this.jMSPhysicalTypeService.saveJMSPhysicalType(jMSPhysicalType);
        
        return UIComponents.SUCCESS;
    }
    
    /**
     * 
     * 修改保存数据
     * 
     * @param jMSPhysicalTypeVO
     * @param errors
     * @return
     * @throws FrameworkException
     */
    @RequestMapping(value = "/updateData", method = RequestMethod.POST)
    @ResponseBody
    @OperationResource(name = "编辑团队", description = "编辑团队", viewResCode = "JMSPhysicalTypeController.toIndex")
    public Map<String, Object> updateData(@Valid @ModelAttribute("jMSPhysicalTypeVO") JMSPhysicalTypeVO jMSPhysicalTypeVO,
        Errors errors)
        throws FrameworkException
    {
        logger.debug("\n updateData() is running!");
        if (errors.hasErrors())
        {
            return getValidateMessage(errors);
        }
        validationNonce("/updateData");
        
        // The submitted VO is copied onto the entity that toEdit cached, with {"id"} passed as the
        // field-name argument, so the update acts on the instance that was loaded for editing.
        JMSPhysicalType jMSPhysicalType =
            UIComponents.transform(jMSPhysicalTypeVO, (JMSPhysicalType)getObjectByOptimisticToken(),
                new String []{"id"},
                null);
        
        this.jMSPhysicalTypeService.updateJMSPhysicalType(jMSPhysicalType);
        
        // The token is cleared only after a successful update; if the service throws, the cached
        // entity stays in place.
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
    public Map<String, Object> deleteDatas(String id)
    {
        logger.debug("\n deleteDatas() is running!");
        if (StringUtils.isNotEmpty(id))
        {
            // Ids arrive as one comma-separated string, e.g. "a1,b2" becomes ["a1","b2"], and all
            // of them go to the service in one call.
            String [] tmpdataids = id.split(",");
            this.jMSPhysicalTypeService.deleteJMSPhysicalTypeByIds(tmpdataids);
            return UIComponents.SUCCESS;
        }
        else
        {
            return UIComponents.ERROR;
        }
        
    }
    
    /**
     * 查询数据
     * 
     * @param keyword
     * @param place
     * @return
     * @throws Exception
     */
    @RequestMapping("/searchData")
    @ResponseBody
    public Map<String, Object> searchData(String keyword, String place)
        throws Exception
    {
        logger.debug("\n searchData() is running!");
        Map<String, Object> conditions = new LinkedHashMap<String, Object>();
        // The same contains pattern is set for both name and remark.
        conditions.put("name", new StringBuilder("%").append(keyword).append("%").toString());
        conditions.put("remark", new StringBuilder("%").append(keyword).append("%").toString());
        if (StringUtils.isNotEmpty(place))
        {
            // place is added as an exact value, and only when it is non-empty.
            conditions.put("place", place);
        }
        PaginationObject<JMSPhysicalType> tmpPaginObject =
            jMSPhysicalTypeService.getJMSPhysicalTypePaginationObjectByParams4HQL(conditions,
                getPaginationParam());
        logger.debug("\n listData() is running!");
        return UIComponents.transformJqGridData(tmpPaginObject, JMSPhysicalTypeVO.class, null, null);
    }
    
    /**
     * 导出数据
     * 
     * @param chkValue
     * @param chkText
     * @param type
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/exportData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> exportData(String chkValue, String chkText, String type)
        throws Exception
    {
        logger.debug("\n exportData() is running!");
        Map<String, Object> conditions = new HashMap<String, Object>();
        PaginationObject<JMSPhysicalType> tmpPaginObject = null;
        String queryText = request.getParameter("queryText");
        // queryText holds place and keyword joined by the literal "space" separator; e.g.
        // "A1spacepump" splits into ["A1","pump"], giving place "A1" and name/remark "%pump%".
        String[] queryParts = queryText.split("space");
        if(queryParts!=null&&queryParts.length>1){
        	conditions.put("name", new StringBuilder("%").append(queryParts[1]).append("%").toString());
            conditions.put("remark", new StringBuilder("%").append(queryParts[1]).append("%").toString());
            if (StringUtils.isNotEmpty(queryParts[0]))
            {
                conditions.put("place", queryParts[0]);
            }
        }
        // type "1" exports every row: the page number and size are set to -1 in place of the
        // current grid page. type "2" exports only the page the grid shows.
        if (type.equals("1"))
        {
            PaginationParam pr = getPaginationParam();
            pr.setPageNum(-1);
            pr.setPageSize(-1);
            tmpPaginObject =
                jMSPhysicalTypeService.getJMSPhysicalTypePaginationObjectByParams4HQL(conditions, pr);
        }
        else if (type.equals("2"))
        {
            tmpPaginObject =
                jMSPhysicalTypeService.getJMSPhysicalTypePaginationObjectByParams4HQL(conditions,
                    getPaginationParam());
        }
        logger.debug("\n listData() is running!");
           // chkValue and chkText are split on the same separator into parallel arrays, passed as
           // the column keys and the column titles for the sheet.
           return exportExcel(UIComponents.transformList(tmpPaginObject.getResultList(),
            JMSPhysicalTypeVO.class, null), chkValue.split("space"), chkText.split("space"), "团队管理");
        }
    
    
    private List<JMSPhysicalTypeVO> createTree(List<JMSPhysicalTypeVO> list, List<JMSPhysicalTypeVO> returnList)
        throws Exception
    {
        List<JMSPhysicalType> allList = jMSPhysicalTypeService.getJMSPhysicalTypeList();
        if (returnList == null)
        {
            returnList = new ArrayList<JMSPhysicalTypeVO>();
        }
        
        for (JMSPhysicalTypeVO jMSPhysicalTypeVO : list)
        {
            for (JMSPhysicalType child : allList)
            {
                if (child.getParentId() != null && child.getParentId().equals(jMSPhysicalTypeVO.getId()))
                {
                    jMSPhysicalTypeVO.setIsParent(true);
                }
            }
            returnList.add(jMSPhysicalTypeVO);
        }
        return returnList;
    }
    
    /**
     * 根据tree的pId生成唯一排序号
     * 
     * @param pId
     * @return
     * @throws Exception
     */
    private String createOrderNO(String pId)
        throws Exception
    {
        String orderNO = null;
        String headON = "";
        if (StringUtils.isNotEmpty(pId))
        {
            JMSPhysicalType jMSPhysicalType = jMSPhysicalTypeService.getLastestChildByPid(pId);
            JMSPhysicalType pJMSPhysicalType = null;
            if (jMSPhysicalType != null)
            {
                orderNO = jMSPhysicalType.getLayerOrder();
            }
            else
            {
                pJMSPhysicalType = jMSPhysicalTypeService.getJMSPhysicalTypeById(pId);
                if (pJMSPhysicalType != null)
                {
                    orderNO = pJMSPhysicalType.getLayerOrder();
                }
            }
            
            // Each tree level adds four characters to layerOrder; e.g. the last child "00010003"
            // gives startIndex 2 and headON "0001".
            int startIndex = orderNO.length() / 4;
            
            headON = orderNO.substring(0, (startIndex - 1) * 4);
            if (pJMSPhysicalType != null)
            {
                // When the parent has no children, the parent's code gets a first segment, so a
                // parent "0001" gives "00010001".
                orderNO += "0001";
            }
            else
            {
                // Otherwise the last segment of the last sibling's code is taken, increased by
                // one, and left-padded back to four digits; "00010003" becomes "0004", giving
                // "00010004".
                orderNO = orderNO.substring((startIndex - 1) * 4);
                orderNO = (Long.parseLong(orderNO) + 1) + "";
                if (orderNO.length() == 1)
                {
                    orderNO = "000" + orderNO;
                }
                else if (orderNO.length() == 2)
                {
                    orderNO = "00" + orderNO;
                }
                else if (orderNO.length() == 3)
                {
                    orderNO = "0" + orderNO;
                }
                orderNO = headON + orderNO;
            }
        }
        // Returns null when pId is null or empty, so a root node is saved with no layerOrder.
        return orderNO;
    }
}

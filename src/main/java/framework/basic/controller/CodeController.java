/*
 * Serves the web pages and JSON endpoints for a tree of codes: view methods build a new CodeVO or
 * load one by id, put it in the model and return a view name, while POST endpoints validate a
 * submitted CodeVO and persist it through ICodeService. toNew and toNewGroup create a nonce for
 * /saveData, and toEdit and toEditGroup create one for /updateData and keep the loaded entity as
 * the optimistic token that updateData later reads and clears. Listing endpoints convert Code or
 * CodeDTO lists to CodeVO, link them by their parentId field and wrap them for the client. The
 * first element of getRootList serves as the default parent.
 */
package framework.basic.controller;

import framework.basic.dao.ICodeDAO;
import framework.basic.domain.Code;
import framework.basic.dto.CodeDTO;
import framework.basic.service.ICodeService;
import framework.basic.vo.CodeVO;
import framework.common.dao.IBaseDAO;
import framework.common.exception.FrameworkException;
import framework.common.tools.ext.BeanUtils;
import framework.common.tools.map.ExtHashMap;
import framework.right.annotation.OperationResource;
import framework.right.annotation.ViewResource;
import framework.right.domain.Account;
import framework.right.utils.AccountHelper;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;
import framework.web.ui.model.ITreeGrid;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/web/code")
@Description("编码管理")
public class CodeController extends BaseController<CodeVO>
{
    /**
     * Used for every read and write except the parent lookup in saveSimpleCode, which goes through
     * codeDAO.
     */
    @Resource
    private ICodeService codeService;
    
    @Resource
    private ICodeDAO codeDAO;
    
    @ViewResource(name = "主界面显示", description = "编码管理-主界面显示")
    @RequestMapping("/toIndex")
    public final String toIndex(Model model)
    {
        logger.debug("\n toIndex() is running!");

        // The first root is taken as the tree's top node, so at least one root must exist or
        // get(0) throws.
        List<Code> rootList = codeService.getRootList();
        model.addAttribute("codeRoot", rootList.get(0));
        
        return "@code-index";
    }
    
    @RequestMapping("/toNew")
    public String toNew(final String groupId,String mark, Model model)
    {
        logger.debug("\n toNew() is running!");
        
        createNonce("/saveData");

        Code code = new Code();
        // The unsaved code gets a placeholder id of TMP followed by the current epoch
        // milliseconds, e.g. TMP1234567890123; this id is what validate later passes to isUnique.
        code.setId("TMP".concat(new Long(System.currentTimeMillis()).toString()));

        // With no group id, the new code goes under the first root if any root exists; otherwise
        // it is left without a parent.
        if (StringUtils.isEmpty(groupId))
        {
            List<Code> rootList = codeService.getRootList();
            
            if (rootList.size() > 0)
            {
                code.setParent(rootList.get(0));
            }
        }
        else
        {
            Code parent = codeService.getCodeById(groupId);
            code.setParent(parent);
        }
        
        // The same edit mapping is used by toNewGroup, toEdit and toEditGroup, so the update views
        // receive one field layout for new and existing codes.
        CodeVO codeVO = BeanUtils.transform(CodeVO.class, code, CodeVO.convertVOMapping4Edit);
        model.addAttribute("model", codeVO);

        return "@code-update";
    }
    
    
    @RequestMapping("/toNewGroup")
    public String toNewGroup(final String parentId, Model model)
    {
        logger.debug("\n toNewGroup() is running!");

        createNonce("/saveData");

        Code code = new Code();
        code.setId("TMP".concat(new Long(System.currentTimeMillis()).toString()));

        // For a group, the parent goes into the model as a separate parent attribute rather than
        // onto the Code; when a parentId is given, no parent attribute is set at all.
        if (StringUtils.isEmpty(parentId))
        {
            List<Code> rootList = codeService.getRootList();
            
            if (rootList.size() > 0)
            {
                model.addAttribute("parent", BeanUtils.transform(Code.class, rootList.get(0)));
            }
        }
        
        CodeVO codeVO = BeanUtils.transform(CodeVO.class, code, CodeVO.convertVOMapping4Edit);
        model.addAttribute("model", codeVO);

        return "@code-group-update";
    }
    
    
    @RequestMapping("/toEdit")
    public String toEdit(final String id, Model model)
    {
        logger.debug("\n toEdit() is running!");

        createNonce("/updateData");

        if (StringUtils.isNotEmpty(id))
        {
            Code code = codeService.getCodeById(id);
            // The loaded entity is kept as the optimistic token; updateData copies the submitted
            // fields onto this object, so an edit must start from this view.
            setObjectByOptimisticToken(code);
            
            CodeVO codeVO = BeanUtils.transform(CodeVO.class, code, CodeVO.convertVOMapping4Edit);
            model.addAttribute("hasPermission", true);
            model.addAttribute("model", codeVO);

            return "@code-update";
        }
        
        // An empty id gives the plain error view instead of the update form.
        return "error";
    }
    
    @RequestMapping("/toEditGroup")
    public String toEditGroup(final String id, Model model)
    {
        logger.debug("\n toEditGroup() is running!");

        createNonce("/updateData");

        if (StringUtils.isNotEmpty(id))
        {
            Code code = codeService.getCodeById(id);
            setObjectByOptimisticToken(code);
            
            // A group with no parent gets no parent attribute.
            if(code.getParent()!=null){
            	model.addAttribute("parent", BeanUtils.transform(CodeVO.class, code.getParent()));
            }
            
            CodeVO codeVO = BeanUtils.transform(CodeVO.class, code, CodeVO.convertVOMapping4Edit);
            model.addAttribute("hasPermission", true);
            model.addAttribute("model", codeVO);

            return "@code-group-update";
        }
        
        return "error";
    }

    @RequestMapping(value = "/listData", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> listData(final String parent)
    {
        List<Code> codeList = null;

        // Only the children of the given parent are listed; with an empty parent id, codeList
        // stays null when it reaches transformList.
        if (StringUtils.isNotEmpty(parent))
        {
            codeList = codeService.getSubCodeListByParentId(parent);
        }

        List<CodeVO> list = BeanUtils.transformList(CodeVO.class, codeList, CodeVO.convertVOMapping4List);
        // Tree grid nodes are built with convertTreeGridMapping, using each VO's parentId field to
        // link children to their parents.
        List<ITreeGrid> treeGridList = UIComponents.transformTreeGridByParentField(list, CodeVO.convertTreeGridMapping, "parentId");
        Map<String, Object> data = UIComponents.transformTreeGridData(treeGridList);
        
        return data;
    }
    
    
    @RequestMapping(value = "/listCodeGroup")
    @ResponseBody
    public Map<String, Object> listCodeGroup()
    {
    	List<Code> rootList = codeService.getRootList();
    	List<Code> groupList = new ArrayList<Code>();
    	
    	// Groups are the direct children of the first root; with no roots, an empty list is
    	// returned as tree data.
    	if(rootList.size()>0){
    		groupList = codeService.getCodeListByParentId(rootList.get(0).getId());
    	}
    	
    	// system codes are not offered as groups
    	CollectionUtils.filter(groupList, new Predicate()
        {
            public boolean evaluate(Object input)
            {
                Code code = (Code)input;
                
                return !code.getIsSystem();
            }
        });
        
        return UIComponents.transformTreeData(groupList);
    }

    @OperationResource(name = "查询数据", description = "编码管理-主界面数据", viewResCode = "")
    @RequestMapping(value = "/listDataByMark", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> listDataByMark(final String mark)
    {
        // The false flag goes straight to getCodesByMark, and the result is mapped with
        // convertVOMapping rather than the convertVOMapping4List used by listData.
        List<CodeDTO> codeList = codeService.getCodesByMark(mark,false);
        
        List<CodeVO> list = BeanUtils.transformList(CodeVO.class, codeList, CodeVO.convertVOMapping);
        List<ITreeGrid> treeGridList = UIComponents.transformTreeGridByParentField(list, CodeVO.convertTreeGridMapping, "parentId");
        Map<String, Object> data = UIComponents.transformTreeGridData(treeGridList);
        
        return data;
    }

    @RequestMapping(value = "/listSelectTreeData", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> listSelectTreeData(final String parent)
    {
        List<CodeVO> codeVOList = null;

        // An empty parent loads every code as DTOs; otherwise only the list that
        // getSubCodeListByParentId returns for that id is used.
        if (StringUtils.isEmpty(parent))
        {
            List<CodeDTO> codeList = codeService.getAllCode();
            codeVOList = BeanUtils.transformList(CodeVO.class, codeList, CodeVO.convertVOMapping4Edit);
        }
        else
        {
            List<Code> codeList = codeService.getSubCodeListByParentId(parent);
            codeVOList = BeanUtils.transformList(CodeVO.class, codeList, CodeVO.convertVOMapping4Edit);
        }

        List<ITreeGrid> treeGridList = UIComponents.transformTreeGridByParentField(codeVOList, CodeVO.convertTreeGridMapping, "parentId");
        // The nodes are returned in select-tree form rather than the tree grid form of listData.
        Map<String, Object> data = UIComponents.transformSelectTreeData(treeGridList);
        
        return data;
    }
    
    @RequestMapping(value = "/listSelectTreeDataByMark", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> listSelectTreeDataByMark(final String mark)
    {
        List<CodeVO> codeVOList = null;

        if (StringUtils.isEmpty(mark))
        {
            // An empty mark asks the service for the sub codes of a null parent id.
            List<Code> codeList = codeService.getSubCodeListByParentId(null);
            codeVOList = BeanUtils.transformList(CodeVO.class, codeList, CodeVO.convertVOMapping4Edit);
        }
        else
        {
        	Code parentCode=codeService.getCodeByMark(mark);
            List<Code> codeList = codeService.getSubCodeListByParentId(parentCode.getId());
            codeVOList = BeanUtils.transformList(CodeVO.class, codeList, CodeVO.convertVOMapping4Edit);
        }
        // Built before any id is rewritten, this maps each original id to its mark so that
        // parentIds can be translated below; e.g. a node whose parentId is 7, where code 7 has
        // mark colors, ends with parentId colors.
        Map<String, String> searchMap=framework.common.tools.ext.CollectionUtils.toMap(codeVOList, "id", "mark");
        // The first entry is dropped when its mark equals the requested mark, so the requested
        // code does not appear as a node of its own.
        if(codeVOList.size()>0&&codeVOList.get(0).getMark().equals(mark)){
	        codeVOList.remove(0);
        }
        // use marks instead of ids as node and parent keys
        CollectionUtils.transform(codeVOList, new Transformer() {
			@Override
			public Object transform(Object input) {
				CodeVO codeVO=(CodeVO) input;
				// Children of the dropped code get its mark as their parentId, and no remaining
				// node has that mark as its id.
				codeVO.setParentId(searchMap.get(codeVO.getParentId()));
				codeVO.setId(codeVO.getMark());
				return codeVO;
			}
		});
        List<ITreeGrid> treeGridList = UIComponents.transformTreeGridByParentField(codeVOList, CodeVO.convertTreeGridMapping, "parentId");
        Map<String, Object> data = UIComponents.transformSelectTreeData(treeGridList);
        
        return data;
    }

    @RequestMapping(value = "/saveData", method = RequestMethod.POST)
    @ResponseBody
    public final Map<String, Object> saveData(@Valid @ModelAttribute("codeVO")
    final CodeVO codeVO, final Errors errors)
        throws FrameworkException
    {
        logger.debug("\n saveData() is running!");
        
        // Bean validation errors and the service's uniqueness checks are merged; any entry stops
        // the save, and the map is returned as the response.
        Map<String, Object> errorMap = validate(codeVO, errors);

        if (!errorMap.isEmpty())
        {
            return errorMap;
        }
        
        Code code = BeanUtils.transform(Code.class, codeVO, CodeVO.convertPOMapping1);
        // Requires a loginUser attribute holding an Account; its name becomes both the recorder
        // and the modifier.
        Account account = (Account) AccountHelper.getAttribute("loginUser");
        code.setRecorder(account.getName());
        code.setModifier(account.getName());
        
        // The parent id used is the submitted parent's id when it is non-empty, otherwise the
        // first root's id; get(0) runs first, so a root must exist even when a parent is given.
        Code root = codeService.getRootList().get(0);
        codeService.saveCode(code, (code.getParent() != null && !StringUtils.isEmpty(code.getParent().getId())) ? code.getParent().getId() : root.getId());

        return UIComponents.SUCCESS;
    }

    @OperationResource(name = "编辑编码", description = "编辑编码", viewResCode = "CodeController.toIndex")
    @RequestMapping(value = "/updateData", method = RequestMethod.POST)
    @ResponseBody
    public final Map<String, Object> updateData(@Valid @ModelAttribute("codeVO")
    final CodeVO codeVO, final Errors errors)
        throws Exception
    {
        logger.debug("\n updateData() is running!");
        
        Map<String, Object> errorMap = validate(codeVO, errors);

        if (!errorMap.isEmpty())
        {
            return errorMap;
        }
        
        // Copies the submitted VO onto the entity kept by toEdit or toEditGroup, using
        // convertVO4UpdateNoCopy and convertPOMapping1.
        Code code = (Code) BeanUtils.transformNotGeneric(codeVO, (Code) getObjectByOptimisticToken(), CodeVO.convertVO4UpdateNoCopy, CodeVO.convertPOMapping1);
        
        Account account = (Account) AccountHelper.getAttribute("loginUser");
        code.setModifier(account.getName());
        
        codeService.updateCode(code);
        // The token is cleared only after updateCode returns; if the update throws, the stored
        // entity stays in place.
        clearOptimisticToken();
        
        return UIComponents.SUCCESS;
    }

    @RequestMapping(value = "/deleteDatas", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> deleteDatas(final String id)
        throws FrameworkException
    {
        logger.debug("\n deleteDatas() is running!");

        // Deletion checks the updateData permission rather than one of its own.
        assertPermission("updateData");
        
        if (StringUtils.isNotEmpty(id))
        {
            // Several ids may be joined by commas, e.g. "a,b" gives [a, b], and all of them go to
            // deleteCodeById in one call.
            String[] ids = id.split(",");
            codeService.deleteCodeById(ids);

            return UIComponents.SUCCESS;
        }
        else
        {
            return UIComponents.ERROR;
        }
    }

	@SuppressWarnings("unchecked")
	@RequestMapping(value = "/saveSimpleCode", method = RequestMethod.POST)
    @ResponseBody
    public final Map<String, Object> saveSimpleCode(String parentMark,
    		String text,String value) throws Exception {

		// Looks up enabled codes whose mark equals parentMark, with no ordering; the first match
		// becomes the parent, and when there is no match nothing is saved but SUCCESS is still
		// returned.
		List<Code> parents = codeDAO.listSimpleCondition(new ExtHashMap()
				.putValue("mark", parentMark).putValue("enabled", true), new IBaseDAO.Order[0]);

		if (parents.size () > 0) {
			CodeVO codeVO = new CodeVO();
			codeVO
					.setRecorder(AccountHelper.getUserView().getAccountId());
			codeVO.setModifyDate(new Date());
			codeVO.setRecordDate(new Date());
			codeVO.setValue(UUID.randomUUID().toString());
			codeVO.setName(text);
			codeVO.setParentId(parents.get(0).getId());
			// A blank value is replaced by a random UUID string, and the value then also serves as
			// the mark.
			if(StringUtils.isBlank(value)){
				codeVO.setValue(UUID.randomUUID().toString());
			}else{
				codeVO.setValue(value);
			}
			codeVO.setMark(codeVO.getValue());

			Code code = BeanUtils.transform(Code.class, codeVO,
					CodeVO.convertEntityMapping);
			// saveCode receives the parent id read back from the entity produced by
			// convertEntityMapping.
			codeService.saveCode(code, code.getParent().getId());
		}
		return UIComponents.SUCCESS;
	}

    
    @Deprecated
    @RequestMapping(value = "/layerOrderRender", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> layerOrderRender(final String id1, final String id2)
        throws Exception
    {
        // Both ids go to the service unchanged.
        codeService.layerOrderRender(id1, id2);

        return UIComponents.SUCCESS;
    }

    @RequestMapping("/checkUnique")
    @ResponseBody
    public Object[] checkUnique(String id, String fieldId, String fieldValue)
    {
        // Returns a two-element array of the field id and its uniqueness, e.g. ["mark", true]; the
        // second element starts as false and becomes true only when isUnique returns true.
        Object[] result = new Object[] {fieldId, false};
        
        Boolean isUnique = codeService.isUnique(id, fieldId, fieldValue);
        result[0] = fieldId;
        
        if (isUnique)
        {
            result[1] = true;
        }
        
        return result;
    }

    private Map<String, Object> validate(final CodeVO codeVO, Errors errors)
    {
        Map<String, Object> errorMap = new HashMap<String, Object>();

        if (errors.hasErrors())
        {
            errorMap = getValidateMessage(errors);
        }
        
        // Mark and name uniqueness are checked even when bean validation has already failed, so
        // one response carries all the messages; the VO's id is passed with each check.
        Boolean isMarkUnique = codeService.isUnique(codeVO.getId(), "mark", codeVO.getMark());
        
        if (!isMarkUnique)
        {
            errorMap = addValidateMessage(errorMap, "mark", "标记不能重复！");
        }
        
        Boolean isNameUnique = codeService.isUnique(codeVO.getId(), "name", codeVO.getName());
        
        if (!isNameUnique)
        {
            errorMap = addValidateMessage(errorMap, "name", "名称不能重复！");
        }

        return errorMap;
    }
}

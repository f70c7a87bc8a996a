/*
 * Serves the admin pages and JSON endpoints that maintain a tree of resources grouped under
 * business systems: application resources, business-layer nodes, business entities and their
 * properties. The to* handlers build a ResourceVO, either from a blank entity or from a loaded
 * one, and return a view name. The to*Edit handlers also store the loaded entity with
 * setObjectByOptimisticToken; the matching update* handler reads it back with
 * getObjectByOptimisticToken and then clears it, so an edit page must be opened before its update
 * is posted. Save handlers assign layer order codes of four digits per level through
 * createLayerOrder and createFirstLayerOrder. The list handlers add one row per business system,
 * filter the rows by the caller's role and permissions in changeToResourceVO, sort them by layer
 * order and hand them to a tree grid. Resources of type "4" are sent to an ESB registry service on
 * register and, in application mode, on update, and deleteData sends an unregister call.
 */
package framework.right.controller;

import framework.basic.domain.Code;
import framework.basic.service.ICodeService;
import framework.basic.web.SimpleUserView;
import framework.common.dao.PaginationObject;
import framework.common.exception.FrameworkException;
import framework.common.tools.FrameworkConstants;
import framework.common.tools.ext.BeanUtils;
import framework.common.tools.ext.ListUtils;
import framework.right.annotation.ResourceType;
import framework.right.annotation.ViewResource;
import framework.right.domain.Account;
import framework.right.domain.AppResource;
import framework.right.domain.BusinessSystem;
import framework.right.domain.EntityResource;
import framework.right.domain.LayerResource;
import framework.right.domain.PropertyResource;
import framework.right.service.IBusinessSystemMgrService;
import framework.right.service.IBusinessSystemService;
import framework.right.service.IResourceMgrService;
import framework.right.utils.AccountHelper;
import framework.right.utils.UserView;
import framework.right.vo.ResourceVO;
import framework.right.vo.RoleVO;
import framework.unity.front.agent.EsbAgent;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
 * 资源单元控制器
 */
@Controller
@RequestMapping("/web/right/resource")
public class ResourceController extends BaseController<ResourceVO> {

	/**
	 * Backs the reads and writes of every resource kind handled here: app, layer, entity and
	 * property resources.
	 */
	@Resource
	public IResourceMgrService resourceMgrService;
	/**
	 * Used only to fetch the enabled business systems that become the top rows of the tree grids
	 * when no systemId is given.
	 */
	@Resource
	private IBusinessSystemMgrService businessSystemMgrService;
	/**
	 * Looks up one business system by id, for its name, its service address and the systemId
	 * filter of the list handlers.
	 */
	@Resource
	private IBusinessSystemService businessSystemService;
	/**
	 * Used only by toLayerEdit to turn a layer resource's mark into a dictionary code id.
	 */
	@Resource
	private ICodeService codeService; // 字典数据服务


	/**
	 * ESB service name called with a resource's properties when a type "4" resource is registered,
	 * or updated in application mode.
	 */
	private static final String SERVICE_REGISTER = "local.register";

	/**
	 * ESB service name called by deleteData with the comma-joined ids of the deleted resources.
	 */
	private static final String SERVICE_UNREGISTER = "local.unregister";

	/**
	 * 资源管理主界面
	 *	isSuperAdmin=true显示“新增”按钮，isSuperAdmin=false隐藏“新增”按钮
	 * @param model
	 * @return
	 */
	@ViewResource(name = "资源管理", description = "资源管理-主界面显示")
	@RequestMapping(value = "/toIndex")
	public String toIndex(Model model) {
		// isSuperAdmin is "true" only for a super admin, or in component mode for an admin of the
		// current system. Every other caller gets "false", including a system admin in application
		// mode, and the page uses the flag to show or hide the add button.
		UserView uv = AccountHelper.getUserView();
		if (uv.hasSuperAdmin() || (  FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE) && uv.getSystemAdmin(uv.getCurSystem().getId()) != null)){
			model.addAttribute("isSuperAdmin", "true");
		} else if (FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE) && uv.getSystemAdmin(uv.getCurSystem().getId()) != null){
			model.addAttribute("isSuperAdmin", "false");
		} else {
			model.addAttribute("isSuperAdmin", "false");
		}
		model.addAttribute("applicationMode",FrameworkConstants.APPLICATION_MODE);
		return "@resource-index";
	}

	/**
	 * 跳转到资源信息增加页面 
	 * @param model
	 * @param type 节点类型，例如：1实体节点
	 * @param pId 父节点Id
	 * @param businessSysCode 业务系统代码
	 * @return 增加页面
	 */
	@RequestMapping(value = "/toNew")
	public String toNew(Model model,String type,String pId,String businessSysCode) {
		// Builds an unsaved AppResource of the requested type. With no pId it stays a root node
		// with no parent and no business system.
		AppResource appResource = new AppResource();
		appResource.setType(type);
		String businessSystemName = null;
		
		if(StringUtils.isNotEmpty(pId)) {
			// For type "1" the business system comes from businessSysCode and the parent is
			// attached only when it is found. For any other type the business system code is
			// inherited from the parent, so a missing parent leaves it unset.
			if("1".equals(type)) { //实体节点
				BusinessSystem businessSystem =  businessSystemService.getById(businessSysCode);
				if(businessSystem != null ) {
					appResource.setBusinessSystemCode(businessSystem.getId());
					businessSystemName = businessSystem.getName();
				}
				AppResource parent = resourceMgrService.getAppResourceById(pId);
				if(parent != null) {
					appResource.setParent(parent);
				}
			} else {
				AppResource parent = resourceMgrService.getAppResourceById(pId);
				appResource.setParent(parent);
				if(parent != null) {
					appResource.setBusinessSystemCode(parent.getBusinessSystemCode());
				}
			}	
		}
		
		// parent.id is copied into parentId and parent.name into parent. businessSystemName is
		// only known for type "1" with a found system and stays null otherwise.
		ResourceVO resourceVO = UIComponents.transform(ResourceVO.class,appResource,new String[]{"parentId:parent.id","parent:parent.name","enableMap(mark=enable)"});
		resourceVO.setBusinessSystemName(businessSystemName);
		model.addAttribute("model", resourceVO).addAttribute("businessSystem", businessSystemName);
		return "@appresource-update";
	}
	
	/**
	 * 跳转的服务资源新增
	 * @param model
	 * @param pId 父id
	 * @return
	 */
	@RequestMapping(value = "/toServiceNew")
	public String toServiceNew(Model model,String pId) {
		// pId is a business system id here, not a resource id. When no system matches, the form
		// stays blank and serviceAddress is null.
		BusinessSystem businessSystem =  businessSystemService.getById(pId);
		ResourceVO resourceVO = new ResourceVO();
		String serviceAddress = null;
		if(businessSystem != null ) {
			resourceVO.setBusinessSystemName(businessSystem.getName());
			resourceVO.setBusinessSystemCode(businessSystem.getId());
			serviceAddress = businessSystem.getServiceAddress();
		}
		// The VO passes through convertVOMapping2 before it reaches the view, the same mapping
		// that toServiceEdit uses.
		model.addAttribute("model", UIComponents.transform(ResourceVO.class, resourceVO,ResourceVO.convertVOMapping2)).addAttribute("serviceAddress", serviceAddress);
		return "@serviceresource-update";
	}
	
	
	/**
	 * 跳转到业务层节点新增页面
	 * 
	 * @return 增加页面
	 */
	@RequestMapping(value = "/toLayerNew")
	public String toLayerNew(Model model,String pId,String businessSysCode,String type) {
		// Any non-empty type value is stored as "1"; the content of the parameter itself is not
		// read.
		LayerResource layerResource = new LayerResource();
		LayerResource parent;
		if(StringUtils.isNotEmpty(pId)){
			parent = resourceMgrService.getLayerResourceById(pId);
			layerResource.setParent(parent);
		}
		if(StringUtils.isNotEmpty(type)){
			layerResource.setType("1");
		}
		// Without businessSysCode the node belongs to the current business system taken from the
		// base controller.
		if(StringUtils.isNotEmpty(businessSysCode)){
			layerResource.setBusinessSystemCode(businessSysCode);
		}else{
			layerResource.setBusinessSystemCode(this.getCurrentBusinessSystemId());
		}
		// Parent id and name are flattened into parentId and parent for the form, as in toNew.
		ResourceVO resourceVO = UIComponents.transform(ResourceVO.class,layerResource,new String[]{"parentId:parent.id","parent:parent.name","enableMap(mark=enable)"});
		if(StringUtils.isBlank(pId))resourceVO.setWatermark("funcomp.example.domain.News");
		else resourceVO.setWatermark("funcomp.example.domain.News.id");
		model.addAttribute("model", resourceVO);
		return "@layerresource-update";
	}
	
	/**
	 * 跳转到业务实体节点新增页面
	 * 
	 * @return 增加页面
	 */
	@RequestMapping(value = "/toEntityNew")
	public String toEntityNew(Model model,String businessSystemCode) {
		// The entity form only needs the owning business system code; saveEntity assigns the layer
		// order later.
		EntityResource entityResource = new EntityResource();
		entityResource.setBusinessSystemCode(businessSystemCode);
		ResourceVO resourceVO = UIComponents.transform(ResourceVO.class,entityResource,new String[]{"enableMap(mark=enable)"});
		model.addAttribute("model", resourceVO);
		return "@entityresource-update";
	}

	/**
	 * 运行期间对实体添加属性
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/toPropertyNew")
	public String toPropertyNew(Model model,String entityId) {
		// When entityId matches no entity the form is blank. Otherwise the property is tied to
		// that entity and copies its business system code.
		EntityResource enr = this.resourceMgrService.getEntityResourceById(entityId);
		PropertyResource propertyResource = new PropertyResource();
		if(enr!=null){
			propertyResource.setEntityResource(enr);
			propertyResource.setBusinessSystemCode(enr.getBusinessSystemCode());
		}
		ResourceVO resourceVO = UIComponents.transform(ResourceVO.class,propertyResource,PropertyResource.convertVOMapping);
				
		model.addAttribute("model", resourceVO);
		return "@resource-property-update";
	}
	
	/**
	 * 跳转到资源信息修改页面 
	 * @param id 资源id
	 * @param model
	 * @return 更新页面
	 */
	@RequestMapping(value = "/toEdit")
	public String toEdit(String id, Model model) {
		// The nonce is registered for the "/update" post. setObjectByOptimisticToken below keeps
		// the loaded entity for update to read back, so this page must be shown before update is
		// posted.
		this.createNonce("/update");
		AppResource resource = this.resourceMgrService.getAppResourceById(id);
		ResourceVO resourceVO = UIComponents.transform(ResourceVO.class,resource,new String[]{"enableMap(mark=enable)"});
		// Parent name and id are copied by hand because this transform is given no parent mapping.
		if(resource.getParent()!=null){
			resourceVO.setParent(resource.getParent().getName());
			resourceVO.setParentId(resource.getParent().getId());
		}

		// The business system is looked up by the code already copied into the VO. Its service
		// address goes to the page as a separate attribute.
		BusinessSystem businessSystem =  businessSystemService.getById(resourceVO.getBusinessSystemCode());
		String serviceAddress = null;
		if(businessSystem != null ) {
			serviceAddress = businessSystem.getServiceAddress();
			resourceVO.setBusinessSystemName(businessSystem.getName());
		}
		
		this.setObjectByOptimisticToken(resource);
		model.addAttribute("model", resourceVO).addAttribute("serviceAddress", serviceAddress);
		return "@appresource-update";
	}
	
	/**
	 * 服务端跳转修改
	 * @param id
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/toServiceEdit")
	public String toServiceEdit(String id, Model model) {
		// Follows the same flow as toEdit, but the VO is built without a mapping array and is
		// passed once more through convertVOMapping2 for the service form.
		this.createNonce("/update");
		AppResource resource = this.resourceMgrService.getAppResourceById(id);
		ResourceVO resourceVO = UIComponents.transform(ResourceVO.class,resource);
		if(resource.getParent()!=null){
			resourceVO.setParent(resource.getParent().getName());
			resourceVO.setParentId(resource.getParent().getId());
		}
		
		BusinessSystem businessSystem =  businessSystemService.getById(resourceVO.getBusinessSystemCode());
		String serviceAddress = null;
		if(businessSystem != null ) {
			serviceAddress = businessSystem.getServiceAddress();
			resourceVO.setBusinessSystemName(businessSystem.getName());
		}
		this.setObjectByOptimisticToken(resource);
		model.addAttribute("model", UIComponents.transform(ResourceVO.class, resourceVO,ResourceVO.convertVOMapping2)).addAttribute("serviceAddress", serviceAddress);
		return "@serviceresource-update";
	}
	
	/**
	 * 跳转到业务层节点修改页面
	 * 
	 * @return 更新页面
	 */
	@RequestMapping(value = "/toLayerEdit")
	public String toLayerEdit(String id, Model model) {
		// The nonce is registered for "/updatelayer". The entity stored below is the one that
		// updateLayer later reads with getObjectByOptimisticToken.
		this.createNonce("/updatelayer");
		LayerResource resource = this.resourceMgrService.getLayerResourceById(id);
		ResourceVO resourceVO = UIComponents.transform(ResourceVO.class,resource);
		if(resource.getParent()!=null){
			resourceVO.setParent(resource.getParent().getName());
			resourceVO.setParentId(resource.getParent().getId());
		}
		if(StringUtils.isBlank(resourceVO.getParentId()))resourceVO.setWatermark("funcomp.example.domain.News");
		else resourceVO.setWatermark("funcomp.example.domain.News.id");
		// A non-blank mark is resolved to a dictionary code, and that code's id is put on the form
		// as codeId.
		if(StringUtils.isNotBlank(resource.getMark())){
			//根据关联标识获取字典信息
			Code code = codeService.getCodeByMark(resource.getMark());
			resourceVO.setCodeId(code.getId());
		}
		this.setObjectByOptimisticToken(resource);
		// The VO is transformed onto itself a second time, with the enableMap mapping, after
		// codeId and the parent fields have been set.
		resourceVO =  UIComponents.transform(ResourceVO.class, resourceVO,new String[]{"enableMap(mark=enable)"});
		model.addAttribute("model", resourceVO);
		return "@layerresource-update";
	}
	
	/**
	 * 跳转到业务实体节点修改页面
	 * 
	 * @return 更新页面
	 */
	@RequestMapping(value = "/toEntityEdit")
	public String toEntityEdit(String id, Model model) {
		// Loads the entity, keeps it under the optimistic token for updateEntity and renders it
		// with the enableMap mapping.
		this.createNonce("/updateentity");
		EntityResource resource = this.resourceMgrService.getEntityResourceById(id);
		ResourceVO resourceVO = UIComponents.transform(ResourceVO.class,resource,new String[]{"enableMap(mark=enable)"});
		this.setObjectByOptimisticToken(resource);
		model.addAttribute("model", resourceVO);
		return "@entityresource-update";
	}

	/**
	 * 跳转到属性修改页面
	 *
	 * @return 更新页面
	 */
	@RequestMapping(value = "/toPropertyEdit")
	public String toPropertyEdit(String id, Model model) {
		// Uses the same PropertyResource.convertVOMapping as toPropertyNew and keeps the loaded
		// property for updateProperty.
		this.createNonce("/updateproperty");
		PropertyResource resource = this.resourceMgrService.getPropertyResourceById(id);
		ResourceVO resourceVO = UIComponents.transform(ResourceVO.class,resource,PropertyResource.convertVOMapping);
		this.setObjectByOptimisticToken(resource);
		model.addAttribute("model", resourceVO);
		return "@propertyresource-update";
	}

	/***
	 * 平台管理，保存资源单元
	 * @param resourceVO 资源VO POJO
	 * @param errors 校验
	 * @return 统一消息
	 * @throws FrameworkException 
	 */
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> save(@Valid @ModelAttribute("resourceVO") ResourceVO resourceVO,Errors errors) throws FrameworkException {
		// Validation errors return the message map before anything is read or saved.
		if(errors.hasErrors()) return getValidateMessage(errors);
		String parentId = resourceVO.getParentId();
		// A type "2" resource must have a parent. Such a request without parentId gets ERROR and
		// nothing is saved.
		if("2".equals(resourceVO.getType()) && StringUtils.isEmpty(parentId)){
			return UIComponents.ERROR;
		}
		//设置资源单元基本信息
		AppResource resource = UIComponents.transform(AppResource.class,resourceVO,ResourceVO.convertEntityMapping);
		// Each save gets a fresh random UUID, so posting the same form twice stores two resources.
		resource.setId(UUID.randomUUID().toString());
		resource.setType(resourceVO.getType());
		Account account = this.getLoginAccount();
		// The recorder is stored as the account id here, whereas the layer, entity and property
		// saves store the Account object.
		resource.setRecorder(account.getId());
		resource.setEnabled(Boolean.TRUE);
		// New resources start enabled and unregistered; register is the handler here that sets
		// isRegister to true.
		resource.setIsRegister(false);
		// parentId is handed to the service alongside the entity rather than set on it here.
		resource = this.resourceMgrService.saveFunctionResource(resource, parentId);
		return UIComponents.SUCCESS;
	}

	/***
	 * 平台管理，保存业务层资源单元
	 * @param resourceVO 资源VO POJO
	 * @param errors 校验
	 * @return 统一消息
	 * @throws FrameworkException 
	 */
	@RequestMapping(value = "/saveLayer", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveLayer(@Valid @ModelAttribute("resourceVO") ResourceVO resourceVO,Errors errors) throws Exception {
		// Validation errors return the message map before any layer order is computed.
		if(errors.hasErrors()) return getValidateMessage(errors);
		LayerResource resource = UIComponents.transform(LayerResource.class,resourceVO,ResourceVO.convertEntityMapping);
		// The id is cleared so that an id posted with the form is not reused for the new node.
		resource.setId(null);
		String layerOrder = "";
		// A parent whose id is empty counts as no parent and falls through to the root numbering
		// below.
		if(resource.getParent() != null && !"".equals(resource.getParent().getId())){
			// Under a parent, the newest child's code is incremented at its last level, for
			// example "00010003" becomes "00010004". The first child extends the parent's code,
			// for example "0001" becomes "00010001". If neither a child nor the parent is found,
			// no layer order is set.
			LayerResource childLayerResource = resourceMgrService.getLastestLayerResourceByParentId(resource.getParent().getId());
			if(childLayerResource != null) {
				layerOrder = childLayerResource.getLayerOrder();
				resource.setLayerOrder(this.createLayerOrder(layerOrder,false));
			} else { //添加第一个子节点，层次码以父节点层次码为基础
				LayerResource parentLayerResr = resourceMgrService.getLayerResourceById(resource.getParent().getId());
				if(parentLayerResr != null){
					layerOrder = parentLayerResr.getLayerOrder();
					resource.setLayerOrder(this.createLayerOrder(layerOrder,true));
				}
			}
		} else {
			// 查询业务层资源单元中最新的一个树节点
			LayerResource layerResource = resourceMgrService.getLastestLayerResourceByParentId(null);
			if(layerResource != null) {
				layerOrder = layerResource.getLayerOrder();
			}
			// 重新生成层次码
			resource.setLayerOrder(this.createFirstLayerOrder(layerOrder));
		}

		resource.setEnabled(true);

		Account account = this.getLoginAccount();
		resource.setRecorder(account);
		resource.setRecordDate(new Date());

		// When the parent carries a code and the posted code has no dot, the code is qualified
		// with the parent's. For example, parent "sys" and code "user" give "sys.user". A code
		// that already contains a dot is kept as posted.
		if(resource.getParent()!=null && StringUtils.isNotBlank(resource.getParent().getCode())
				&& !resource.getCode().contains(".")){
			resource.setCode(resource.getParent().getCode()+"."+resource.getCode());
		}

		resource = this.resourceMgrService.saveLayerResource(resource);
		return UIComponents.SUCCESS;
	}

	/***
	 * 平台管理，保存业务实体节点
	 * @param resourceVO 资源VO POJO
	 * @param errors 校验
	 * @return 统一消息
	 * @throws FrameworkException
	 */
	@RequestMapping(value = "/saveEntity", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveEntity(@Valid @ModelAttribute("resourceVO") ResourceVO resourceVO,Errors errors) throws Exception {
		if(errors.hasErrors()) return getValidateMessage(errors);
		// Entities are transformed without a mapping array, unlike the other saves.
		EntityResource resource = UIComponents.transform(EntityResource.class,resourceVO);
		resource.setId(null);
		
		// 获取当前业务系统子层里最新的一条记录
		EntityResource entityResource = resourceMgrService.getLastestEntityResourceByBusinessSystemCode(resource.getBusinessSystemCode());
		String  layerOrder = null;
		if(entityResource != null) {
			//  取得当前业务系统中最新一条的的资源层次码
			layerOrder = entityResource.getLayerOrder();
		}
		resource.setLayerOrder(this.createFirstLayerOrder(layerOrder));
		
		resource.setEnabled(true);
		
		Account account = this.getLoginAccount();
		resource.setRecorder(account);
		resource.setRecordDate(new Date());
		resource = this.resourceMgrService.saveEntityResource(resource, null);
		return UIComponents.SUCCESS;
	}

	/**
	 * 保存属性
	 * @param resourceVO
	 * @param errors
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/saveProperty", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveProperty(@Valid @ModelAttribute("resourceVO") ResourceVO resourceVO,Errors errors) throws Exception {
		if(errors.hasErrors()) return getValidateMessage(errors);
		// The posted parentId becomes entityResource.id, which ties the property to its entity.
		PropertyResource resource = UIComponents.transform(PropertyResource.class,resourceVO,new String[]{"entityResource.id:parentId"});

		String  layerOrder = null;

		// A layer order is assigned only when the property has an entity. It continues the newest
		// sibling property's code or starts at "0001", and a blank stored code counts as none.
		// These codes are local to the entity; entityResourcelistData later puts the entity's own
		// code in front of them.
		if(resource.getEntityResource() != null) {
			// 获取当前实体下最新的一条属性记录
			PropertyResource childProperty = resourceMgrService.getLastestChildByEntityId(resource.getEntityResource().getId());

			if (childProperty != null) {
				//  取得该实体下最新一条属性的层次码
				layerOrder = childProperty.getLayerOrder();
			}

			resource.setLayerOrder(this.createFirstLayerOrder(StringUtils.isBlank(layerOrder)?null:layerOrder));
		}
		// The id is cleared after the layer order lookup, so a posted id never reaches the save.
		resource.setId(null);
		resource.setEnabled(true);

		Account account = this.getLoginAccount();
		resource.setRecorder(account);
		resource.setRecordDate(new Date());

		resource = this.resourceMgrService.savePropertyResource(resource);
		return UIComponents.SUCCESS;
	}

	/**
	 * 进行功能资源注册
	 * @param resourceId 功能资源id
	 * @return 统一消息
	 * @throws FrameworkException
	 */
	@RequestMapping(value = "/register", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> register(String resourceId) throws FrameworkException {
		// Only type "4" resources are registered. Any other type returns SUCCESS with no change
		// and no remote call.
		AppResource resource = this.resourceMgrService.getAppResourceById(resourceId);
		boolean enabled = resource.getEnabled();
		if("4".equals(resource.getType())){ //功能资源
			resource.setEnabled(enabled);
			// isRegister is set before the map is built from cloneAppRes. The resource is
			// persisted only after the ESB call has returned.
			resource.setIsRegister(true); //已注册
			//功能服务注册
			Map<String,Object> serviceParam = BeanUtils.toMap(resource.cloneAppRes());
			// The businessSystemToken entry is removed from the map before it is sent to the
			// registry.
			serviceParam.remove("businessSystemToken");
			new EsbAgent().call(SERVICE_REGISTER, serviceParam);
			this.resourceMgrService.updateFunctionResource(resource);
		}
		return UIComponents.SUCCESS;
	}

	/**
	 * 修改资源单元信息
	 * @param resourceVO 资源VO POJO
	 * @param errors 错误
	 * @return 统一消息
	 * @throws FrameworkException 
	 */
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> update(@Valid @ModelAttribute("resourceVO") ResourceVO resourceVO, Errors errors) throws FrameworkException {
		// Validation errors return the message map before the stored entity is touched.
		if(errors.hasErrors()) return getValidateMessage(errors);
		
		// Modifier and modify date are set on the VO so that the merge below carries them onto the
		// stored entity.
		SimpleUserView userView = this.getLoginUserView();
		resourceVO.setModifier(userView.getAccountId());
		resourceVO.setModifyDate(new Date());
		
		// The posted values are merged onto the entity that toEdit or toServiceEdit stored, using
		// the listed field names and ResourceVO.convertEntityMapping.
		AppResource resource = this.getObjectByOptimisticToken();
		resource = UIComponents.transform(resourceVO, resource, new String[] {"id","layerOrder","type","recorder","recorderDate","parent"},ResourceVO.convertEntityMapping);
		// A parent whose id is blank after the merge is dropped, so the resource is saved as a
		// root.
		if(resource.getParent()!=null&&StringUtils.isBlank(resource.getParent().getId()))resource.setParent(null);

		/**
		 1. 若不是托管模式，只是修改功能
		 2. 若是托管模式，对于type为功能类型的数据向注册中心注册
		*/
		if(FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE)){
			// In application mode a type "4" resource is sent to the registry again before it is
			// saved. Every other case only saves.
			if("4".equals(resource.getType())){
				//功能服务注册
				Map serviceParam = BeanUtils.toMap(resource.cloneAppRes());
				serviceParam.remove("businessSystemToken");
				new EsbAgent().call(SERVICE_REGISTER, serviceParam);
				//修改功能资源信息
				this.resourceMgrService.updateFunctionResource(resource);
			} else {
				//修改功能资源信息
				this.resourceMgrService.updateFunctionResource(resource);
			}
		} else {
			//修改功能资源信息
			this.resourceMgrService.updateFunctionResource(resource);
		}
		// The stored entity is released only after a successful update. An exception from the
		// service or the ESB call leaves it in place.
		this.clearOptimisticToken();
		return UIComponents.SUCCESS;
	}

	/**
	 * 修改业务层资源单元信息
	 * @param resourceVO 资源VO POJO
	 * @param errors 错误
	 * @return 统一消息
	 * @throws FrameworkException 
	 */
	@RequestMapping(value = "/updateLayer", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateLayer(@Valid @ModelAttribute("resourceVO") ResourceVO resourceVO, Errors errors) throws FrameworkException {
		if(errors.hasErrors()) return getValidateMessage(errors);
		
		// Records who changed the layer and when, through the VO, before the merge.
		SimpleUserView userView = this.getLoginUserView();
		resourceVO.setModifier(userView.getAccountId());
		resourceVO.setModifyDate(new Date());
		
		// Reads back the LayerResource stored by toLayerEdit and merges the form onto it.
		LayerResource resource = this.getObjectByOptimisticToken();
		resource = UIComponents.transform(resourceVO, resource, new String[] {"id","layerOrder","type","recorder","recorderDate","parent"},ResourceVO.convertEntityMapping);
		// An edited layer is always re-enabled, whatever the form sent.
		resource.setEnabled(true);
		
		// Applies the same parent-code qualification as saveLayer, so an edited code without a dot
		// becomes the parent's code, a dot and the code.
		if(resource.getParent()!=null&&StringUtils.isNotBlank(resource.getParent().getCode())
				&& !resource.getCode().contains(".")){
			resource.setCode(resource.getParent().getCode()+"."+resource.getCode());
		}
		
		//修改业务层资源信息
		this.resourceMgrService.updateLayerResource(resource);
		this.clearOptimisticToken();
		return UIComponents.SUCCESS;
	}
	
	/**
	 * 修改业务实体信息
	 * @param resourceVO 资源VO POJO
	 * @param errors 错误
	 * @return 统一消息
	 * @throws FrameworkException 
	 */
	@RequestMapping(value = "/updateEntity", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateEntity(@Valid @ModelAttribute("resourceVO") ResourceVO resourceVO, Errors errors) throws FrameworkException {
		if(errors.hasErrors()) return getValidateMessage(errors);
		
		SimpleUserView userView = this.getLoginUserView();
		resourceVO.setModifier(userView.getAccountId());
		resourceVO.setModifyDate(new Date());
		
		// Reads back the entity stored by toEntityEdit. Only id is named in the field array, and
		// no extra mapping is given.
		EntityResource resource = this.getObjectByOptimisticToken();
		resource = UIComponents.transform(resourceVO, resource, new String[] {"id"}, null);
		// Saving an edit always re-enables the entity.
		resource.setEnabled(true);
		
		//修改业务实体信息
		this.resourceMgrService.updateEntityResource(resource);
		this.clearOptimisticToken();
		return UIComponents.SUCCESS;
	}

	/**
	 * 修改属性
	 * @param resourceVO
	 * @param errors
	 * @return
	 * @throws FrameworkException
	 */
	@RequestMapping(value = "/updateProperty", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateProperty(@Valid @ModelAttribute("resourceVO") ResourceVO resourceVO, Errors errors) throws FrameworkException {
		if(errors.hasErrors()) return getValidateMessage(errors);

		SimpleUserView userView = this.getLoginUserView();
		resourceVO.setModifier(userView.getAccountId());
		resourceVO.setModifyDate(new Date());

		// Reads back the property stored by toPropertyEdit. parentId is mapped onto
		// entityResource.id, as in saveProperty.
		PropertyResource resource = this.getObjectByOptimisticToken();
		resource = UIComponents.transform(resourceVO, resource,new String[]{"id"},new String[]{"entityResource.id:parentId"});
		resource.setEnabled(true);

		//修改属性信息
		this.resourceMgrService.updatePropertyResource(resource);
		this.clearOptimisticToken();
		return UIComponents.SUCCESS;
	}
	
	/**
	 * 根据id进行删除对象信息
	 *
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/deleteData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteData(String id) throws FrameworkException {
		logger.debug("\n deleteDatas() is running!");
		if (StringUtils.isNotEmpty(id)) {
			// id holds one or more comma-separated ids; for example "a,b" deletes two resources in
			// one service call. A null or empty id returns ERROR.
			String[] tmpdataids = id.split(",");
			this.resourceMgrService.deleteAppResourceByIds(tmpdataids);

			//服务取消注册
			Map<String,Object> serviceParam = new HashMap<String, Object>();
			serviceParam.put("id",id);
			serviceParam.remove("businessSystemToken");
			new EsbAgent().call(SERVICE_UNREGISTER, serviceParam);

			return UIComponents.SUCCESS;
		}
		return UIComponents.ERROR;
	}

	/**
	 * 删除业务层资源对象信息
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/deleteLayerData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object>  deleteLayerData(String id) {
		logger.debug("\n deleteDatas() is running!");
		// Handles comma-separated ids the same way as deleteData, but makes no registry call.
		if (StringUtils.isNotEmpty(id)) {
			String[] tmpdataids = id.split(",");
			this.resourceMgrService.deleteLayerResourceByIds(tmpdataids);
			return UIComponents.SUCCESS;
		}
		return UIComponents.ERROR;
	}
	
	/**
	 * 删除业务实体
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/deleteEntityData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object>  deleteEntityData(String id) {
		logger.debug("\n deleteDatas() is running!");
		// Comma-separated entity ids are deleted in one service call; a null or empty id returns
		// ERROR.
		if (StringUtils.isNotEmpty(id)) {
			String[] tmpdataids = id.split(",");
			this.resourceMgrService.deleteEntityResourceByIds(tmpdataids);;
			return UIComponents.SUCCESS;
		}
		return UIComponents.ERROR;
	}

	/**
	 * 删除属性
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/deletePropertyData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object>  deletePropertyData(String id) {
		logger.debug("\n deleteDatas() is running!");
		// Comma-separated property ids are deleted in one service call; a null or empty id returns
		// ERROR.
		if (StringUtils.isNotEmpty(id)) {
			String[] tmpdataids = id.split(",");
			this.resourceMgrService.deletePropertyResourceByIds(tmpdataids);;
			return UIComponents.SUCCESS;
		}
		return UIComponents.ERROR;
	}

	/***
	 * jqGrid treegrid 资源树
	 * @return
	 */
	@RequestMapping(value = "/listData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listData(){
		
		// All application resources are loaded with no business system rows and no role filtering.
		// parentId comes from parent.id, and the grid links rows through parentId, with pId and
		// layer filled from parentId and layerOrder.
		List<AppResource> appResourceList = this.resourceMgrService.getAppResourceList();
		List<ResourceVO> resourceList = UIComponents.transformList(ResourceVO.class, appResourceList, new String[] { "parentId:parent.id"});
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("rows", UIComponents.transformTreeGridByParentField(resourceList, new String[]{"pId:parentId","layer:layerOrder"}, "parentId"));
		return map;
	}

	/***
	 * jqGrid treegrid 按类型查询资源树
	 * @return
	 */
	@RequestMapping(value="/listDataByTypes",method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listDataByTypes(String types,String systemId){
		
		// When no systemId is given, only enabled business systems are listed, one page at a time
		// according to the request's pagination parameters.
		Map<String,Object> conditions = new HashMap<String,Object>();
		conditions.put("enabled", true);
		List<BusinessSystem> results=new ArrayList<BusinessSystem>();
		String businessSystemCode=null;
		// With a systemId the tree shows that single system, and the resource query is filtered by
		// the system id, which resources store as their business system code.
		if(StringUtils.isNotEmpty(systemId)){
			BusinessSystem businessSystem = businessSystemService.getById(systemId);
			results.add(businessSystem);
			businessSystemCode = businessSystem.getId(); // 资源存业务系统的ID
		}else{
			results= businessSystemMgrService.getBusinessSystemList(conditions, this.getPaginationParam());
		}
		
		// types is passed to the service as received. businessSystemCode is null when no systemId
		// was given.
		List<AppResource> appResourceList=this.resourceMgrService.getAppResourceByTypes(types,businessSystemCode);
		List<ResourceVO> resourceList = BeanUtils.transformList(ResourceVO.class, appResourceList, new String[] { "parentId:parent.id"});
		
		Map<String, Object> map = new HashMap<String, Object>();
		// A null list is replaced by an empty one, so the system rows are still produced.
		if(resourceList==null){
			resourceList=new ArrayList<ResourceVO>();
		}
		// changeToResourceVO adds the system rows, puts each system's code in front of its
		// resources' layer orders and drops rows the caller may not see. Sorting by layer order
		// ascending then lists a code such as "0001" before "00010003".
		resourceList=this.changeToResourceVO(resourceList, results);
		ListUtils.Sort(resourceList, "getLayerOrder", "asc");

		map.put("rows", UIComponents.transformTreeGridByParentField(resourceList, new String[]{"pId:parentId","layer:layerOrder"}, "parentId"));
		return map;
	}

	/***
	 * jqGrid treegrid 业务节点树
	 * @return
	 */
	@RequestMapping(value="/layerResourcelistData",method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> layerResourcelistData(String systemId){
		Map<String,Object> conditions = new HashMap<String,Object>();
		conditions.put("enabled", true);
		List<BusinessSystem> results=new ArrayList<BusinessSystem>();
		String businessSystemCode=null;
		if(StringUtils.isNotEmpty(systemId)){
			BusinessSystem businessSystem = businessSystemService.getById(systemId);
			results.add(businessSystem);
			businessSystemCode = businessSystem.getId(); // 资源存业务系统的ID
		}else{
			results= businessSystemMgrService.getBusinessSystemList(conditions, this.getPaginationParam());
		}

		// businessSystemCode is null when no systemId was given.
		List<LayerResource> layerResourcelist=this.resourceMgrService.getLayerResourceList(businessSystemCode);
		List<LayerResource> definResourcelist=new ArrayList<LayerResource>();
		for(LayerResource layerResource:layerResourcelist){
			if(layerResource.getParent()!=null){
				String type = layerResource.getType(); //目前尚未授权定义支持
			}
		}
		layerResourcelist.addAll(definResourcelist);
		List<ResourceVO> resourceList = UIComponents.transformList(ResourceVO.class, layerResourcelist, new String[] { "parentId:parent.id"});
		// Roots become type "3" and children type "5". changeToResourceVO grants these two types
		// to ordinary members through roles of the matching business system, not through
		// permission strings.
		for(ResourceVO resourceVO:resourceList){
			if(StringUtils.isBlank(resourceVO.getParentId()))resourceVO.setType("3");
			else resourceVO.setType("5");
		}
		
		Map<String, Object> map = new HashMap<String, Object>(); 
		if(resourceList==null){
			return map;
		}
		// System rows, layer-order prefixes and role filtering are applied as in listDataByTypes,
		// then the rows are sorted by layer order.
		resourceList=this.changeToResourceVO(resourceList, results);
		ListUtils.Sort(resourceList, "getLayerOrder", "asc");
		
		map.put("rows", UIComponents.transformTreeGridByParentField(resourceList, new String[]{"pId:parentId","layer:layerOrder"}, "parentId"));
		return map;
	}

	/***
	 * jqGrid treegrid 实体定义树（实体及属性）
	 * @return
	 */
	@RequestMapping(value="/entityResourcelistData",method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> entityResourcelistData(){
		// Builds an entity and property tree under every enabled business system on the current
		// page of systems.
		String code="";
		Map<String,Object> conditions = new HashMap<String,Object>();
		conditions.put("enabled", true);
		List<BusinessSystem> bresults= businessSystemMgrService.getBusinessSystemList(conditions, this.getPaginationParam());
		List<BusinessSystem> results=new ArrayList<BusinessSystem>();
		results.addAll(bresults);
		Map<String, Object> map = new HashMap<String, Object>();
		List<ResourceVO> resourceList = new ArrayList<ResourceVO>();
		List<ResourceVO> resourceList2 = new ArrayList<ResourceVO>();
		if(results!=null&&results.size()>0){
			for(int i=0;i<results.size();i++){
				code=results.get(i).getId();
				// For each system, entities become type "6" rows whose parentId is the system id,
				// so they attach to the system rows that changeToResourceVO adds. Properties
				// become type "7" rows under their entity.
				List<EntityResource> entityResourceList = resourceMgrService.getEntityResourceByBusinessSystemCode(code);
				List<PropertyResource> propertyResourceList =this.resourceMgrService.getPropertyResourceByBusinessSystemCode(code);
				List<ResourceVO> childResourceList = UIComponents.transformList(ResourceVO.class, propertyResourceList, new String[] { "parentId:entityResource.id"});
				resourceList = UIComponents.transformList(ResourceVO.class, entityResourceList, new String[] { "parentId:businessSystemCode" });
				if(resourceList != null && resourceList.size()>0) {
					// rm indexes this system's entities by id, so each property can look up the
					// layer order of its entity.
					Map<String, ResourceVO> rm = new HashMap<String, ResourceVO>();
					for(ResourceVO resourceVO:resourceList){
						resourceVO.setType("6");
						rm.put(resourceVO.getId(), resourceVO);
					}
					if(childResourceList != null && childResourceList.size()>0) {
						for(int j = 0;j<childResourceList.size();j++) {
							// A property's code is local to its entity, so the entity's code is
							// put in front of it: entity "0002" and property "0001" give
							// "00020001". changeToResourceVO later adds the system's code in front
							// when the row carries that system's code.
							childResourceList.get(j).setType("7");
							childResourceList.get(j).setLayerOrder((rm.get(childResourceList.get(j)
									.getParentId()).getLayerOrder())+childResourceList.get(j).getLayerOrder());
						}
					}
					// Properties are collected only for systems that have at least one entity.
					// resourceList2 accumulates the rows of all systems.
					resourceList.addAll(childResourceList);
					resourceList2.addAll(resourceList);
				}
			}
		}
		// bresults, the list fetched from the service, is passed as the system list.
		resourceList=this.changeToResourceVO(resourceList2, bresults);
		ListUtils.Sort(resourceList, "getLayerOrder", "asc");
		
		map.put("rows", UIComponents.transformTreeGridByParentField(resourceList, new String[]{"pId:parentId","layer:layerOrder"}, "parentId"));
		return map;
	}
	
	/***
	 * 根据关键词分页查询资源
	 * @param keyName
	 * @return
	 */
	@RequestMapping(value = "/listDataResource",method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listDataResource(String keyName) {

		AppResource appResource = new AppResource();
		// A keyword that is empty or only spaces applies no name filter. Otherwise it is wrapped
		// in % wildcards on both sides, so "user" becomes "%user%".
		if (!StringUtils.isEmpty(keyName) && !"".equals(keyName.replace(" ", ""))) {
			appResource.setName("%" + keyName + "%");
		}
		// Only type "1" resources are searched, one page at a time according to the request's
		// pagination parameters.
		appResource.setType("1");
		PaginationObject<AppResource> appResourceObj = this.resourceMgrService.getAppResourceListByParams(appResource, this.getPaginationParam());
		PaginationObject<ResourceVO> resourceVOList = UIComponents.transformPaginationObject(appResourceObj, ResourceVO.class, new String[] { "" });
		return UIComponents.transformJqGridData(resourceVOList);
	}

	/***
	 * 已废弃，始终返回null
	 * @return
	 */
	@Deprecated
	@RequestMapping(value = "/listForDesktopNavigator")
	@ResponseBody
	public Map<String, Object> listForDesktopNavigator() {
		return null;
	}

	/**
	 * 自动生成层次码（自动维护）
	 * @param layerOrd 参照层次码
	 * @param usedParentlayOrd  为true时在父节点层次码后追加新的一级，否则在同级最新层次码上加一
	 * @return
	 * @throws Exception
	 */
	private String createLayerOrder(String layerOrd, Boolean usedParentlayOrd) throws Exception {
		// Codes have four digits per level, and only the last level is rewritten: startIndex
		// counts the whole levels and headON keeps every level before the last. With
		// usedParentlayOrd a new level "0001" is appended, so "0003" becomes "00030001". Otherwise
		// the last level is incremented and left-padded to four digits, so "00010009" becomes
		// "00010010". Null or empty input is returned unchanged.
		String layerOrder = layerOrd;
		String headON = "";
		
		if (StringUtils.isNotEmpty(layerOrder)) {
			int startIndex = layerOrder.length()/4;
			headON = layerOrder.substring(0, (startIndex-1)*4);
			if(usedParentlayOrd){
				layerOrder = layerOrder+"0001";
			}else{
				layerOrder = layerOrder.substring((startIndex-1)*4);
				// Long.parseLong throws NumberFormatException for a non-numeric last level, and
				// saveLayer lets that exception propagate.
				layerOrder = (Long.parseLong(layerOrder)+1)+"";
				if (layerOrder.length() == 1) {
					layerOrder = "000" + layerOrder;
				} else if (layerOrder.length() == 2) {
					layerOrder = "00" + layerOrder;
				} else if (layerOrder.length() == 3) {
					layerOrder = "0" + layerOrder;
				}
				layerOrder = headON + layerOrder;

			}
			
		}
		return layerOrder;
	}
	
	/**
	 * 新生成的层次码（自动维护）
	 * 
	 * @param layerOrders 最大层次码
	 * @return
	 * @throws Exception
	 */
	private String createFirstLayerOrder(String layerOrders) throws Exception {
		// Increments the same way as createLayerOrder, without the append case, and returns "0001"
		// when there is no previous code. For example, "0007" gives "0008", "00020007" gives
		// "00020008", and null or "" gives "0001".
		String layerOrder = layerOrders;
		String headON = "";
		
		if (layerOrder != null && !"".equals(layerOrder)) {
			int startIndex = layerOrder.length()/4;
			headON = layerOrder.substring(0, (startIndex-1)*4);
			layerOrder = layerOrder.substring((startIndex-1)*4);
			layerOrder = (Long.parseLong(layerOrder)+1)+"";
			if (layerOrder.length() == 1) {
				layerOrder = "000" + layerOrder;
			} else if (layerOrder.length() == 2) {
				layerOrder = "00" + layerOrder;
			} else if (layerOrder.length() == 3) {
				layerOrder = "0" + layerOrder;
			}
			layerOrder = headON + layerOrder;
		} else {
			layerOrder = "0001";
		}
		
		return layerOrder;
	}

	/***
	 * VO整理，统一组织成树层次排序结构
	 * @param resourceList VO资源集
	 * @param list 业务系统集
	 * @return
	 */
	private List<ResourceVO> changeToResourceVO(List<ResourceVO> resourceList,List<BusinessSystem> list){
		// One type "0" row is made for each business system, with the system id as both its id and
		// its business system code so resources can use it as their parent. Systems are numbered
		// "0001", "0002" and so on, in list order.
		List<ResourceVO> returnList=new ArrayList<ResourceVO>();
		int layerIndex=1;
		for(BusinessSystem bSystem:list){
			ResourceVO resourceVO=new ResourceVO();
			resourceVO.setId(bSystem.getId());
			resourceVO.setBusinessSystemCode(bSystem.getId());
			resourceVO.setName(bSystem.getName());	
			resourceVO.setCode(bSystem.getCode());
			resourceVO.setIsSystem(true);
			resourceVO.setIsRegister(true);
			resourceVO.setEnabled(true);
			resourceVO.setType("0");
			resourceVO.setIcon(FrameworkConstants.WEB_PROJECT_NAME+"/web/assets/images/icons/org_company.png");
			
			// layerIndex is padded to four digits; from 1000 on it is used as it is.
			if(layerIndex<10){
				resourceVO.setLayerOrder("000"+layerIndex);
			}else if(10<=layerIndex&&layerIndex<100){
				resourceVO.setLayerOrder("00"+layerIndex);
			}else if(100<=layerIndex&&layerIndex<1000){
				resourceVO.setLayerOrder("0"+layerIndex);
			}else{
				resourceVO.setLayerOrder(layerIndex+"");
			}
			
			layerIndex++;
			returnList.add(resourceVO);
		}
		
		// layerIndex keeps counting past the systems, so a resource with no layer order gets the
		// next number. For example, with two systems the first such resource gets "0003".
		for(ResourceVO bSystemResourceVO:returnList){
			for(ResourceVO appResource:resourceList){
				if(appResource.getLayerOrder()==null){
					if(layerIndex<10){
						appResource.setLayerOrder("000"+layerIndex);
					}else if(10<=layerIndex&&layerIndex<100){
						appResource.setLayerOrder("00"+layerIndex);
					}else if(100<=layerIndex&&layerIndex<1000){
						appResource.setLayerOrder("0"+layerIndex);
					}else{
						appResource.setLayerOrder(layerIndex+"");
					}
					layerIndex++;
				}
				// A resource of this system that has no parent is attached to the system row. Its
				// layer order gets the system's code in front, so system "0002" and resource
				// "0001" give "00020001". A resource whose code matches no listed system keeps its
				// own layer order and parent.
				if(appResource.getBusinessSystemCode()!=null&&appResource.getBusinessSystemCode().equals(bSystemResourceVO.getBusinessSystemCode())){
					if(appResource.getParentId()==null){
						appResource.setParentId(bSystemResourceVO.getId());
					}
					appResource.setLayerOrder(bSystemResourceVO.getLayerOrder()+appResource.getLayerOrder());
				}
			}
		}
		
		// The system rows are appended to the caller's list, which is modified in place, before
		// filtering.
		resourceList.addAll(returnList);
		// Rows are collected by id, so a repeated id keeps a single row. The result follows
		// HashMap order, which is why every caller sorts it afterwards.
		Map<String, ResourceVO> newResourceMap = new HashMap<String, ResourceVO>();
		UserView uv = AccountHelper.getUserView();
		// A super admin, or a system admin in component mode, sees every row, including the system
		// rows.
		if(uv.hasSuperAdmin() || (FrameworkConstants.MODE.equals(FrameworkConstants.COMPONENT_MODE) && uv.getSystemAdmin(uv.getCurSystem().getId()) != null)) {
			//超级管理员账户及管理员账户授予所有资源权限
			for(ResourceVO r:resourceList) {
				newResourceMap.put(r.getId(), r);
			}
		} else if ((FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_MODE) || FrameworkConstants.MODE.equals(FrameworkConstants.APPLICATION_COMPONENT_MODE))
				&& uv.getSystemAdmin(uv.getCurSystem().getId()) != null){
			//若为托管模式,并且角色为当前业务系统的系统管理员
			for (ResourceVO r : resourceList) {
				// In application or application-component mode, a system admin sees only rows
				// whose business system code is the current system's id, and that includes the
				// current system's own row.
				if (r.getBusinessSystemCode() != null && uv.getCurSystem().getId().equals(r.getBusinessSystemCode())) {
					newResourceMap.put(r.getId(), r);
				}
			}
		} else {
			// 普通成员按权限及所属业务系统角色过滤资源
			UserView ue = AccountHelper.getUserView();
			// Ordinary members are checked by row type. Types "1", "2" and "4" are checked against
			// ResourceType.FUNCTION, "6" against ENTITY and "7" against FIELD, each as the type
			// name, the code and exec joined by colons. Rows of type "3" or "5" are kept when any
			// of the caller's roles belongs to the row's business system. Type "0" system rows
			// match neither check and are left out.
			for(ResourceVO r : resourceList) {
				String code = "";
				Boolean permitted = false;
				if (r.getType().equals("1")){
					//实体
					code = ResourceType.FUNCTION.getName() + ":" + r.getCode() + ":" + "exec";
					permitted = AccountHelper.isPermitted(code);
				}else if (r.getType().equals("2")){
					//属性
					code = ResourceType.FUNCTION.getName() + ":" + r.getCode() + ":" + "exec";
					permitted = AccountHelper.isPermitted(code);
				}else if (r.getType().equals("4")){
					//服务
					code = ResourceType.FUNCTION.getName() + ":" + r.getCode() + ":" + "exec";
					permitted = AccountHelper.isPermitted(code);
				}else if (r.getType().equals("6")){
					//业务实体
					code = ResourceType.ENTITY.getName() + ":" + r.getCode() + ":" + "exec";
					permitted = AccountHelper.isPermitted(code);
				}else if (r.getType().equals("7")){
					//实体属性
					code = ResourceType.FIELD.getName() + ":" + r.getCode() + ":" + "exec";
					permitted = AccountHelper.isPermitted(code);
				} else if (r.getType().equals("7")){
					//属性
					code = ResourceType.FIELD.getName() + ":" + r.getCode() + ":" + "exec";
					permitted = AccountHelper.isPermitted(code);
				}

				if (permitted){
					newResourceMap.put(r.getId(), r);

				}
				if(r.getType().equals("3")||r.getType().equals("5")){
					List<RoleVO> roles = ue.getRoleList();
					if(roles!=null&&roles.size()>0){
						for(RoleVO role:roles){
							if(role.getBusinessSystemId()!= null&&r.getBusinessSystemCode()!=null&&role.getBusinessSystemId().equals(r.getBusinessSystemCode())) {
								newResourceMap.put(r.getId(), r);
							}
						}
					}
				}
			}
		}
		List<ResourceVO> newResourceList = new ArrayList<ResourceVO>();
		newResourceList.addAll(newResourceMap.values());

		return newResourceList;
	}
}

/*
 * Exposes resource-management operations as string-returning service methods, nearly all of which
 * delegate to the injected IResourceMgrService and serialize its result to JSON with JsonHelper.
 * Entity and property resources arrive as ResourceVO JSON; a save whose code already exists is
 * redirected to the matching update, otherwise the new record gets a cleared id, enabled flag,
 * record date, the RightConstants.SYSTEM_ID business system code and a layer order. The layer
 * order comes from createNextLayerOrder, fed with the layer order of the latest existing sibling
 * that the service reports. Entity and property deletes take a comma-separated id string and
 * return a bare status word; the other methods are pass-through queries and saves.
 */
package framework.right.webservice.impl;

import framework.common.dao.PaginationParam;
import framework.common.exception.FrameworkException;
import framework.common.helpers.JsonHelper;
import framework.right.annotation.ServiceRes;
import framework.right.domain.Account;
import framework.right.domain.AppResource;
import framework.right.domain.EntityResource;
import framework.right.domain.LayerResource;
import framework.right.domain.PropertyResource;
import framework.right.service.IResourceMgrService;
import framework.right.utils.RightConstants;
import framework.right.vo.ResourceVO;
import framework.right.webservice.IResourceMgrWebService;
import framework.right.webservice.basic.AbstractBasicRestfService;
import framework.web.ui.UIComponents;

import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * the restful webservice
 */
@Service
public class ResourceMgrWebService extends AbstractBasicRestfService implements IResourceMgrWebService{
	
	/**
	 * Injected by the container and shared by every method here; all persistence and lookups go
	 * through it, so this class holds no state of its own.
	 */
	@Resource
	private IResourceMgrService resourceMgrService ;
	
	/**
	 * 1,saveEntityResource:保存实体资源，新资源的主键置空
	 * 当实体资源的 code 已存在时，改为更新资源信息
	 */
	@Override
	public String saveEntityResource(String resourceVOJson)
			throws Exception {
		// The raw JSON is kept as well as the parsed VO, because the update path below is handed
		// the original string and parses it again.
		ResourceVO resourceVO = JsonHelper.jsonToObject(resourceVOJson, ResourceVO.class);
		
		//判断实体资源的 code 是否存在
		EntityResource existingEntityResource = resourceMgrService.getEntityResourceByCode(resourceVO.getCode());
		// A code already on file turns this save into an update, so callers may post the same VO
		// repeatedly without creating duplicates; the returned JSON is then whatever
		// updateEntityResource produces.
		if(existingEntityResource != null){
			return updateEntityResource(resourceVOJson);
		}
		// Copies the VO's matching properties into a fresh EntityResource; no field mapping or
		// exclusion is given here, unlike the property path.
		EntityResource resource = UIComponents.transform(EntityResource.class, resourceVO);
		// Any id carried in the JSON is dropped so the service sees the record as new rather than
		// as an existing row.
		resource.setId(null);
		//设置layer order 的最大值
		EntityResource entityResource = resourceMgrService.getLastestEntityResourceByBusinessSystemCode(RightConstants.SYSTEM_ID);
		// Stays null when the service finds no entity resource for this business system, which
		// makes createNextLayerOrder start the sequence at "0001".
		String layerOrder = null;
		if(entityResource !=  null){
			layerOrder = entityResource.getLayerOrder();
		}
		// For example, if the latest entity resource has layer order "0003", the new one gets
		// "0004". A malformed stored order raises an exception that this method lets propagate,
		// since it is declared to throw Exception.
		resource.setLayerOrder(createNextLayerOrder(layerOrder));
		resource.setEnabled(true);
		resource.setRecordDate(new Date());
		resource.setBusinessSystemCode(RightConstants.SYSTEM_ID);
		// The second argument is passed as null; the saved instance returned by the service is
		// what gets serialized, not the local copy.
		resource = resourceMgrService.saveEntityResource(resource, null);
		return JsonHelper.objectToJson(resource);
	}
	
	/**
	 * Loads the stored entity resource by the VO's code and overlays the VO on it, so it expects a
	 * resource with that code to exist; saveEntityResource only calls it after confirming that.
	 */
	public String updateEntityResource(String resourceVOJson)
			throws FrameworkException {
		ResourceVO resourceVO = JsonHelper.jsonToObject(resourceVOJson,ResourceVO.class);
		//不更新主键
		EntityResource resource = resourceMgrService.getEntityResourceByCode(resourceVO.getCode());
		// The "id" exclusion keeps the stored primary key even if the JSON carries a different id;
		// the null fourth argument means no renamed-field mapping is applied.
		resource = UIComponents.transform(resourceVO, resource,new String[]{"id"},null);
		// Enabled is forced to true and the business system code reset on every update, so an
		// update re-enables a disabled resource whatever the VO says.
		resource.setEnabled(true);
		resource.setBusinessSystemCode(RightConstants.SYSTEM_ID);
		resource = resourceMgrService.updateEntityResource(resource);
		return JsonHelper.objectToJson(resource);
	}

	/**
	 * A null or empty string returns "ERROR" without calling the service. Otherwise the ids are
	 * split on commas with no trimming, so "a,b" gives ["a","b"] while "a, b" passes " b"
	 * unchanged.
	 */
	public String deleteEntityResourceByIds(String resourceIds)
			throws FrameworkException {
		logger.debug("\n deleteDatas() is running!");
		if (StringUtils.isNotEmpty(resourceIds)) {
			String[] tmpdataids = resourceIds.split(",");
			resourceMgrService.deleteEntityResourceByIds(tmpdataids);
			return "SUCCESS";
		} else {
			return "ERROR";
		}
	}
	
	
	/**
	 * 2,savePropertyResource:  属性资源和实体资源的区别：前者针对业务资源对应的具体字段，
	 * 故与实体资源是多对一的关系
	 */
	public String savePropertyResource(String resourceVOJson)
			throws FrameworkException {
		// Parsed once here for the existence check; the update path parses the same JSON again.
		ResourceVO resourceVO = JsonHelper.jsonToObject(resourceVOJson, ResourceVO.class);
		
		//判断属性资源的 code 是否存在
		PropertyResource existingPropertyResource = resourceMgrService.getPropertyResourceByCode(resourceVO.getCode());
		// Same redirect as for entity resources: an existing code makes this call an update.
		if(existingPropertyResource != null){
			return updatePropertyResource(resourceVOJson);
		}
		// The mapping "entityResource.id:parentId" fills entityResource.id from the VO's parentId,
		// giving the new property a stub parent that carries only an id.
		PropertyResource resource = UIComponents.
				transform(PropertyResource.class, resourceVO,new String[]{"entityResource.id:parentId"});
		
		// Layer order is numbered per parent entity: it continues from the latest property already
		// under that entity, not from a system-wide sequence.
		if(resource.getEntityResource() != null){
			String layerOrder = null;
			PropertyResource childProperty = resourceMgrService.getLastestChildByEntityId(
					resource.getEntityResource().getId());
			if(childProperty != null){
				layerOrder = childProperty.getLayerOrder();
			}
			try {
				// A blank stored order is treated like no order, giving "0001". Any exception from
				// the calculation is printed and swallowed, so the property is still saved with
				// whatever layer order the VO supplied.
				resource.setLayerOrder(createNextLayerOrder(StringUtils.isBlank(layerOrder)?null:layerOrder));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Id is cleared after the transform so a client-supplied id never reaches the insert.
		resource.setId(null);
		resource.setEnabled(true);
		resource.setRecordDate(new Date());
		// The next statement swaps the id-only parent stub for the full entity loaded by that id,
		// so the saved property references a loaded object rather than the stub.
		resource.setBusinessSystemCode(RightConstants.SYSTEM_ID);
		//根据 parentId 到数据库取实体资源对象
		resource.setEntityResource(resourceMgrService.getEntityResourceById(resource.getEntityResource().getId()));
		
		// The service's returned instance replaces the local one and is what the caller receives.
		resource = resourceMgrService.savePropertyResource(resource);
		return JsonHelper.objectToJson(resource);
	}
	
	public String updatePropertyResource(String resourceVOJson)
			throws FrameworkException {
		
		// parentId in this VO is read twice below: once through the transform mapping and once for
		// the explicit parent lookup.
		ResourceVO resourceVO = JsonHelper.jsonToObject(resourceVOJson,ResourceVO.class);
		//不更新主键
		resourceVO.setModifyDate(new Date());
		PropertyResource resource = resourceMgrService.getPropertyResourceByCode(resourceVO.getCode());
		// The stored id is protected by the exclusion, and parentId is copied into
		// entityResource.id before the parent is re-fetched in full.
		resource = UIComponents.transform(resourceVO, resource,new String[]{"id"},
				new String[]{"entityResource.id:parentId"});
		resource.setEnabled(true);
		resource.setBusinessSystemCode(RightConstants.SYSTEM_ID);
		//根据 parentId 到数据库取实体资源对象
		resource.setEntityResource(resourceMgrService.getEntityResourceById(resourceVO.getParentId()));
			
		// The service's return value is ignored; the JSON is built from the local object after the
		// call.
		resourceMgrService.updatePropertyResource(resource);
		return JsonHelper.objectToJson(resource);
	}

	/**
	 * Same contract as the entity delete: "ERROR" for empty input, otherwise comma-split ids with
	 * no trimming and "SUCCESS".
	 */
	public String deletePropertyResourceByIds(String resourceIds)
			throws FrameworkException {
		
		logger.debug("\n deleteDatas() is running!");
		if (StringUtils.isNotEmpty(resourceIds)) {
			String[] tmpdataids = resourceIds.split(",");
			resourceMgrService.deletePropertyResourceByIds(tmpdataids);
			return "SUCCESS";
		} else {
			return "ERROR";
		}
	}

	/**
	 * Paged variant; the overload below returns the unpaged list for the same name.
	 */
	public String getAppResourceListByName(String resourceName,
			PaginationParam paginParam) throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourceListByName(resourceName, paginParam));
	}

	public String getAppResourceListByName(String resourceName)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourceListByName(resourceName));
	}

	/**
	 * The parameter map is passed through untouched, so its keys must be whatever the service's
	 * query expects.
	 */
	public String getAppResourceListByParams4HQL(Map parameters,
			PaginationParam paginParam) throws FrameworkException {
		return JsonHelper.objectToJson(resourceMgrService.getAppResourceListByParams4HQL(parameters, paginParam));
	}

	public String getLayerResourceTreeList(String code)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getLayerResourceTreeList(code));
	}

	/**
	 * The flag is passed straight through; how organization data is turned into layer resources is
	 * decided by the service.
	 */
	public String saveLayerResourceByOrganization(Boolean isContainDept)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.saveLayerResourceByOrganization(isContainDept));
	}

	public String saveLayerResource(
			LayerResource layerResource) throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.saveLayerResource(layerResource));
	}

	public String updateLayerResource(
			LayerResource layerResource) throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.updateLayerResource(layerResource));
	}

	/**
	 * Unlike the entity and property deletes, this takes an array, does no empty check, and
	 * returns the JSON encoding of "success" rather than a bare word.
	 */
	public String deleteLayerResourceByIds(String[] resourceIds)
			throws FrameworkException {
		
		resourceMgrService.deleteLayerResourceByIds(resourceIds);
		return JsonHelper.objectToJson("success");
	}

	public String getAppResourceById(String resourceId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourceById(resourceId));
	}

	public String getEntityResourceById(String resourceId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getEntityResourceById(resourceId));
	}

	public String getPropertyResourceById(String resourceId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getPropertyResourceById(resourceId));
	}

	public String getLayerResourceById(String resourceId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getLayerResourceById(resourceId));
	}

	public String getAppResourceByCode(String code) throws FrameworkException {
		return JsonHelper.objectToJson(resourceMgrService.getAppResourceByCode(code));
	}

	public String getAppResourceByTypes(String types)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourceByTypes(types));
	}

	public String getLayerResourceList() throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getLayerResourceList());
	}
	/**
	 * Same lookup savePropertyResource uses to find the last layer order under an entity.
	 */
	public String getLastestChildByEntityId(String entityId) throws FrameworkException{
		return JsonHelper.objectToJson(resourceMgrService.getLastestChildByEntityId(entityId));
	}
	public String getAppResourceListByPermissionId(String permissId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourceListByPermissionId(permissId));
	}

	public String getAppResourceListByRoleId(String roleId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourceListByRoleId(roleId));
	}

	public String getAppResourceListByAccountId(String accountId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourceListByAccountId(accountId));
	}

	@ServiceRes(serviceId = "resourceMgrWebService.getAppResourceList",
			bussinessId = "SYS-BS-01",
			name = "获取所有系统资源",
			url = "services/right/resourcemgrWebService/getAppResourceList",
			loginName = "SYS-BS-02")
	public String getAppResourceList() throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourceList());
	}

	public String getAppResourcePermissionTreeListByAccountIdAndSysId(String accountId,String businessSystemId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourcePermissionTreeListByAccountIdAndSysId(accountId, businessSystemId));
	}

	public String getEntityResourcePermissionTreeListByAccountIdAndSysId(String accountId,String businessSystemId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getEntityResourcePermissionTreeListByAccountIdAndSysId(accountId, businessSystemId));
	}

	public String getLayerResourcePermissionTreeListByAccountIdAndSysId(String accountId,String businessSystemId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getLayerResourcePermissionTreeListByAccountIdAndSysId(accountId, businessSystemId));
	}

	public String getEntityResourcePermissionTreeListByAccountId(String accountId,String granterId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getEntityResourcePermissionTreeListByAccountId(accountId, granterId));
	}

	public String getLayerResourcePermissionTreeListByAccountId(String accountId,String granterId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getLayerResourcePermissionTreeListByAccountId(accountId, granterId));
	}

	public String getAppResourceTreeListByActAndSysId(Account account,
			String businessSystemId) throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourceTreeListByActAndSysId(account, businessSystemId));
	}

	public String getAppResourceTree(String roleId, String businessSystemId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourceTree(roleId, businessSystemId));
	}

	public String getServiceResourceTree(String roleId, String treeId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getServiceResourceTree(roleId, treeId));
	}

	public String getLayerResourceByBusinessSystemCode(String code)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getLayerResourceByBusinessSystemCode(code));
	}

	public String getEntityResourceByBusinessSystemCode(String code)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getEntityResourceByBusinessSystemCode(code));
	}
	
	/**
	 * Same lookup saveEntityResource performs with SYSTEM_ID to continue the entity layer order
	 * sequence.
	 */
	public String getLastestEntityResourceByBusinessSystemCode(String code)throws FrameworkException{
		return JsonHelper.objectToJson(resourceMgrService.getLastestEntityResourceByBusinessSystemCode(code));
	}

	public String getPropertyResourceByBusinessSystemCode(String code)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getPropertyResourceByBusinessSystemCode(code));
	}

	public String getAppResourcePermissionTreeListByPermisIds(String permisIds)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourcePermissionTreeListByPermisIds(permisIds));
	}

	public String getEntityResourcePermissionTreeListByPermisIds(
			String permisIds) throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getEntityResourcePermissionTreeListByPermisIds(permisIds));
	}

	public String getLayerResourcePermissionTreeListByPermisIds(String permisIds)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getLayerResourcePermissionTreeListByPermisIds(permisIds));
	}

	public String getAppResourcePermissionTreeListByRoleId(String roleId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourcePermissionTreeListByRoleId(roleId));
	}

	public String getAppResourcePermissionTreeListByRoleId(String roleId,String granterId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourcePermissionTreeListByRoleId(roleId, granterId));
	}

	public String getEntityResourcePermissionTreeListByRoleId(String roleId,String granterId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getEntityResourcePermissionTreeListByRoleId(roleId, granterId));
	}

	public String getEntityResourcePermissionTreeListByRoleId(String roleId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getEntityResourcePermissionTreeListByRoleId(roleId));
	}

	public String getLayerResourcePermissionTreeListByRoleId(String roleId,String granterId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getLayerResourcePermissionTreeListByRoleId(roleId, granterId));
	}

	public String getLayerResourcePermissionTreeListByRoleId(String roleId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getLayerResourcePermissionTreeListByRoleId(roleId));
	}

	public String getAppResourcePermissionTreeListByAccountId(String accountId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourcePermissionTreeListByAccountId(accountId));
	}

	public String getAppResourcePermissionTreeListByAccountId(String accountId,String granterId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourcePermissionTreeListByAccountId(accountId, granterId));
	}

	public String getAppResourceTreeOfCommonRole(String roleId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourceTreeOfCommonRole(roleId));
	}

	public String getAppResourceListByParams(AppResource appResource,
			PaginationParam paginParam) throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourceListByParams(appResource, paginParam));
	}

	public String saveFunctionResource(AppResource appResource, String parentId)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.saveFunctionResource(appResource, parentId));
	}

	public String saveOperationResource(AppResource appResource,
			String functionResourceId) throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.saveOperationResource(appResource, functionResourceId));
	}

	public String updateFunctionResource(AppResource appResource)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.updateFunctionResource(appResource));
	}

	public String updateOperationResource(AppResource appResource)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.updateOperationResource(appResource));
	}

	/**
	 * Same contract as deleteLayerResourceByIds: no input check, and the JSON-encoded string
	 * "success" is returned once the service call completes.
	 */
	public String deleteAppResourceByIds(String[] resourceIds)
			throws FrameworkException {
		
		resourceMgrService.deleteAppResourceByIds(resourceIds);
		return JsonHelper.objectToJson("success");
	}

	public String getServiceResourceTreeListByAccountIdAndSysId(
			String accountId, String treeId) throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getServiceResourceTreeListByAccountIdAndSysId(accountId, treeId));
	}

	/**
	 * Role, app, property and tier resource selections arrive as single strings and are passed
	 * unchanged; their format is defined by the service.
	 */
	public String saveUserAuth(String businessSystemId, String recorder,
			String accountId, String roleIds, String appResourceStrs,
			String propertyResourceIds, String tierResourceIds)
			throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.saveUserAuth(businessSystemId, recorder, accountId, roleIds, 
				appResourceStrs, propertyResourceIds, tierResourceIds));
	}

	public String getAuthorizedAppResourcePermissionTreeListByAccountId(
			String accountId) throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAuthorizedAppResourcePermissionTreeListByAccountId(accountId));
	}

	public String getAccessAppResourceResourceOfPermissionListByRoleId(
			String resourceId, String roleId) throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAccessAppResourceResourceOfPermissionListByRoleId(resourceId, roleId));
	}

	public String getAppResourceTreeListByRoleAndSysId(String roleId,
			String businessSystemId) throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getAppResourceTreeListByRoleAndSysId(roleId, businessSystemId));
	}

	public String getServiceResourceTreeListByRoleAndSysId(String roleId,
			String treeId) throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getServiceResourceTreeListByRoleAndSysId(roleId, treeId));
	}

	public String getLayerResourceGrantByLayerIdAndRoleId(String layerId,
			String roleId) throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getLayerResourceGrantByLayerIdAndRoleId(layerId, roleId));
	}
	
	/**
	 * Exposes the latest child of a layer resource, the layer counterpart of
	 * getLastestChildByEntityId.
	 */
	public String getLastestLayerResourceByParentId(String pId)throws FrameworkException {
		
		return JsonHelper.objectToJson(resourceMgrService.getLastestLayerResourceByParentId(pId));
	}
	
	/**
	 * 根据当前最大层级码返回下一个排序号，每级4位，从0001开始
	 * @param lastLayerOrder
	 * @return
	 * @throws Exception
	 */
	private String createNextLayerOrder(String lastLayerOrder) throws Exception {
		// Layer orders are strings of 4-digit segments, one per level; only the last segment is
		// incremented and the leading ones are kept as is.
		String layerOrder = lastLayerOrder;
		String headOrder = "";
		// A null or empty input starts a new sequence at "0001".
		if (layerOrder != null && !"".equals(layerOrder)) {
			// Counts whole 4-character segments, e.g. "00010003" has length 8 and gives 2. An
			// input shorter than 4 characters gives 0, and the substring below then throws
			// StringIndexOutOfBoundsException.
			int startIndex = layerOrder.length() / 4;
			// Everything before the last segment, e.g. "0001" for "00010003"; for a single segment
			// this is empty.
			headOrder = layerOrder.substring(0, (startIndex-1)*4);
			layerOrder = layerOrder.substring((startIndex-1)*4);
			// The last segment is parsed and incremented, e.g. "0003" becomes 3, then 4, then "4".
			// Non-digit characters raise NumberFormatException here.
			layerOrder = ((Long.parseLong(layerOrder) + 1) + "");

			// Left-pads to 4 digits, so "4" becomes "0004". A result of 5 or more digits, as from
			// "9999", is left unpadded as "10000".
			if (layerOrder.length() == 1) {
				layerOrder = "000" + layerOrder; 
			}else if (layerOrder.length() == 2) {
				layerOrder = "00" + layerOrder;
			}else if (layerOrder.length() == 3) {
				layerOrder = "0" + layerOrder;
			}	
			// Reattaches the prefix, e.g. "0001" + "0004" gives "00010004".
			layerOrder = headOrder + layerOrder;
		} else {
			layerOrder = "0001";
		}
		return layerOrder;
	}

}

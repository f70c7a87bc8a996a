/*
 * Declares the resource management REST endpoints over JAX-RS: every method is a POST under
 * /resourcemgrWebService that reads URL-encoded form fields and returns a String. Every method
 * declares a checked exception, FrameworkException, or plain Exception for saveEntityResource.
 * Method names group resources into app, entity, property, layer and service kinds, and most
 * methods either save or delete one kind or build a tree of it for an account, role, permission
 * set or business system. Java overloads share a name but each carries its own @Path, so the URL,
 * not the signature, selects the method.
 */
package framework.right.webservice;

import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import framework.common.exception.FrameworkException;

/**
 * 资源管理rest服务接口：/services/right/resourcemgrWebService/方法名，表单参数名同 java 参数名，结果为 json；
 * 重载方法以参数名区分路径，参数为实体、Map、分页或数组的方法不作为 rest 服务.
 */
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
@Path("/resourcemgrWebService")
public interface IResourceMgrWebService {

	/** 保存实体资源(resourceVOJson 为 ResourceVO 的 json)，编码已存在时为更新 */
	@POST @Path("/saveEntityResource")
	String saveEntityResource(@FormParam("resourceVOJson") String resourceVOJson) throws Exception;

	// Same resourceVOJson field as saveEntityResource, but declares FrameworkException where the
	// save declares the broader Exception.
	@POST @Path("/updateEntityResource")
	String updateEntityResource(@FormParam("resourceVOJson") String resourceVOJson) throws FrameworkException;

	/** resourceIds 逗号分隔，返回 SUCCESS 或 ERROR */
	@POST @Path("/deleteEntityResourceByIds")
	String deleteEntityResourceByIds(@FormParam("resourceIds") String resourceIds) throws FrameworkException;

	/** 保存属性资源(parentId 为所属实体资源)，编码已存在时为更新 */
	@POST @Path("/savePropertyResource")
	String savePropertyResource(@FormParam("resourceVOJson") String resourceVOJson) throws FrameworkException;

	// Pairs with savePropertyResource and takes the same resourceVOJson field.
	@POST @Path("/updatePropertyResource")
	String updatePropertyResource(@FormParam("resourceVOJson") String resourceVOJson) throws FrameworkException;

	// Takes one resourceIds string, the same field name as deleteEntityResourceByIds.
	@POST @Path("/deletePropertyResourceByIds")
	String deletePropertyResourceByIds(@FormParam("resourceIds") String resourceIds) throws FrameworkException;

	/** 全部功能资源(ConfigManager.loadAppResource 经ESB调用) */
	@POST @Path("/getAppResourceList")
	String getAppResourceList() throws FrameworkException;

	// Filters by resourceName; a request without that field passes null to the implementation.
	@POST @Path("/getAppResourceListByName")
	String getAppResourceListByName(@FormParam("resourceName") String resourceName) throws FrameworkException;

	// The code field here is a plain string, and the interface fixes no format for it.
	@POST @Path("/getLayerResourceTreeList")
	String getLayerResourceTreeList(@FormParam("code") String code) throws FrameworkException;

	// Binds to a Boolean through Boolean.valueOf, so an absent field gives null and any text other
	// than a case-insensitive true reads as false.
	@POST @Path("/saveLayerResourceByOrganization")
	String saveLayerResourceByOrganization(@FormParam("isContainDept") Boolean isContainDept) throws FrameworkException;

	// The four get...ById methods starting here take the same resourceId field and differ only in
	// which resource kind they look up.
	@POST @Path("/getAppResourceById")
	String getAppResourceById(@FormParam("resourceId") String resourceId) throws FrameworkException;

	@POST @Path("/getEntityResourceById")
	String getEntityResourceById(@FormParam("resourceId") String resourceId) throws FrameworkException;

	@POST @Path("/getPropertyResourceById")
	String getPropertyResourceById(@FormParam("resourceId") String resourceId) throws FrameworkException;

	@POST @Path("/getLayerResourceById")
	String getLayerResourceById(@FormParam("resourceId") String resourceId) throws FrameworkException;

	// Looks up a single app resource by code, where getAppResourceByTypes takes a types string
	// instead.
	@POST @Path("/getAppResourceByCode")
	String getAppResourceByCode(@FormParam("code") String code) throws FrameworkException;

	// types is one form field, so any list inside it must be packed into that single string by the
	// caller.
	@POST @Path("/getAppResourceByTypes")
	String getAppResourceByTypes(@FormParam("types") String types) throws FrameworkException;

	// Takes no form fields but is still a POST, so a plain GET to this path does not reach it.
	@POST @Path("/getLayerResourceList")
	String getLayerResourceList() throws FrameworkException;

	// The path keeps the spelling Lastest, and clients must call it exactly so.
	@POST @Path("/getLastestChildByEntityId")
	String getLastestChildByEntityId(@FormParam("entityId") String entityId) throws FrameworkException;

	// The form field is named permissId, and clients must send that exact name.
	@POST @Path("/getAppResourceListByPermissionId")
	String getAppResourceListByPermissionId(@FormParam("permissId") String permissId) throws FrameworkException;

	@POST @Path("/getAppResourceListByRoleId")
	String getAppResourceListByRoleId(@FormParam("roleId") String roleId) throws FrameworkException;

	@POST @Path("/getAppResourceListByAccountId")
	String getAppResourceListByAccountId(@FormParam("accountId") String accountId) throws FrameworkException;

	// This and the next two ...ByAccountIdAndSysId methods take the same accountId and
	// businessSystemId fields and differ only in the resource kind of the tree.
	@POST @Path("/getAppResourcePermissionTreeListByAccountIdAndSysId")
	String getAppResourcePermissionTreeListByAccountIdAndSysId(@FormParam("accountId") String accountId,
			@FormParam("businessSystemId") String businessSystemId) throws FrameworkException;

	@POST @Path("/getEntityResourcePermissionTreeListByAccountIdAndSysId")
	String getEntityResourcePermissionTreeListByAccountIdAndSysId(@FormParam("accountId") String accountId,
			@FormParam("businessSystemId") String businessSystemId) throws FrameworkException;

	@POST @Path("/getLayerResourcePermissionTreeListByAccountIdAndSysId")
	String getLayerResourcePermissionTreeListByAccountIdAndSysId(@FormParam("accountId") String accountId,
			@FormParam("businessSystemId") String businessSystemId) throws FrameworkException;

	// Entity tree keyed by accountId plus granterId; the layer tree below takes the same pair, and
	// the app tree takes it under the ...AccountIdAndGranterId path.
	@POST @Path("/getEntityResourcePermissionTreeListByAccountId")
	String getEntityResourcePermissionTreeListByAccountId(@FormParam("accountId") String accountId, @FormParam("granterId") String granterId)
			throws FrameworkException;

	@POST @Path("/getLayerResourcePermissionTreeListByAccountId")
	String getLayerResourcePermissionTreeListByAccountId(@FormParam("accountId") String accountId, @FormParam("granterId") String granterId)
			throws FrameworkException;

	// Keyed by roleId and businessSystemId, whereas getServiceResourceTree pairs roleId with
	// treeId.
	@POST @Path("/getAppResourceTree")
	String getAppResourceTree(@FormParam("roleId") String roleId, @FormParam("businessSystemId") String businessSystemId) throws FrameworkException;

	@POST @Path("/getServiceResourceTree")
	String getServiceResourceTree(@FormParam("roleId") String roleId, @FormParam("treeId") String treeId) throws FrameworkException;

	// This and the next three lookups, down to getPropertyResourceByBusinessSystemCode, share the
	// single code field and differ in resource kind.
	@POST @Path("/getLayerResourceByBusinessSystemCode")
	String getLayerResourceByBusinessSystemCode(@FormParam("code") String code) throws FrameworkException;

	@POST @Path("/getEntityResourceByBusinessSystemCode")
	String getEntityResourceByBusinessSystemCode(@FormParam("code") String code) throws FrameworkException;

	@POST @Path("/getLastestEntityResourceByBusinessSystemCode")
	String getLastestEntityResourceByBusinessSystemCode(@FormParam("code") String code) throws FrameworkException;

	@POST @Path("/getPropertyResourceByBusinessSystemCode")
	String getPropertyResourceByBusinessSystemCode(@FormParam("code") String code) throws FrameworkException;

	// permisIds is one string, and the three ...ByPermisIds tree methods share that field name.
	@POST @Path("/getAppResourcePermissionTreeListByPermisIds")
	String getAppResourcePermissionTreeListByPermisIds(@FormParam("permisIds") String permisIds) throws FrameworkException;

	@POST @Path("/getEntityResourcePermissionTreeListByPermisIds")
	String getEntityResourcePermissionTreeListByPermisIds(@FormParam("permisIds") String permisIds) throws FrameworkException;

	@POST @Path("/getLayerResourcePermissionTreeListByPermisIds")
	String getLayerResourcePermissionTreeListByPermisIds(@FormParam("permisIds") String permisIds) throws FrameworkException;

	// One-argument form; the two-argument overload with the same Java name is bound to the
	// ...AndGranterId path, so clients pick a variant by URL.
	@POST @Path("/getAppResourcePermissionTreeListByRoleId")
	String getAppResourcePermissionTreeListByRoleId(@FormParam("roleId") String roleId) throws FrameworkException;

	// JAX-RS matches requests on path and HTTP method, not on parameter count, so this overload
	// needs the distinct AndGranterId path.
	@POST @Path("/getAppResourcePermissionTreeListByRoleIdAndGranterId")
	String getAppResourcePermissionTreeListByRoleId(@FormParam("roleId") String roleId, @FormParam("granterId") String granterId)
			throws FrameworkException;

	// Declared before its one-argument form; the paths, not the order of declaration, decide which
	// method a request reaches.
	@POST @Path("/getEntityResourcePermissionTreeListByRoleIdAndGranterId")
	String getEntityResourcePermissionTreeListByRoleId(@FormParam("roleId") String roleId, @FormParam("granterId") String granterId)
			throws FrameworkException;

	@POST @Path("/getEntityResourcePermissionTreeListByRoleId")
	String getEntityResourcePermissionTreeListByRoleId(@FormParam("roleId") String roleId) throws FrameworkException;

	// Layer version of the same overload pattern: granterId is accepted only through this
	// AndGranterId path.
	@POST @Path("/getLayerResourcePermissionTreeListByRoleIdAndGranterId")
	String getLayerResourcePermissionTreeListByRoleId(@FormParam("roleId") String roleId, @FormParam("granterId") String granterId)
			throws FrameworkException;

	@POST @Path("/getLayerResourcePermissionTreeListByRoleId")
	String getLayerResourcePermissionTreeListByRoleId(@FormParam("roleId") String roleId) throws FrameworkException;

	@POST @Path("/getAppResourcePermissionTreeListByAccountId")
	String getAppResourcePermissionTreeListByAccountId(@FormParam("accountId") String accountId) throws FrameworkException;

	// Account version of the overload pattern, with granterId taken only through the AndGranterId
	// path.
	@POST @Path("/getAppResourcePermissionTreeListByAccountIdAndGranterId")
	String getAppResourcePermissionTreeListByAccountId(@FormParam("accountId") String accountId, @FormParam("granterId") String granterId)
			throws FrameworkException;

	// Takes only roleId, with no business system or tree id.
	@POST @Path("/getAppResourceTreeOfCommonRole")
	String getAppResourceTreeOfCommonRole(@FormParam("roleId") String roleId) throws FrameworkException;

	// The second form field is treeId even though the path ends in SysId, so clients must send
	// treeId.
	@POST @Path("/getServiceResourceTreeListByAccountIdAndSysId")
	String getServiceResourceTreeListByAccountIdAndSysId(@FormParam("accountId") String accountId, @FormParam("treeId") String treeId)
			throws FrameworkException;

	/** 给账户授权：roleIds、appResourceStrs、propertyResourceIds、tierResourceIds 均逗号分隔 */
	@POST @Path("/saveUserAuth")
	String saveUserAuth(@FormParam("businessSystemId") String businessSystemId, @FormParam("recorder") String recorder,
			@FormParam("accountId") String accountId, @FormParam("roleIds") String roleIds, @FormParam("appResourceStrs") String appResourceStrs,
			@FormParam("propertyResourceIds") String propertyResourceIds, @FormParam("tierResourceIds") String tierResourceIds)
			throws FrameworkException;

	// Keyed only by accountId, like getAppResourcePermissionTreeListByAccountId, but bound to its
	// own path.
	@POST @Path("/getAuthorizedAppResourcePermissionTreeListByAccountId")
	String getAuthorizedAppResourcePermissionTreeListByAccountId(@FormParam("accountId") String accountId) throws FrameworkException;

	// Takes resourceId and roleId together; the repeated Resource in the path must be kept as
	// written.
	@POST @Path("/getAccessAppResourceResourceOfPermissionListByRoleId")
	String getAccessAppResourceResourceOfPermissionListByRoleId(@FormParam("resourceId") String resourceId, @FormParam("roleId") String roleId)
			throws FrameworkException;

	// Pairs roleId with businessSystemId, the same fields as getAppResourceTree, at a path of its
	// own.
	@POST @Path("/getAppResourceTreeListByRoleAndSysId")
	String getAppResourceTreeListByRoleAndSysId(@FormParam("roleId") String roleId, @FormParam("businessSystemId") String businessSystemId)
			throws FrameworkException;

	// Pairs roleId with treeId, the same fields as getServiceResourceTree.
	@POST @Path("/getServiceResourceTreeListByRoleAndSysId")
	String getServiceResourceTreeListByRoleAndSysId(@FormParam("roleId") String roleId, @FormParam("treeId") String treeId)
			throws FrameworkException;

	// layerId and roleId are both form fields, not path segments.
	@POST @Path("/getLayerResourceGrantByLayerIdAndRoleId")
	String getLayerResourceGrantByLayerIdAndRoleId(@FormParam("layerId") String layerId, @FormParam("roleId") String roleId)
			throws FrameworkException;

	// The form field is pId with a lower-case p, the spelling SysModuleVO uses for a tree node's
	// parent.
	@POST @Path("/getLastestLayerResourceByParentId")
	String getLastestLayerResourceByParentId(@FormParam("pId") String pId) throws FrameworkException;
}

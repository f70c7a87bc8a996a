package framework.basic.webservice;

import framework.common.exception.FrameworkException;

import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * 附件webService接口
 */
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Path("/attachmentWebService")
public interface IAttachmentWebService {
	
	/**
	 * 更新附件
	 * @param attachment 附件json
	 */
	@POST
	@Path("/updateAttachment")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	String updateAttachment(@FormParam("attachment") String attachment) throws FrameworkException;
	
	/**
	 * 添加附件
	 * file 附件文件(Base64)
	 * entityId 实体id
	 * entityName 实体名称
	 * attaName 附件名称
	 */
	@POST
	@Path("/addAttachment")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	String addAttachment(@FormParam("file") String file,@FormParam("entityId") String entityId ,@FormParam("entityName") String entityName ,@FormParam("attaName") String attaName) throws FrameworkException;
	
	/**
	 * 根据entityId 和 entityName获取附件列表
	 * entityId
	 * entityName
	 */
	@POST
	@Path("/getAttachmentListByEntity")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	String getAttachmentListByEntity(@FormParam("entityId") String entityId,@FormParam("entityName") String entityName) throws FrameworkException;
	
	
	/**
	 * 根据fileId获取文件
	 * fileId 文件id
	 * entityName 实体名称
	 * fileName 文件名称
	 */
	@POST
	@Path("/getAttachmentFile")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	String getAttachmentFile(@FormParam("fileId") String fileId,@FormParam("entityName") String entityName,@FormParam("fileName") String fileName) throws FrameworkException;

	
	/**
	 * 根据Id集合获取附件列表
	 * ids 以space或/分隔的id字符串
	 */
	@POST
	@Path("/getAttachmentListByIds")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	String getAttachmentListByIds(@FormParam("ids") String ids) throws FrameworkException;
	
	/**
	 * 根据附件id删除附件
	 * attaId  附件id 
	 */
	@POST
	@Path("/deleteAttachmentById")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	String deleteAttachmentById(@FormParam("attaId") String attaId) throws FrameworkException;

}

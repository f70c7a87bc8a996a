/*
 * Serves attachment operations over the JAX-RS contract by delegating to IAttachmentService and
 * adding path and name handling around it. Each method that takes an entity name first turns every
 * "/" into the text "space", so "a/b" reaches the service as "aspaceb". addAttachment decodes
 * Base64 content and writes it under the entity's upload folder with a generated name.
 * getAttachmentFile reads content back from the LOB service, from MongoDB or from that same
 * folder, depending on SystemVarConstants.UPLOAD_TYPE. In those two methods a failure is printed
 * and answered with an empty string instead of being thrown.
 */
package framework.basic.webservice.impl;

import framework.basic.domain.Attachment;
import framework.basic.service.IAttachmentService;
import framework.basic.service.ILOBService;
import framework.basic.service.IMongoDBFileService;
import framework.basic.web.SystemVarConstants;
import framework.basic.webservice.IAttachmentWebService;
import framework.common.cache.InitServletBase;
import framework.common.exception.FrameworkException;
import framework.common.helpers.JsonHelper;
import framework.common.tools.FrameworkConstants;
import framework.common.tools.ext.FileUtils;
import framework.right.annotation.ServiceRes;
import framework.rmi.annotation.RmiMedthod;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 附件webservice实现层
 */
@Service
public class AttachmentWebService implements IAttachmentWebService{
	
	@Resource
	private IAttachmentService attachmentService;
	
    /**
     * Not injected: getAttachmentFile fetches it through InitServletBase.getBean on each call made
     * with upload type "3", so it stays null until then.
     */
    private IMongoDBFileService mongoDBFileService;  //mongodb服务
	
	@Resource
	private ILOBService lobService;  //文件服务上传
	
	@Override
	@ServiceRes(bussinessId = "SYS-BS-01", name = "编辑附件", url = "services/base/attachmentWebService/updateAttachment", loginName = "SYS-BS-02")
	@RmiMedthod
	public String updateAttachment(String attachment) throws FrameworkException {
		Attachment attachTemp = JsonHelper.jsonToObject(attachment, Attachment.class);
		List<Attachment> attachmentList = attachmentService.getAttachmentListByIds(new String[]{attachTemp.getId()});
		Attachment storedAttachment =null;
		if (attachmentList!=null && attachmentList.size()>0) {
			storedAttachment = attachmentList.get(0);
		}
        // Merges the decoded values with the stored record; that record is still null when the id
        // matched nothing. The merged result is what gets saved and returned.
        storedAttachment = UIComponents.transform(attachTemp, storedAttachment);
        try {
        	// Stored entity names use "space" in place of "/", as in the other methods; any
        	// failure while saving is rethrown as FrameworkException.
        	storedAttachment.setEntityName(StringUtils.replace(storedAttachment.getEntityName(), "/", "space"));
			storedAttachment = attachmentService.updateAttachment(storedAttachment);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
        
        
        return BaseController.objectToJson(storedAttachment);

	}	
	
	/**
	 * 新增附件
	 * @param file 附件文件(Base64)
	 * @param entityId 实体id
	 * @param entityName 实体名称
	 * @param attaName 附件名称
	 * @return String 附件服务新增结果与文件路径，以space分隔；失败时为空字符串
	 */
	@Override
	@ServiceRes(bussinessId = "SYS-BS-01", name = "新增附件", url = "services/base/attachmentWebService/addAttachment", loginName = "SYS-BS-02")
	@RmiMedthod
	public String addAttachment(String file,String entityId ,String entityName ,String attaName) throws FrameworkException{
		// Any exception below, including one caused by a null argument, is printed, and the method
		// then returns an empty string.
		try {
			entityName = entityName.replaceAll("/", "space");
			byte[] bytes = Base64.decodeBase64(file);
			// Splits on literal dots, so "report.pdf" gives ["report", "pdf"]. A name without a
			// dot gives a single element, which leads to the extension-free branches.
			String[] namearr = attaName.split("\\u002E"); 
			String rename = null;
			String ap =attachmentService.getUploadPath(entityName);
			// A non-blank relative upload path that contains "atta" is resolved under
			// FrameworkConstants.PROJECT_PATH; any other path, absolute or blank, is used as
			// returned.
			if (StringUtils.isNotBlank(ap)&&ap.indexOf("atta")!=-1&&!new File(ap).isAbsolute()) {

				File f= new File(FrameworkConstants.PROJECT_PATH+attachmentService.getUploadPath(entityName)) ;
				if(!f.exists()) {
					f.mkdirs();
				}
				
				// The extension is kept only when there is one and its lowercase form, wrapped in
				// commas, is absent from FrameworkConstants.SERVER_PAGE_EXTENSIONS. For
				// "report.pdf" the name is folder + hash of "report" + current milliseconds +
				// ".pdf", and for "a.b.pdf" only "a" is hashed. In every other case the whole
				// attaName is hashed and no extension is added.
				if (null!=namearr&&namearr.length>1&&!FrameworkConstants.SERVER_PAGE_EXTENSIONS.contains(","+namearr[namearr.length - 1].toLowerCase()+",")) {
					rename = FrameworkConstants.PROJECT_PATH+attachmentService.getUploadPath(entityName) + namearr[0].hashCode() +(new Date()).getTime() + "." + namearr[namearr.length - 1];
				}else {
					rename = FrameworkConstants.PROJECT_PATH+attachmentService.getUploadPath(entityName) + attaName.hashCode() +(new Date()).getTime();
				}
				
				
			} else {
				  File f= new File(attachmentService.getUploadPath(entityName)) ;
				if(!f.exists()) {
					f.mkdirs();
				}
				if (null!=namearr&&namearr.length>1&&!FrameworkConstants.SERVER_PAGE_EXTENSIONS.contains(","+namearr[namearr.length - 1].toLowerCase()+",")) {
					rename = attachmentService.getUploadPath(entityName) + namearr[0].hashCode() +(new Date()).getTime() + "." + namearr[namearr.length - 1];
				}else {
					rename = attachmentService.getUploadPath(entityName) + attaName.hashCode() +(new Date()).getTime();
				}
			}
			// Writes the decoded bytes to the generated path before the service records the
			// attachment.
			File rfile = FileUtils.byte2File(bytes, rename); 
			System.out.println("myattachmentService");
			
			// The result is the service's return value, then the literal "space", then the full
			// written path, so a caller splits on "space" to get both parts.
			return attachmentService.addAttachment(rfile, entityId, entityName, attaName)+"space" +rename;
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		
		return "";
	}
	
	@Override
	@ServiceRes(bussinessId = "SYS-BS-01", name = "根据ids获取附件列表", url = "services/base/attachmentWebService/getAttachmentListByIds", loginName = "SYS-BS-02")
	@RmiMedthod
	public String getAttachmentListByIds(String ids) throws FrameworkException {
		// Accepts ids separated by "/" or by "space": "1/2" becomes "1space2" and then ["1", "2"].
		ids = ids.replaceAll("/", "space");
		List<Attachment> attachments = attachmentService.getAttachmentListByIds(ids.split("space"));
		
		
		return JsonHelper.objectToJson(attachments);
	}
	@Override
	@ServiceRes(bussinessId = "SYS-BS-01", name = "根据fileId、entityName、fileName获取附件关联的文件", url = "services/base/attachmentWebService/getAttachmentFile", loginName = "SYS-BS-02")
	@RmiMedthod
	public String getAttachmentFile(String fileId,String entityName,String fileName) throws FrameworkException {
		try {
			entityName = entityName.replaceAll("/", "space");
			InputStream inputStream = null;
			// "2" reads by fileId from the LOB service and "3" reads by fileId from MongoDB. Any
			// other value reads fileName from the entity's upload folder, using the same "atta"
			// rule as addAttachment to decide whether to prefix PROJECT_PATH.
			if(SystemVarConstants.UPLOAD_TYPE.equals("2")) {
				inputStream = lobService.getInputStreamByLOBFileId(fileId);
			} else if(SystemVarConstants.UPLOAD_TYPE.equals("3")) {
				mongoDBFileService = (IMongoDBFileService) InitServletBase.getBean("mongoDBFileService");
				inputStream = mongoDBFileService.getMongoDBFileById(fileId).getFile();
			} else {
				String ap =attachmentService.getUploadPath(entityName);
				if (StringUtils.isNotBlank(ap)&&ap.indexOf("atta")!=-1&&!new File(ap).isAbsolute()) {
					inputStream = new FileInputStream(resolveInFolder(FrameworkConstants.PROJECT_PATH + attachmentService.getUploadPath(entityName), fileName));
				}else {
					System.out.println(ap + fileName);
					inputStream = new FileInputStream(resolveInFolder(String.valueOf(ap), fileName));
				}
				
			}
			
			// The stream, from whichever source, becomes the returned string through
			// FileUtils.streamToString; any exception yields an empty string.
			return FileUtils.streamToString(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return "";
	}
	
	/**
	 * Builds folder + fileName by plain concatenation, so folder must end with a separator. Throws
	 * IOException unless the canonical result lies inside the canonical folder. With folder
	 * "/data/atta/", "x.pdf" passes, while "../x.pdf" resolves to "/data/x.pdf" and is refused.
	 */
	private static File resolveInFolder(String folder, String fileName) throws IOException {
		String basePath = new File(folder).getCanonicalPath();
		File target = new File(folder + fileName);
		String targetPath = target.getCanonicalPath();
		// Appending the separator keeps a sibling path such as "/data/atta2/x" from matching the
		// base "/data/atta".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.startsWith(prefix)) {
			throw new IOException("文件路径超出上传目录: " + fileName);
		}
		return target;
	}
	
	@Override
	@ServiceRes(bussinessId = "SYS-BS-01", name = "根据附件id删除附件", url = "services/base/attachmentWebService/deleteAttachmentById", loginName = "SYS-BS-02")
	@RmiMedthod
	public String deleteAttachmentById(String attaId) throws FrameworkException {
		// Returns the JSON form of "success" once the service call returns; an exception from the
		// service propagates instead.
		this.attachmentService.deleteAttachmentById(attaId);		
		return JsonHelper.objectToJson("success");
	}
	
	@Override
	@ServiceRes(bussinessId = "SYS-BS-01", name = "根据entityId、entityName获取附件列表", url = "services/base/attachmentWebService/getAttachmentListByEntity", loginName = "SYS-BS-02")
	@RmiMedthod
	public String getAttachmentListByEntity(String entityId,String entityName) throws FrameworkException {
		entityName = entityName.replaceAll("/", "space");
		return JsonHelper.objectToJson(this.attachmentService.getAttachmentListByEntity(entityId, entityName));
	}

}

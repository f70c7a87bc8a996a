/*
 * Spring MVC endpoints that store, list, stream and delete attachments linked to an entity id and
 * entity name, with IAttachmentService holding the attachment records and upload paths. Where
 * bytes come from depends on SystemVarConstants.UPLOAD_TYPE: "2" reads them through ILOBService,
 * "3" reads them from the MongoDB file service, and any other value reads from the upload
 * directory on disk. Uploads write the file under a generated name, register it through
 * addAttachment and answer with a hand-built JSON string. Download endpoints pass a stream to the
 * inherited downloadCore and return null, because the response body has already been written.
 * Image listings copy stored content to disk or unpack zip archives under the project path, then
 * build browser URLs from the request context path.
 */
package framework.basic.controller;

import com.baidu.ueditor.ActionEnter;
import com.google.gson.reflect.TypeToken;

import framework.basic.domain.Attachment;
import framework.basic.service.IAttachmentService;
import framework.basic.service.ILOBService;
import framework.basic.service.IMongoDBFileService;
import framework.basic.vo.FileUploadVO;
import framework.basic.web.SystemVarConstants;
import framework.common.exception.FrameworkException;
import framework.common.helpers.JsonHelper;
import framework.common.tools.FrameworkConstants;
import framework.common.tools.ext.FileUtils;
import framework.common.tools.ext.ZipUtils;
import framework.unity.front.agent.EsbAgent;
import framework.unity.front.agent.convert.DefaultResponseJsonConvert;
import framework.web.InitServlet;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.support.RequestContextUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * Routes live under /web/fileuploadNoEsb. The request, response, logger and downloadCore used
 * below are not declared here, so they come from the BaseController hierarchy.
 */
@Controller
@RequestMapping("/web/fileuploadNoEsb")
public class FileuploadNoEsbController extends BaseController<FileUploadVO> {

	@Resource
	private IAttachmentService attachmentService;
	/**
	 * Not injected. It is reassigned from InitServlet.context on each request that handles
	 * UPLOAD_TYPE "3", so it is only usable after such a lookup.
	 */
	private IMongoDBFileService mongoDBFileService;
	/**
	 * Only used when UPLOAD_TYPE is "2", to open attachment content by its file id.
	 */
	@Resource
	private ILOBService lobService;

	/**
	 * Field injection runs after construction, so attachmentService is still null here. The bean
	 * is pulled from InitServlet only when that servlet has already set up its context.
	 */
	public FileuploadNoEsbController() {
		if (attachmentService == null && InitServlet.context != null) {
			this.attachmentService = (IAttachmentService) InitServlet
					.getBean("attachmentService");
		}
	}

	/**
	 * Returns the text of the entity's first attachment, as built by FileUtils.streamToString. It
	 * returns an empty string when either id is empty or the entity has no attachments. Errors
	 * while opening the source are printed, and the conversion still runs.
	 */
	@RequestMapping(value = "/download4Base64", method = RequestMethod.GET)
	public final @ResponseBody
	String download4Base64(String entityId, String entityName)
			throws IOException {

		if (StringUtils.isNotEmpty(entityId)
				&& StringUtils.isNotEmpty(entityName)) {
			List<Attachment> list = null;
			list = this.attachmentService.getAttachmentListByEntity(entityId,
					entityName);
			if ((list != null) && (list.size() > 0)) {
				Attachment attachment = list.get(0);
				String fileName = attachment.getName();
				InputStream inputStream = null;

				try {
					if (SystemVarConstants.UPLOAD_TYPE.equals("2")) {
						inputStream = this.lobService
								.getInputStreamByLOBFileId(attachment
										.getFileId());
					} else if (SystemVarConstants.UPLOAD_TYPE.equals("3")) {
						this.mongoDBFileService = ((IMongoDBFileService) InitServlet.context
								.getBean("mongoDBFileService"));
						inputStream = this.mongoDBFileService
								.getMongoDBFileById(attachment.getFileId())
								.getFile();
					} else {
						inputStream = new FileInputStream(new File(
								this.attachmentService
										.getUploadPath(attachment
												.getEntityName())
										+ attachment.getFileName()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return FileUtils.streamToString(inputStream);
			}
		}
		return "";
	}

	/**
	 * Registers a file that already sits on the server rather than multipart content. The file
	 * must be under the root upload directory, and it is copied into the entity's directory under
	 * a new name.
	 */
	@RequestMapping(value = "/uploadData4Base64", method = RequestMethod.POST)
	public final @ResponseBody
	String uploadData4Base64(
			File uploadFile,
			String entityId,
			String entityName,
			String fileName
			) throws FrameworkException {
		logger.debug("\n Method: uploadData() is running!");
		String attachmentId = "";
		// The pattern is the regex escape for the period character. "photo.final.png" splits into
		// ["photo", "final", "png"]: index 0 feeds the hash and the last element is kept as the
		// extension.
		String[] namearr = uploadFile.getName().split("\\u002E");
		File rename = null;
		try {
			// 只登记附件目录下的文件
			if (!isInsideDirectory(new File(attachmentService.getUploadPath(null)), uploadFile)) {
				throw new FrameworkException("B015", "只能登记附件目录下的文件: " + uploadFile.getName());
			}
			File f = new File(attachmentService.getUploadPath(entityName));
			if (!f.exists()) {
				f.mkdirs();
			}
			// With an extension the new name is the hash of the first segment, then the current
			// millis, then the extension, so "photo.png" becomes something like "106642994" +
			// "1700000000000" + ".png". Without a dot, only the hash of the whole name is used, so
			// the same name always maps to the same target.
			if (namearr != null && namearr.length > 1) {
				rename = new File(
						attachmentService.getUploadPath(entityName)
								+ namearr[0].hashCode() + new Date().getTime()
								+ "." + namearr[namearr.length - 1]);
			} else {
				rename = new File(attachmentService.getUploadPath(entityName)
						+ uploadFile.getName().hashCode());
			}

			if (!rename.exists())
				rename.createNewFile();
			// The source file is opened and copied, and it stays where it was.
			org.apache.commons.io.FileUtils.copyInputStreamToFile(org.apache.commons.io.FileUtils.openInputStream(uploadFile), rename);
		} catch (IOException e1) {
			throw new FrameworkException(e1);
		}

		attachmentId = attachmentService.addAttachment(rename, entityId,
				entityName, uploadFile.getName());
		// The JSON is concatenated by hand with the original name and the absolute path. Each path
		// separator is replaced by the literal word "space", so "/data/up/1.png" becomes
		// "spacedataspaceupspace1.png".
		String json = "{\"id\":\"" + attachmentId + "\"" + ",\"attachName\":\""
				+ uploadFile.getName() + "\"" + ",\"filePath\":\""
				+ rename.getAbsolutePath().replaceAll("\\" + File.separator, "space") + "\""
				+ "}";
		return json;
	}
	
	/**
	 * Same flow as uploadData4Base64, but for multipart content sent as "file". The entity's
	 * directory is created when missing, and the stored name always carries a timestamp.
	 */
	@RequestMapping(value = "/uploadData", method = RequestMethod.POST)
	public final @ResponseBody
	String uploadData(
			@RequestParam(value="file", required=false) MultipartFile uploadFile,
			String entityId,
			String entityName
			) throws FrameworkException {
		logger.debug("\n Method: uploadData() is running!");
		String attachmentId = "";
		String[] namearr = uploadFile.getOriginalFilename().split("\\u002E");
		File rename = null;
		try {
			File f = new File(attachmentService.getUploadPath(entityName));
			if (!f.exists()) {
				f.mkdirs();
			}
			// 服务器会执行的扩展名(jsp 等)不留在存放的文件名上
			if (namearr != null && namearr.length > 1
					&& !FrameworkConstants.SERVER_PAGE_EXTENSIONS.contains("," + namearr[namearr.length - 1].toLowerCase() + ",")) {
				rename = new File(
						attachmentService.getUploadPath(entityName)
								+ namearr[0].hashCode() + new Date().getTime()
								+ "." + namearr[namearr.length - 1]);
			} else {
				rename = new File(attachmentService.getUploadPath(entityName)
						+ uploadFile.getOriginalFilename().hashCode() + new Date().getTime());
			}
			// MultipartFile.transferTo moves or copies the upload straight to the target, so there
			// is no separate stream copy.
			uploadFile.transferTo(rename);
		} catch (IOException e1) {
			throw new FrameworkException(e1);
		}

		attachmentId = attachmentService.addAttachment(rename, entityId,
				entityName, uploadFile.getOriginalFilename());
		String json = "{\"id\":\"" + attachmentId + "\"" + ",\"attachName\":\""
				+ uploadFile.getOriginalFilename() + "\"" + ",\"filePath\":\""
				+ rename.getAbsolutePath().replaceAll("\\" + File.separator, "space") + "\""
				+ "}";
		return json;
	}

	/**
	 * Serves a file from PROJECT_PATH + "tmp". The prefix is added before HTML-unescaping and
	 * URL-decoding, so encoded parts of filePath are resolved only after joining.
	 */
	@RequestMapping(value = "/downloadFile", method = RequestMethod.GET)
	public final @ResponseBody
	Map<String, Object> downloadFile(String filePath, String fileName) {
		String tmpPath;
		try {
			tmpPath = FrameworkConstants.PROJECT_PATH + "tmp";
			filePath = tmpPath + filePath;
			filePath = URLDecoder.decode(HtmlUtils.htmlUnescape(filePath),
					"UTF-8");
			fileName = URLDecoder.decode(HtmlUtils.htmlUnescape(fileName),
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			File file = new File(filePath);
			// The decoded path is checked against the tmp directory. Anything resolving outside it
			// gets the SUCCESS map and no file bytes.
			if (!isInsideDirectory(new File(FrameworkConstants.PROJECT_PATH + "tmp"), file)) {
				return UIComponents.SUCCESS;
			}
			downloadCore(fileName, new FileInputStream(file));
			// A missing file or an I/O error falls through to the SUCCESS map after its stack
			// trace is printed.
			return null; // 文件已写出，不再输出 JSON
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return UIComponents.SUCCESS;
	}

	/**
	 * Canonical paths resolve "..", "." and symbolic links before comparing. The base path gets a
	 * trailing separator so that base "/srv/tmp" accepts "/srv/tmp/a.txt" and "/srv/tmp" itself,
	 * but not "/srv/tmp2/a.txt".
	 */
	static boolean isInsideDirectory(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/**
	 * Lists each top-level entry unpacked from the entity's zip attachments as an image URL.
	 * Attachments whose stored name does not contain ".zip" are skipped.
	 */
	@RequestMapping(value = "/listImageData4Zip", method = RequestMethod.POST)
	public final @ResponseBody
	Map<String, Object> listImageData4Zip(String entityId, String entityName) {
		List<Attachment> list = null;
		list = attachmentService.getAttachmentListByEntity(entityId, entityName);
		List<FileUploadVO> fileInfoVOs = new ArrayList<FileUploadVO>();
		if (list != null) {
			for (Attachment attachment : list) {
			//判断是否是zip包，是的话转成文件夹，然后遍历取出照片放到指定文件夹中
				if (attachment.getFileName().indexOf(".zip") != -1) {
					// The folder is the stored name before its last ".zip", so "123.zip" unpacks
					// to PROJECT_PATH/web/zipimage/123. That keeps each archive in its own
					// directory.
					String folderName = attachment.getFileName()
							.substring(0, attachment.getFileName().lastIndexOf(".zip"));
					//每个zip解压到自己的文件夹 zipimage/<存放的文件名>
					String zipout = FrameworkConstants.PROJECT_PATH+"web"+File.separator+"zipimage"+File.separator+folderName;
					InputStream inputStream = null;
					try {
						// For types "2" and "3" the content is first written to the upload path
						// under its stored name, because ZipUtils.unZip takes a path. Any other
						// type unzips the stored file in place.
						if (SystemVarConstants.UPLOAD_TYPE.equals("2")) {
							File file = new File(
									attachmentService.getUploadPath(attachment
											.getEntityName())+ attachment.getFileName());
							if (!file.exists()) {
								file.createNewFile();
							}
							inputStream = lobService.getInputStreamByLOBFileId(attachment
									.getFileId());
							org.apache.commons.io.FileUtils.copyInputStreamToFile(
									inputStream, file);
							//建立个文件夹
							File f = new File(zipout);
							if(!f.exists()){
								f.mkdirs();
							}
							zipout=f.getAbsolutePath();
							ZipUtils.unZip(file.getAbsolutePath(),f.getAbsolutePath()+File.separator);
						} else if (SystemVarConstants.UPLOAD_TYPE.equals("3")) {
							File file = new File(
									attachmentService.getUploadPath(attachment
											.getEntityName())+ attachment.getFileName());
							if (!file.exists()) {
								file.createNewFile();
							}
							this.mongoDBFileService = (IMongoDBFileService) InitServlet.context
									.getBean("mongoDBFileService");
							inputStream = this.mongoDBFileService
									.getMongoDBFileById(attachment.getFileId())
									.getFile();
							org.apache.commons.io.FileUtils.copyInputStreamToFile(
									inputStream, file);
							File f = new File(zipout);
							if(!f.exists()){
								f.mkdirs();
							}
							zipout=f.getAbsolutePath();
							ZipUtils.unZip(file.getAbsolutePath(),f.getAbsolutePath()+File.separator);
							
						} else {
							ZipUtils.unZip(attachmentService.getUploadPath(attachment.getEntityName())
									+ attachment.getFileName(), zipout+File.separator);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Listing runs even if extraction failed, because exceptions are only printed.
					// A missing or empty folder adds nothing.
					File imageDir = new File(zipout+File.separator);;
					File[] imageFiles =imageDir.listFiles(); 
					if(ArrayUtils.isNotEmpty(imageFiles)){
						for (File file : imageFiles) {
							// Every entry yields its own VO with the zip attachment's id, display
							// name and size, so several VOs can share one id.
							FileUploadVO vo = new FileUploadVO();
							vo.setId(attachment.getId());
							vo.setFileName(attachment.getName());
							vo.setSize(attachment.getSize());
							String path =  "";
							// Without a request the configured PROJECT_NAME is used. All slashes
							// are removed and a single trailing one is added: "/app" gives
							// "/app/web/zipimage/123/x.jpg", and an empty context gives
							// "/web/zipimage/123/x.jpg".
							if(null ==request){
								path = FrameworkConstants.PROJECT_NAME;
							}else{
								path = request.getContextPath();
							}
							path = path.replaceAll("/", "");
							if(StringUtils.isNotEmpty(path))
							{
								path = path + "/";
							}
							vo.setImgUrl("/"+path +"web"+ "/zipimage/" + folderName + "/" + file.getName());
							fileInfoVOs.add(vo);
						}
					}
					
				}
			}
		}
		return UIComponents.transformFileUploadData(fileInfoVOs);
	}

	/**
	 * Streams the first attachment matched by attrId. Only Boolean.TRUE selects the remote call,
	 * so null or false use the local service.
	 */
	@RequestMapping(value = "/downloadData4Esb", method = RequestMethod.GET)
	public final @ResponseBody
	Map<String, Object> downloadData4Esb(String attrId, Boolean isEsb) {
		if (StringUtils.isNotEmpty(attrId)) {
			String[] idArray = new String[1];
			idArray[0] = attrId;
			List<Attachment> list = null;
			if (Boolean.TRUE.equals(isEsb)) {
				Map<String, Object> map = new HashMap<String, Object>();
				// The id list sent to the remote method is attrId followed by the literal "space".
				// The method name is serviceId plus ".getAttachmentListByIds", and the JSON reply
				// is parsed into Attachment objects.
				map.put("ids", attrId + "space");
				String ret = "";
				try {
					ret = new EsbAgent(
							new DefaultResponseJsonConvert()).call(serviceId
							+ ".getAttachmentListByIds", map, String.class);
				} catch (FrameworkException e) {
					// If the remote call fails, ret stays empty and the parse result decides
					// whether the list check below passes.
					e.printStackTrace();
				}
				list = (List<Attachment>) JsonHelper.jsonToObjectByType(ret,
						new TypeToken<List<Attachment>>() {
						}.getType());
			} else {
				list = this.attachmentService.getAttachmentListByIds(idArray);
			}
			if ((list != null) && (list.size() > 0)) {
				Attachment attachment = list.get(0);
				String fileName = attachment.getName();
				InputStream inputStream = null;
				try {
					if (SystemVarConstants.UPLOAD_TYPE.equals("2")) {
						inputStream = this.lobService
								.getInputStreamByLOBFileId(attachment
										.getFileId());
					} else if (SystemVarConstants.UPLOAD_TYPE.equals("3")) {
						this.mongoDBFileService = ((IMongoDBFileService) InitServlet.context
								.getBean("mongoDBFileService"));
						inputStream = this.mongoDBFileService
								.getMongoDBFileById(attachment.getFileId())
								.getFile();
					} else {
						inputStream = new FileInputStream(new File(
								this.attachmentService
										.getUploadPath(attachment
												.getEntityName())
										+ attachment.getFileName()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the first attachment is sent, under its display name, and null tells the
				// framework not to add a JSON body.
				downloadCore(fileName, inputStream);
				return null; // 文件已写出，不再输出 JSON
			}
		}
		return UIComponents.SUCCESS;
	}

	@RequestMapping(value = "/downloadData", method = RequestMethod.GET)
	public final @ResponseBody
	Map<String, Object> downloadData(String attrId) {
		// Passing false forces the local lookup by id.
		return downloadData4Esb(attrId, false);
	}

	/**
	 * Same source choice and streaming as downloadData4Esb, but it looks up by entity id and name
	 * and needs both to be non-empty.
	 */
	@RequestMapping(value = "/downloadDataByEntityIdAndName", method = RequestMethod.GET)
	public final @ResponseBody
	Map<String, Object> downloadDataByEntityIdAndEntityName(String entityId,
			String entityName) {
		if (StringUtils.isNotEmpty(entityId)
				&& StringUtils.isNotEmpty(entityName)) {
			List<Attachment> list = null;
			list = this.attachmentService.getAttachmentListByEntity(entityId,
					entityName);
			if ((list != null) && (list.size() > 0)) {
				Attachment attachment = list.get(0);
				String fileName = attachment.getName();
				InputStream inputStream = null;

				try {
					if (SystemVarConstants.UPLOAD_TYPE.equals("2")) {
						inputStream = this.lobService
								.getInputStreamByLOBFileId(attachment
										.getFileId());
					} else if (SystemVarConstants.UPLOAD_TYPE.equals("3")) {
						this.mongoDBFileService = ((IMongoDBFileService) InitServlet.context
								.getBean("mongoDBFileService"));
						inputStream = this.mongoDBFileService
								.getMongoDBFileById(attachment.getFileId())
								.getFile();
					} else {
						inputStream = new FileInputStream(new File(
								this.attachmentService
										.getUploadPath(attachment
												.getEntityName())
										+ attachment.getFileName()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				downloadCore(fileName, inputStream);
				return null; // 文件已写出，不再输出 JSON
			}
		}
		return UIComponents.SUCCESS;
	}

	/**
	 * Returns only record data (id, display name, size) and reads no file content. A null list
	 * gives an empty result.
	 */
	@RequestMapping(value = "/listData", method = RequestMethod.GET)
	public final @ResponseBody
	Map<String, Object> listData(String entityId, String entityName) {
		List<Attachment> list = null;
		list = this.attachmentService.getAttachmentListByEntity(entityId,
				entityName);
		List<FileUploadVO> fileInfoVOs = new ArrayList<FileUploadVO>();
		if (list != null) {
			for (Attachment attachment : list) {
				FileUploadVO vo = new FileUploadVO();
				vo.setId(attachment.getId());
				vo.setFileName(attachment.getName());
				vo.setSize(attachment.getSize());
				fileInfoVOs.add(vo);
			}
		}
		return UIComponents.transformFileUploadData(fileInfoVOs);
	}

	/**
	 * Builds browser URLs for attachments whose stored name contains any entry of
	 * Attachment.IMAGETYPE. The match is a substring test, not an extension test.
	 */
	@RequestMapping(value = "/listImageData", method = RequestMethod.GET)
	public final @ResponseBody
	Map<String, Object> listImageData(String entityId, String entityName) {
		List<Attachment> list = null;
		list = this.attachmentService.getAttachmentListByEntity(entityId,
				entityName);
		List<FileUploadVO> fileInfoVOs = new ArrayList<FileUploadVO>();
		if (list != null) {
			for (Attachment attachment : list) {
				FileUploadVO vo = new FileUploadVO();
				for (String type : Attachment.IMAGETYPE) {
					// 匹配图片类型的附件
					if (attachment.getFileName().indexOf(type) != -1) {
						InputStream inputStream = null;
						try {
							// For types "2" and "3" the content is copied under the upload path
							// first, so that both URL branches below can refer to a file on disk.
							if (SystemVarConstants.UPLOAD_TYPE.equals("2")) {
								File file = new File(
										attachmentService.getUploadPath(attachment
												.getEntityName())
												+ attachment.getFileName());
								if (!file.exists()) {
									file.createNewFile();
								}
								inputStream = lobService
										.getInputStreamByLOBFileId(attachment
												.getFileId());
								org.apache.commons.io.FileUtils.copyInputStreamToFile(
										inputStream, file);
							} else if (SystemVarConstants.UPLOAD_TYPE
									.equals("3")) {
								File file = new File(
										attachmentService.getUploadPath(attachment
												.getEntityName())
												+ attachment.getFileName());
								if (!file.exists()) {
									file.createNewFile();
								}
								this.mongoDBFileService = (IMongoDBFileService) InitServlet.context
										.getBean("mongoDBFileService");
								inputStream = this.mongoDBFileService
										.getMongoDBFileById(
												attachment.getFileId())
										.getFile();
								org.apache.commons.io.FileUtils.copyInputStreamToFile(
										inputStream, file);
							}
							// This method reads request directly and strips every slash from the
							// context path, so "/app" becomes the prefix "app/".
							String path = request.getContextPath();
							path = path.replaceAll("/", "");
							if(StringUtils.isNotEmpty(path))
							{
								path = path + "/";
							}
							String apath = attachmentService.getUploadPath(attachment.getEntityName());
							// When the upload path lies outside PROJECT_PATH, the file is copied
							// into PROJECT_PATH/atta and served as "/<ctx>/atta/<stored name>".
							if(StringUtils.isNotBlank(apath)&&apath.indexOf(FrameworkConstants.PROJECT_PATH)==-1)
							{
								File src = new File(FrameworkConstants.PROJECT_PATH+"atta" + File.separator);;
								if(!src.exists()){
									src.mkdirs();
								}
								org.apache.commons.io.FileUtils.copyFileToDirectory(new File(apath + attachment.getFileName()), src);
								vo.setImgUrl("/"+path +"atta/"+ attachment.getFileName());
							}else{
								//这里是替换掉路径中的反斜杠
								String ap = attachmentService.getUploadPath(attachment.getEntityName());
								String markedUploadPath = "";
								if(StringUtils.isNotBlank(ap))
								{
									// Every backslash becomes the marker "spacespaceax" in both
									// paths. This keeps backslashes out of the pattern given to
									// replaceAll, where they would be read as escapes.
									for (char ch : ap.toCharArray()) {
										if(ch == '\\')
										{
											markedUploadPath  += "spacespaceax";
										}else{
											markedUploadPath += ch;
										}
									}
								}
								String markedProjectPath = "";
								if(StringUtils.isNotBlank(FrameworkConstants.PROJECT_PATH))
								{
									for (char ch : FrameworkConstants.PROJECT_PATH.toCharArray()) {
										if(ch == '\\')
										{
											markedProjectPath  += "spacespaceax";
										}else{
											markedProjectPath += ch;
										}
									}
								}

								//这里面替换成最终的路径，即要访问的照片路径
								vo.setImgUrl("/"+path + markedUploadPath.replaceAll(markedProjectPath, "").replace("spacespaceax", "/")+"/" + attachment.getFileName());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// These fields are filled even when building the URL failed, so a VO
						// without imgUrl can still be listed.
						vo.setId(attachment.getId());
						vo.setFileName(attachment.getName());
						vo.setSize(attachment.getSize());
						fileInfoVOs.add(vo);
					}
				}
			}
		}
		return UIComponents.transformFileUploadData(fileInfoVOs);
	}

	/**
	 * An empty or null id deletes nothing. SUCCESS is returned in both cases.
	 */
	@RequestMapping(value = "/deleteData", method = RequestMethod.GET)
	@ResponseBody
	public final Map<String, Object> deleteData(String fileid)
			throws FrameworkException {
		if (!StringUtils.isEmpty(fileid)) {
			this.attachmentService.deleteAttachmentById(fileid);
		}
		return UIComponents.SUCCESS;
	}

	/**
	 * Hands the request to UEditor's ActionEnter and returns its output as the response body.
	 */
	@RequestMapping(value = "/printScreenData4UE", method = RequestMethod.POST)
	public final @ResponseBody
	String printScreenData4UE() throws FrameworkException {
		try {
			// 中文乱码
			request.setCharacterEncoding("utf-8");
			response.setHeader("Content-Type" , "text/html");
			// The web application's real path is given exactly one trailing separator, whether or
			// not the container's value ended with one.
			String rootPath = StringUtils.removeEnd(RequestContextUtils.findWebApplicationContext(
					request).getServletContext().getRealPath("/"), File.separator) + File.separator;
			OutputStreamWriter w = new OutputStreamWriter(response
					.getOutputStream(), "UTF-8");
			return new ActionEnter(request, rootPath).exec();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public IAttachmentService getAttachmentService() {
		return attachmentService;
	}

	public void setAttachmentService(IAttachmentService attachmentService) {
		this.attachmentService = attachmentService;
	}

	/**
	 * Prefix of the remote method name called in downloadData4Esb.
	 */
	private String serviceId = "framework.basic.webservice.impl.AttachmentWebService";
}

/*
 * Spring MVC controller under /web/fileupload that uploads, lists, downloads, previews, edits and
 * deletes attachments tied to an entity by its id and entity name. Most handlers pick a path by
 * FrameworkConstants.IS_ESB4ATTR: when set, they call the remote attachment service named by
 * serviceId; otherwise they use the local IAttachmentService. For local content,
 * SystemVarConstants.UPLOAD_TYPE "2" reads from the LOB service, "3" reads from the MongoDB file
 * service, and any other value reads a file under the upload path. File downloads end in the
 * inherited downloadCore and then return null so no JSON body follows. The preview handlers copy
 * content into tmp/<session id>/<entity name>/ under PROJECT_PATH, and saveAttachData sets a
 * session flag that checkAttachData reads once and then resets.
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

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.hslf.extractor.PowerPointExtractor;
import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.xslf.XSLFSlideShow;
import org.apache.poi.xslf.extractor.XSLFPowerPointExtractor;
import org.apache.poi.xssf.extractor.XSSFExcelExtractor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.support.RequestContextUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * 上传与下载文件基类 备注： Attention: 若需要项目中上传文件和图片，需要实现接口IAttachmentService
 */
@Controller
@RequestMapping("/web/fileupload")
public class FileuploadController extends BaseController<FileUploadVO> {
	// 附件基类接口
	@Resource
	private IAttachmentService attachmentService;
	/**
	 * Not injected. Each method that needs it fetches it from InitServlet.context just before use,
	 * and only when UPLOAD_TYPE is "3".
	 */
	private IMongoDBFileService mongoDBFileService;
	/**
	 * LOB storage service, read only when UPLOAD_TYPE is "2".
	 */
	@Resource
	private ILOBService lobService;
	/**
	 * Prefix for the remote calls. Methods append ".getAttachmentListByEntity",
	 * ".getAttachmentFile", ".addAttachment" or ".deleteAttachmentById" to it.
	 */
	private String serviceId = "framework.basic.webservice.impl.AttachmentWebService";

	public FileuploadController() {
		if (attachmentService == null && InitServlet.context != null) {
			attachmentService = (IAttachmentService) InitServlet.getBean("attachmentService");
		}
	}

	/**
	 * 下载
	 * 
	 * @throws IOException
	 */
	@RequestMapping(value = "/download4Base64", method = RequestMethod.GET)
	@ResponseBody
	public final String download4Base64(String entityId, String entityName) throws IOException {
		// Both ids must be non-empty; otherwise the result is "". Only the first attachment of the
		// entity is read, and its content is returned as a string built by
		// FileUtils.streamToString.
		if (StringUtils.isNotEmpty(entityId) && StringUtils.isNotEmpty(entityName)) {
			List<Attachment> list = null;
			if (FrameworkConstants.IS_ESB4ATTR) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("entityId", entityId);
				map.put("entityName", entityName);
				String ret = "";
				try {
					// A failed remote call is only printed. ret then stays "" and is still passed
					// to the JSON parser.
					ret = new EsbAgent(new DefaultResponseJsonConvert()).call(serviceId + ".getAttachmentListByEntity",
							map, String.class);
				} catch (FrameworkException e) {
					e.printStackTrace();
				}
				list = (List<Attachment>) JsonHelper.jsonToObjectByType(ret, new TypeToken<List<Attachment>>() {
				}.getType());
			} else {
				list = attachmentService.getAttachmentListByEntity(entityId, entityName);
			}

			// A null or empty list skips to the final return "".
			if (list != null && list.size() > 0) {
				Attachment attachment = list.get(0);
				String fileName = attachment.getName();
				InputStream inputStream = null;
				if (FrameworkConstants.IS_ESB4ATTR) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("fileId", attachment.getFileId());
					map.put("entityName", attachment.getEntityName());
					map.put("fileName", attachment.getFileName());
					String ret = "";
					try {
						ret = new EsbAgent(new DefaultResponseJsonConvert()).call(serviceId + ".getAttachmentFile", map,
								String.class);
					} catch (FrameworkException e) {
						e.printStackTrace();
					}
					// In the remote case, the reply of getAttachmentFile is returned as it stands,
					// with no conversion through a stream.
					return ret;
				} else {

					try {
						// The storage choice follows UPLOAD_TYPE: "2" is LOB, "3" is MongoDB, and
						// anything else is a plain file named by the upload path for the entity
						// name plus the stored file name.
						if (SystemVarConstants.UPLOAD_TYPE.equals("2")) {
							inputStream = lobService.getInputStreamByLOBFileId(attachment.getFileId());
						} else if (SystemVarConstants.UPLOAD_TYPE.equals("3")) {
							mongoDBFileService = (IMongoDBFileService) InitServlet.context.getBean("mongoDBFileService");
							inputStream = mongoDBFileService.getMongoDBFileById(attachment.getFileId()).getFile();
						} else {
							inputStream = new FileInputStream(
									new File(attachmentService.getUploadPath(attachment.getEntityName())
											+ attachment.getFileName()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// If the lookup above threw, inputStream is still null when it is handed over
				// here.
				return FileUtils.streamToString(inputStream);
			}
		}

		return "";
	}

	/**
	 * 上传
	 * 
	 * @throws FrameworkException
	 */
	@RequestMapping(value = "/uploadData4Base64", method = RequestMethod.POST)
	@ResponseBody
	public final String uploadData4Base64(File uploadFile, String entityId, String entityName, String fileName)
			throws FrameworkException {
		// Registers a file that already sits on the server, as opposed to uploadData, which
		// receives a multipart body. The file must lie inside the attachment root. In the local
		// case it is copied to a new name under the entity's upload path and recorded with its
		// original name.
		logger.debug("\n Method: uploadData() is running!");
		String attachmentId = "";
		try {
			// 只登记附件目录下的文件
			if (!FileuploadNoEsbController.isInsideDirectory(new File(attachmentService.getUploadPath(null)), uploadFile)) {
				throw new FrameworkException("B015", "只能登记附件目录下的文件: " + uploadFile.getName());
			}
		} catch (IOException e) {
			// An IOException from resolving the paths surfaces as a FrameworkException.
			throw new FrameworkException(e);
		}
		// The remote reply is expected as "<id>space<path>". If splitting on "space" yields fewer
		// than two parts, both id and path stay "".
		if (FrameworkConstants.IS_ESB4ATTR) {
			Map<String, Object> map = new HashMap<String, Object>();
			String file = "";
			try {
				file = FileUtils.streamToString(org.apache.commons.io.FileUtils.openInputStream(uploadFile));
			} catch (IOException e) {
				e.printStackTrace();
			}
			map.put("file", file);
			map.put("entityId", entityId);
			map.put("entityName", entityName);
			map.put("attaName", uploadFile.getName());
			String ret = new EsbAgent(new DefaultResponseJsonConvert())
					.call(serviceId + ".addAttachment", map, String.class);
			String rename = "";
			if (ret.split("space").length > 1) {
				attachmentId = ret.split("space")[0];
				rename = ret.split("space")[1];
			}

			// Each backslash in the stored path becomes the literal word "space", so the
			// hand-built JSON string carries no backslash.
			String json = "{\"id\":\"" + attachmentId + "\",\"attachName\":\"" + uploadFile.getName() + "\"" + ",\"filePath\":\"" + rename.replaceAll("\\\\", "space") + "\""
					+ "}";
			return json;
		}

		String[] namearr = uploadFile.getName().split("\\u002E");
		File rename = null;
		try {
			File f = new File(attachmentService.getUploadPath(entityName));
			if (!f.exists()) {
				f.mkdirs();
			}
			// With an extension, the stored name is hashCode of the first part plus the current
			// milliseconds plus the last extension. For "report.final.pdf" that is "<hash of
			// report><millis>.pdf". Without a dot, the name is only the hashCode of the whole
			// name, so two uploads of the same extensionless name map to one file.
			if (namearr != null && namearr.length > 1) {
				rename = new File(attachmentService.getUploadPath(entityName) + namearr[0].hashCode()
						+ new Date().getTime() + "." + namearr[namearr.length - 1]);
			} else {
				rename = new File(attachmentService.getUploadPath(entityName) + uploadFile.getName().hashCode());
			}
			if (!rename.exists())
				rename.createNewFile();
			/* 复制文件 */
			org.apache.commons.io.FileUtils.copyInputStreamToFile(
					org.apache.commons.io.FileUtils.openInputStream(uploadFile), rename);
		} catch (IOException e1) {
			throw new FrameworkException(e1);
		}
		// The record keeps the original file name, while the disk holds the renamed copy.
		attachmentId = attachmentService.addAttachment(rename, entityId, entityName, uploadFile.getName());
		String json = "{\"id\":\"" + attachmentId + "\",\"attachName\":\"" + uploadFile.getName() + "\"" + ",\"filePath\":\"" + rename.getAbsolutePath().replaceAll("\\\\", "space") + "\""
				+ "}";
		return json;
	}

	/**
	 * 上传
	 * 
	 * @throws FrameworkException
	 */
	@RequestMapping(value = "/uploadData", method = RequestMethod.POST)
	@ResponseBody
	public final String uploadData(@RequestParam(value = "file", required = false) MultipartFile uploadFile,
			String entityId, String entityName) throws FrameworkException {
		// Multipart upload of one file in the form field "file". The remote case mirrors
		// uploadData4Base64. In the local case the file is written under the entity's upload path
		// and recorded, and the reply is hand-built JSON with the id, the original name and the
		// stored path.
		logger.debug("\n Method: uploadData() is running!");
		String attachmentId = "";
		if (FrameworkConstants.IS_ESB4ATTR) {
			Map<String, Object> map = new HashMap<String, Object>();
			String file = "";
			try {
				file = FileUtils.streamToString(uploadFile.getInputStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
			map.put("file", file);
			map.put("entityId", entityId);
			map.put("entityName", entityName);
			map.put("attaName", uploadFile.getOriginalFilename());
			String ret = new EsbAgent(new DefaultResponseJsonConvert())
					.call(serviceId + ".addAttachment", map, String.class);
			String rename = "";
			// Same reply format as uploadData4Base64: "<id>space<path>". A shorter reply leaves
			// both id and path empty.
			if (ret.split("space").length > 1) {
				attachmentId = ret.split("space")[0];
				rename = ret.split("space")[1];
			}
			System.out.println(rename);
			// Backslashes in the returned path become the literal word "space", matching the local
			// branch below.
			rename = rename.replaceAll("\\\\", "space");
			System.out.println(rename);
			String json = "{\"id\":\"" + attachmentId + "\",\"attachName\":\"" + uploadFile.getOriginalFilename()
					+ "\"" + ",\"filePath\":\"" + rename + "\"" + "}";
			System.out.println(json);
			return json;
		}

		// Splits the original name on literal periods. "photo.PNG" gives [photo, PNG].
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
				System.out.println(
						"xxxxxli:" + attachmentService.getUploadPath(entityName) + namearr[0].hashCode() + new Date()
								.getTime() + "." + namearr[namearr.length - 1]);
				rename = new File(attachmentService.getUploadPath(entityName) + namearr[0].hashCode()
						+ new Date().getTime() + "." + namearr[namearr.length - 1]);
			} else {
				System.out.println("xxxxxli:" + attachmentService.getUploadPath(entityName) + uploadFile
						.getOriginalFilename().hashCode());
				// Names without a dot, or with a listed extension, get the hashCode of the full
				// original name plus the current milliseconds.
				rename = new File(attachmentService.getUploadPath(entityName) + uploadFile.getOriginalFilename()
						.hashCode() + new Date().getTime());
			}
			// transferTo writes the multipart content to the chosen file. The directory was
			// created just above, when it was missing.
			uploadFile.transferTo(rename);
		} catch (IOException e1) {
			throw new FrameworkException(e1);
		}
		// The attachment record links the stored file to the entity and keeps the original name
		// for display and download.
		attachmentId = attachmentService.addAttachment(rename, entityId, entityName, uploadFile.getOriginalFilename
				());
		String json = "{\"id\":\"" + attachmentId + "\",\"attachName\":\"" + uploadFile
				.getOriginalFilename() + "\"" + ",\"filePath\":\"" + rename.getAbsolutePath().replaceAll("\\\\",
				"space") + "\"" + "}";
		return json;
	}

	/**
	 * 下载本地文件
	 */
	@RequestMapping(value = "/downloadFile", method = RequestMethod.GET)
	@ResponseBody
	public final Map<String, Object> downloadFile(String filePath, String fileName) {

		// The client's filePath is relative to PROJECT_PATH + "tmp" and is appended before
		// decoding. It is then HTML-unescaped and URL-decoded as UTF-8, so "%2Fa.txt" becomes
		// "<project>tmp/a.txt".
		try {
			String tmpPath = FrameworkConstants.PROJECT_PATH + "tmp";
			filePath = tmpPath + filePath;
			filePath = URLDecoder.decode(HtmlUtils.htmlUnescape(filePath), "UTF-8");
			fileName = URLDecoder.decode(HtmlUtils.htmlUnescape(fileName), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			File target = new File(filePath);
			// only files inside the tmp directory may be downloaded
			String tmpRoot = new File(FrameworkConstants.PROJECT_PATH + "tmp").getCanonicalPath();
			if (!target.getCanonicalPath().startsWith(tmpRoot + File.separator)) {
				return UIComponents.SUCCESS;
			}
			// downloadCore sends the file and the original name. Returning null then keeps
			// @ResponseBody from writing JSON after the file.
			downloadCore(fileName, new FileInputStream(target));
			return null; // 文件已写出，不再输出 JSON
		} catch (IOException e) {
			e.printStackTrace();
		}
		return UIComponents.SUCCESS;
	}

	@RequestMapping(value = "/listImageData4Zip", method = RequestMethod.POST)
	@ResponseBody
	public final Map<String, Object> listImageData4Zip(String entityId, String entityName) {
		// Lists the images held in zip attachments. Every attachment whose stored file name
		// contains ".zip" is unpacked into web/zipimage/<name before .zip> under PROJECT_PATH, and
		// each entry found there becomes one row pointing at that folder.
		List<Attachment> list = null;
		if (FrameworkConstants.IS_ESB4ATTR) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("entityId", entityId);
			map.put("entityName", entityName);
			String ret = "";
			try {
				ret = new EsbAgent(new DefaultResponseJsonConvert()).call(serviceId + ".getAttachmentListByEntity", map,
						String.class);
			} catch (FrameworkException e) {
				e.printStackTrace();
			}
			list = (List<Attachment>) JsonHelper.jsonToObjectByType(ret, new TypeToken<List<Attachment>>() {
			}.getType());
		} else {
			list = attachmentService.getAttachmentListByEntity(entityId, entityName);
		}

		List<FileUploadVO> fileInfoVOs = new ArrayList<FileUploadVO>();
		if (list != null) {
			for (Attachment attachment : list) {
				{
					if (attachment.getFileName().indexOf(".zip") != -1) {
						String fengge = "";
						String os = System.getProperty("os.name");
						System.out.println("++++++++++x:" + os);
						// When os.name contains "linux", a leading "/" is put before PROJECT_PATH.
						// On other systems nothing is added.
						if (os != null && os.toLowerCase().indexOf("linux") != -1) {
							fengge = "/";
						}
						// Text before the last ".zip". For "123abc.zip" the folder is "123abc", so
						// each archive unpacks into its own folder.
						String folderName = attachment.getFileName().substring(0, attachment
								.getFileName().lastIndexOf(".zip"));
						// 每个 zip 解压到自己的文件夹 zipimage/<存放的文件名>
						String zipout = fengge + FrameworkConstants.PROJECT_PATH + "web" + File.separator + "zipimage"
								+ File.separator + folderName;
						InputStream inputStream = null;
						try {
							// The remote, LOB and MongoDB branches first copy the archive into the
							// local upload path, because unZip works on a file path. The
							// plain-file branch unzips straight from the upload path.
							if (FrameworkConstants.IS_ESB4ATTR) {
								File file = new File(attachmentService.getUploadPath(attachment.getEntityName())
										+ attachment.getFileName());
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("fileId", attachment.getFileId());
								map.put("entityName", attachment.getEntityName());
								map.put("fileName", attachment.getFileName());
								String ret = "";
								try {
									ret = new EsbAgent(new DefaultResponseJsonConvert()).call(serviceId + ".getAttachmentFile", map,
											String.class);
								} catch (FrameworkException e) {
									e.printStackTrace();
								}
								try {
									inputStream = FileUtils.stringToStream(ret);
								} catch (Exception e) {
									e.printStackTrace();
								}
								org.apache.commons.io.FileUtils.copyInputStreamToFile(inputStream, file);
								File f = new File(zipout);
								if (!f.exists()) {
									f.mkdirs();
								}
								// zipout is switched to the absolute path, so the listing below
								// reads the same directory the archive was unpacked into.
								zipout = f.getAbsolutePath();
								ZipUtils.unZip(file.getAbsolutePath(), f.getAbsolutePath() + File.separator);
							} else if (SystemVarConstants.UPLOAD_TYPE.equals("2")) {
								File file = new File(attachmentService.getUploadPath(attachment.getEntityName())
										+ attachment.getFileName());
								if (!file.exists()) {
									file.createNewFile();
								}
								inputStream = lobService.getInputStreamByLOBFileId(attachment.getFileId());
								org.apache.commons.io.FileUtils.copyInputStreamToFile(inputStream, file);
								File f = new File(zipout);
								if (!f.exists()) {
									f.mkdirs();
								}
								zipout = f.getAbsolutePath();
								ZipUtils.unZip(file.getAbsolutePath(), f.getAbsolutePath() + File.separator);
							} else if (SystemVarConstants.UPLOAD_TYPE.equals("3")) {
								File file = new File(
										attachmentService.getUploadPath(attachment.getEntityName())
												+ attachment.getFileName());
								if (!file.exists()) {
									file.createNewFile();
								}
								mongoDBFileService = (IMongoDBFileService) InitServlet.context.getBean(
										"mongoDBFileService");
								inputStream = mongoDBFileService.getMongoDBFileById(attachment.getFileId())
										.getFile();
								org.apache.commons.io.FileUtils.copyInputStreamToFile(inputStream, file);
								File f = new File(zipout);
								if (!f.exists()) {
									f.mkdirs();
								}
								zipout = f.getAbsolutePath();
								ZipUtils.unZip(file.getAbsolutePath(), f.getAbsolutePath() + File.separator);
							} else {
								ZipUtils.unZip(attachmentService.getUploadPath(attachment.getEntityName())
										+ attachment.getFileName(), zipout + File.separator);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						File imageDir = new File(zipout + File.separator);
						// listFiles gives null for a missing directory. isNotEmpty treats null and
						// empty alike, so that attachment adds no rows. Entries are read at the
						// top level only, and subdirectories count as entries.
						File[] imageFiles = imageDir.listFiles();
						if (ArrayUtils.isNotEmpty(imageFiles)) {
							for (File file : imageFiles) {
								FileUploadVO vo = new FileUploadVO();
								vo.setId(attachment.getId());
								vo.setFileName(attachment.getName());
								vo.setSize(attachment.getSize());
								String path = "";
								// Outside a request, PROJECT_NAME stands in for the context path.
								if (request == null) {
									path = FrameworkConstants.PROJECT_NAME;
								} else {
									path = request.getContextPath();
								}
								// Every "/" is removed from the context path. "/app" becomes
								// "app/", and the image URL becomes
								// "/app/web/zipimage/123abc/img1.png". An empty context gives
								// "/web/zipimage/123abc/img1.png".
								path = path.replaceAll("/", "");
								if (StringUtils.isNotEmpty(path)) {
									path += "/";
								}
								vo.setImgUrl("/" + path + "web" + "/zipimage/" + folderName + "/" + file.getName());
								fileInfoVOs.add(vo);
							}

						}
					}
				}
			}
		}

		return UIComponents.transformFileUploadData(fileInfoVOs);
	}

	@RequestMapping(value = "/downloadData4Esb", method = RequestMethod.GET)
	@ResponseBody
	public final Map<String, Object> downloadData4Esb(String attrId, Boolean isEsb) {
		// getAttachmentMessage supplies a map with "inputStream" and "fileName". isEsb and
		// serviceId let the service choose between remote and local retrieval.
		InputStream inputStream = null;
		String fileName = null;
		Map<String, Object> map = getAttachmentService().getAttachmentMessage(attrId, isEsb, serviceId);
		inputStream = (InputStream) map.get("inputStream");
		fileName = (String) map.get("fileName");
		// With no stream, nothing is written and SUCCESS is returned as JSON.
		if (inputStream != null) {
			downloadCore(fileName, inputStream);
			return null; // 文件已写出，不再输出 JSON
		}
		return UIComponents.SUCCESS;
	}

	/**
	 * 下载
	 */
	@RequestMapping(value = "/downloadData", method = RequestMethod.GET)
	@ResponseBody
	public final Map<String, Object> downloadData(String attrId) {

		// Same as downloadData4Esb, with the remote choice taken from the global switch.
		return downloadData4Esb(attrId, FrameworkConstants.IS_ESB4ATTR);
	}

	/**
	 * 下载
	 */
	@RequestMapping(value = "/downloadDataByEntityIdAndName", method = RequestMethod.GET)
	@ResponseBody
	public final Map<String, Object> downloadDataByEntityIdAndEntityName(String entityId, String entityName) {
		// Streams the first attachment of the entity as a file download. Either id being empty
		// returns SUCCESS with nothing written.
		if (StringUtils.isNotEmpty(entityId) && StringUtils.isNotEmpty(entityName)) {
			List<Attachment> list = null;
			if (FrameworkConstants.IS_ESB4ATTR) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("entityId", entityId);
				map.put("entityName", entityName);
				String ret = "";
				try {
					ret = new EsbAgent(new DefaultResponseJsonConvert()).call(serviceId + ".getAttachmentListByEntity",
							map, String.class);
				} catch (FrameworkException e) {
					e.printStackTrace();
				}
				list = (List<Attachment>) JsonHelper.jsonToObjectByType(ret, new TypeToken<List<Attachment>>() {
				}.getType());
			} else {
				list = attachmentService.getAttachmentListByEntity(entityId, entityName);
			}

			if (list != null && list.size() > 0) {
				Attachment attachment = list.get(0);
				String fileName = attachment.getName();
				InputStream inputStream = null;
				if (FrameworkConstants.IS_ESB4ATTR) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("fileId", attachment.getFileId());
					map.put("entityName", attachment.getEntityName());
					map.put("fileName", attachment.getFileName());
					String ret = "";
					try {
						ret = new EsbAgent(new DefaultResponseJsonConvert()).call(serviceId + ".getAttachmentFile", map,
								String.class);
					} catch (FrameworkException e) {
						e.printStackTrace();
					}
					try {
						// The remote content arrives as a string and is turned back into a stream
						// for downloadCore.
						inputStream = FileUtils.stringToStream(ret);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					try {
						if (SystemVarConstants.UPLOAD_TYPE.equals("2")) {
							inputStream = lobService.getInputStreamByLOBFileId(attachment.getFileId());
						} else if (SystemVarConstants.UPLOAD_TYPE.equals("3")) {
							mongoDBFileService = (IMongoDBFileService) InitServlet.context.getBean("mongoDBFileService");
							inputStream = mongoDBFileService.getMongoDBFileById(attachment.getFileId()).getFile();
						} else {
							inputStream = new FileInputStream(
									new File(attachmentService.getUploadPath(attachment.getEntityName())
											+ attachment.getFileName()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// downloadCore runs even if every lookup failed and inputStream is still null.
				downloadCore(fileName, inputStream);
				return null; // 文件已写出，不再输出 JSON
			}
		}
		return UIComponents.SUCCESS;
	}

	@RequestMapping(value = "/listData", method = RequestMethod.GET)
	@ResponseBody
	public final Map<String, Object> listData(String entityId, String entityName) {
		// Returns only metadata: id, display name, size and type. No content is read, so this
		// works for every storage type without touching files.
		List<Attachment> list = null;
		if (FrameworkConstants.IS_ESB4ATTR) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("entityId", entityId);
			map.put("entityName", entityName);
			String ret = "";
			try {
				ret = new EsbAgent(new DefaultResponseJsonConvert()).call(serviceId + ".getAttachmentListByEntity", map,
						String.class);
			} catch (FrameworkException e) {
				e.printStackTrace();
			}
			list = (List<Attachment>) JsonHelper.jsonToObjectByType(ret, new TypeToken<List<Attachment>>() {
			}.getType());
		} else {
			list = attachmentService.getAttachmentListByEntity(entityId, entityName);
		}

		List<FileUploadVO> fileInfoVOs = new ArrayList<FileUploadVO>();
		if (list != null) {
			for (Attachment attachment : list) {
				FileUploadVO vo = new FileUploadVO();
				vo.setId(attachment.getId());
				vo.setFileName(attachment.getName());
				vo.setSize(attachment.getSize());
				vo.setExt(attachment.getFileType());
				fileInfoVOs.add(vo);
			}
		}
		return UIComponents.transformFileUploadData(fileInfoVOs);
	}

	/**
	 * 图片展示数据
	 */
	@RequestMapping(value = "/listImageData", method = RequestMethod.GET)
	@ResponseBody
	public final Map<String, Object> listImageData(String entityId, String entityName) {
		List<Attachment> list = null;
		// An empty id or name, or an id starting with "TMP", gives an empty list with no lookup at
		// all.
		if (StringUtils.isEmpty(entityId) || StringUtils.isEmpty(entityName) || entityId.startsWith("TMP")) {
			list = Collections.emptyList();
		} else {
			if (FrameworkConstants.IS_ESB4ATTR) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("entityId", entityId);
				map.put("entityName", entityName);
				String ret = "";
				try {
					ret = new EsbAgent(new DefaultResponseJsonConvert()).call(serviceId + ".getAttachmentListByEntity",
							map, String.class);
				} catch (FrameworkException e) {
					e.printStackTrace();
				}
				list = (List<Attachment>) JsonHelper.jsonToObjectByType(ret, new TypeToken<List<Attachment>>() {
				}.getType());
			} else {
				list = attachmentService.getAttachmentListByEntity(entityId, entityName);
			}

		}

		List<FileUploadVO> fileInfoVOs = new ArrayList<FileUploadVO>();
		if (list != null) {
			for (Attachment attachment : list) {
				FileUploadVO vo = new FileUploadVO();
				// An attachment is listed only when its stored file name contains one of the
				// Attachment.IMAGETYPE strings somewhere in the name, not only at its end.
				for (String type : Attachment.IMAGETYPE) {
					if (attachment.getFileName().indexOf(type) != -1) {
						InputStream inputStream = null;
						try {
							// The remote, LOB and MongoDB branches write the image into the local
							// upload path first, so the URL built below can serve it from disk.
							// Plain-file storage already keeps it there.
							if (FrameworkConstants.IS_ESB4ATTR) {
								File file = new File(attachmentService.getUploadPath(attachment.getEntityName())
										+ attachment.getFileName());
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("fileId", attachment.getFileId());
								map.put("entityName", attachment.getEntityName());
								map.put("fileName", attachment.getFileName());
								String ret = "";
								try {
									ret = new EsbAgent(new DefaultResponseJsonConvert()).call(
											serviceId + ".getAttachmentFile", map, String.class);
								} catch (FrameworkException e) {
									e.printStackTrace();
								}
								try {
									inputStream = FileUtils.stringToStream(ret);
								} catch (Exception e) {
									e.printStackTrace();
								}
								org.apache.commons.io.FileUtils.copyInputStreamToFile(inputStream, file);
							} else if (SystemVarConstants.UPLOAD_TYPE.equals("2")) {
								File file = new File(attachmentService.getUploadPath(attachment.getEntityName())
										+ attachment.getFileName());
								if (!file.exists()) {
									file.createNewFile();
								}
								inputStream = lobService.getInputStreamByLOBFileId(attachment.getFileId());
								org.apache.commons.io.FileUtils.copyInputStreamToFile(inputStream, file);
							} else if (SystemVarConstants.UPLOAD_TYPE.equals("3")) {
								File file = new File(attachmentService.getUploadPath(attachment.getEntityName())
										+ attachment.getFileName());
								if (!file.exists()) {
									file.createNewFile();
								}
								mongoDBFileService = (IMongoDBFileService) InitServlet.context.getBean(
										"mongoDBFileService");
								inputStream = mongoDBFileService.getMongoDBFileById(attachment.getFileId())
										.getFile();
								org.apache.commons.io.FileUtils.copyInputStreamToFile(inputStream, file);
							}
							// Unlike listImageData4Zip, this reads request directly with no
							// fallback to PROJECT_NAME. Every "/" is stripped, and a non-empty
							// context gains a trailing "/".
							String path = request.getContextPath();
							path = path.replaceAll("/", "");
							if (StringUtils.isNotEmpty(path)) {
								path += "/";
							}
							String apath = attachmentService.getUploadPath(attachment.getEntityName());
							// An upload path that does not contain PROJECT_PATH cannot be reached
							// as a web path. The file is copied into PROJECT_PATH/atta and the URL
							// points at atta/<stored name>.
							if (StringUtils.isNotBlank(apath)
									&& apath.indexOf(FrameworkConstants.PROJECT_PATH) == -1) {
								File src = new File(FrameworkConstants.PROJECT_PATH + "atta" + File.separator);
								if (!src.exists()) {
									src.mkdirs();
								}
								File sourceFile = new File(apath + attachment.getFileName());
								org.apache.commons.io.FileUtils.copyFileToDirectory(sourceFile, src);
								// With a blank context, the URL starts with WEB_PROJECT_PATH +
								// "/". Otherwise it starts with "/" + the context.
								if (StringUtils.isBlank(path))
									vo.setImgUrl(FrameworkConstants.WEB_PROJECT_PATH + "/" + path + "atta/" + sourceFile
											.getName());
								else
									vo.setImgUrl("/" + path + "atta/" + sourceFile.getName());
							} else {
								String ap = attachmentService.getUploadPath(attachment.getEntityName());
								String markedUploadPath = "";
								if (StringUtils.isNotBlank(ap))
									for (char a : ap.toCharArray()) {
										if (a == '\\') {
											markedUploadPath += "spacespaceax";
										} else
											markedUploadPath += a;
									}
								String markedProjectPath = "";
								if (StringUtils.isNotBlank(FrameworkConstants.PROJECT_PATH))
									for (char a : FrameworkConstants.PROJECT_PATH.toCharArray()) {
										if (a == '\\') {
											markedProjectPath += "spacespaceax";
										} else
											markedProjectPath += a;
									}
								if (StringUtils.isBlank(path))
									vo.setImgUrl(FrameworkConstants.WEB_PROJECT_PATH + "/" + path + markedUploadPath.replaceAll(markedProjectPath,
											"").replace("spacespaceax", "/") + "/" + attachment.getFileName());
								else
									vo.setImgUrl("/" + path + markedUploadPath.replaceAll(markedProjectPath, "").replace("spacespaceax", "/") + "/"
											+ attachment.getFileName());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						vo.setId(attachment.getId());
						vo.setFileName(attachment.getName());
						vo.setSize(attachment.getSize());
						vo.setExt(attachment.getFileType());
						fileInfoVOs.add(vo);
					}
				}
			}
		}
		return UIComponents.transformFileUploadData(fileInfoVOs);
	}

	/**
	 * 删除
	 * 
	 * @throws FrameworkException
	 */
	@RequestMapping(value = "/deleteData", method = RequestMethod.GET)
	@ResponseBody
	public final Map<String, Object> deleteData(String fileid) throws FrameworkException {
		// Deletes by attachment id, either remotely or through the local service. An empty id does
		// nothing. Remote errors are only printed, and the result is SUCCESS in every case.
		if (FrameworkConstants.IS_ESB4ATTR) {
			if (StringUtils.isNotEmpty(fileid)) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("attaId", fileid);
				String ret = "";
				try {
					ret = new EsbAgent(new DefaultResponseJsonConvert()).call(serviceId + ".deleteAttachmentById", map,
							String.class);
				} catch (FrameworkException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (StringUtils.isNotEmpty(fileid)) {
				attachmentService.deleteAttachmentById(fileid);
			}
		}

		return UIComponents.SUCCESS;
	}

	@RequestMapping(value = "/viewAttachData", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> viewAttachData() {
		logger.debug("\n viewAttachData() is running!");
		return UIComponents.SUCCESS;
	}

	@RequestMapping(value = "/editAttachData", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> editAttachData() {
		logger.debug("\n editAttachData() is running!");
		return UIComponents.SUCCESS;
	}

	/**
	 * 文件修改后是否提交最新版本
	 */
	@RequestMapping(value = "/checkAttachData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> checkAttachData() {
		logger.debug("\n checkAttachData() is running!");
		// Acts as a read-once flag. After saveAttachData sets "true", the next call reports "true"
		// and resets it to "false", so later calls report "false" until the next save.
		String isSaveAttach = (String) getSession().getAttribute("isSaveAttach");
		// A copy is made so the shared SUCCESS map is not changed by adding isSaveAttach.
		Map<String, Object> m = new HashMap<String, Object>(UIComponents.SUCCESS);
		m.put("isSaveAttach", "false");
		if (isSaveAttach != null && isSaveAttach.equals("true")) {
			getSession().setAttribute("isSaveAttach", "false");
			m.put("isSaveAttach", "true");
		}
		return m;
	}

	/**
	 * 修改附件（txt）
	 */
	@RequestMapping(value = "/saveAttachData4Text", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveAttachData4Text(String attId) {
		// Saves edited text from the request parameter fileContent into the attachment's storage.
		// It then rewrites the tmp preview copy at the path toEditAttach built: the hashCode of
		// the original name plus "." plus its suffix, under tmp/<session id>/<entity name>. Unlike
		// saveAttachData, it does not set isSaveAttach.
		Map<String, Object> vm = attachmentService.getAttachmentMessage(attId, false, null);
		String fileName = vm.get("fileName").hashCode() + "." + FileUtils
				.getFileNameSuffix(vm.get("fileName").toString());
		String entityName = (String) vm.get("entityName");
		String fileContent = request.getParameter("fileContent");
		try {
			File f = new File(FrameworkConstants.PROJECT_PATH + "tmp" + File.separator + getSession().getId()
					+ File.separator + entityName + File.separator + fileName);
			if (!f.getParentFile().exists())
				f.getParentFile().mkdirs();
			// getBytes uses the platform default charset. Storage is updated before the tmp copy
			// is written.
			attachmentService.updateAttachmentContent(attId, new ByteArrayInputStream(fileContent.getBytes()));
			org.apache.commons.io.FileUtils.writeStringToFile(f, fileContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return UIComponents.SUCCESS;
	}

	/**
	 * 修改附件
	 */
	@RequestMapping(value = "/saveAttachData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveAttachData(@RequestParam(value = "upLoadFile", required = false) MultipartFile upLoadFile,
			String attId) {
		// Replaces an attachment's content with an uploaded file in the field "upLoadFile". The
		// tmp preview copy is written first, at the same path toEditAttach uses.
		Map<String, Object> vm = attachmentService.getAttachmentMessage(attId, false, null);
		String fileName = vm.get("fileName").hashCode() + "." + FileUtils
				.getFileNameSuffix(vm.get("fileName").toString());
		String entityName = (String) vm.get("entityName");

		try {

			File f = new File(FrameworkConstants.PROJECT_PATH + "tmp" + File.separator + getSession().getId()
					+ File.separator + entityName + File.separator + fileName);
			if (!f.getParentFile().exists())
				f.getParentFile().mkdirs();
			org.apache.commons.io.FileUtils.copyInputStreamToFile(upLoadFile.getInputStream(), f);
			// 按存储方式保存新内容并关联到附件
			attachmentService.updateAttachmentContent(attId, upLoadFile.getInputStream());
			// Reached only when both writes succeed. checkAttachData reports it once.
			getSession().setAttribute("isSaveAttach", "true");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return UIComponents.SUCCESS;
	}

	/**
	 * 编辑附件
	 */
	@RequestMapping("/toEditAttach")
	public String toEditAttach(String attId, Model model) {
		// Copies the attachment into tmp/<session id>/<entity name>/<hash of name>.<suffix> under
		// PROJECT_PATH. It then chooses an editor view by suffix: office files, images, text, or
		// PDF. Any other suffix returns "error".
		Map<String, Object> vm = attachmentService.getAttachmentMessage(attId, false, null);
		InputStream inputStream = (InputStream) vm.get("inputStream");
		String fileType = FileUtils.getFileNameSuffix(vm.get("fileName")
				.toString());
		String fileName = vm.get("fileName").hashCode() + "." + fileType;
		String entityName = (String) vm.get("entityName");
		String relatePath = "tmp" + File.separator + getSession().getId() + File.separator + entityName
				+ File.separator + fileName;
		String filePath = FrameworkConstants.PROJECT_PATH + relatePath;
		try {
			File f = new File(filePath);
			if (!f.getParentFile().exists())
				f.getParentFile().mkdirs();
			org.apache.commons.io.FileUtils.copyInputStreamToFile(inputStream, f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setAttribute("attId", attId);
		request.setAttribute("fileName", vm.get("fileName"));
		request.setAttribute("filePath", relatePath);
		// The suffix is wrapped in commas, so "doc" matches but "do" does not. Office files get
		// filePath with "/" separators, while the other branches keep File.separator.
		if (",doc,docx,xls,xlsx,ppt,pptx,wps,".contains("," + fileType + ",")) {
			request.setAttribute("filePath", "tmp/" + getSession().getId() + "/" + entityName + "/" + fileName);
			return "@attach-update";
		} else if (",jpg,jpeg,png,bmp,tif,".contains("," + fileType + ",")) {
			request.setAttribute("filePath", relatePath);
			return "@attach-img-view";
		} else if (",txt,log,".contains("," + fileType + ",")) {
			// Text files are read back from the tmp copy just written and passed inline as
			// fileContent.
			request.setAttribute("fileContent", getFileContent(filePath));
			return "@attach-txt-update";
		} else if (",pdf,".contains("," + fileType + ",")) {
			return "@attach-pdf-view";
		}
		return "error";
	}

	/**
	 * 查看附件
	 */
	@RequestMapping("/toViewAttach")
	public String toViewAttach(String attId, Model model) {
		// Read-only counterpart of toEditAttach. It writes the same tmp copy and picks the
		// view-only page for each suffix group.
		Map<String, Object> vm = attachmentService.getAttachmentMessage(attId, false, null);
		InputStream inputStream = (InputStream) vm.get("inputStream");
		String entityName = (String) vm.get("entityName");
		String fileType = FileUtils.getFileNameSuffix(vm.get("fileName")
				.toString());
		String fileName = vm.get("fileName").hashCode() + "." + fileType;
		String relatePath = "tmp" + File.separator + getSession().getId() + File.separator + entityName
				+ File.separator + fileName;
		String filePath = FrameworkConstants.PROJECT_PATH + relatePath;
		try {
			File f = new File(filePath);
			if (!f.getParentFile().exists())
				f.getParentFile().mkdirs();
			org.apache.commons.io.FileUtils.copyInputStreamToFile(inputStream, f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set before branching, so the image and PDF views also get the tmp-relative path with
		// File.separator.
		request.setAttribute("filePath", relatePath);
		if (",doc,docx,xls,xlsx,ppt,pptx,wps,".contains("," + fileType + ",")) {
			request.setAttribute("filePath", "tmp/" + getSession().getId() + "/" + entityName + "/" + fileName);
			return "@attach-view";
		} else if (",jpg,jpeg,png,bmp,tif,".contains("," + fileType + ",")) {
			return "@attach-img-view";
		} else if (",txt,log,".contains("," + fileType + ",")) {
			request.setAttribute("fileContent", getFileContent(filePath));
			return "@attach-txt-view";
		} else if (",pdf,".contains("," + fileType + ",")) {
			return "@attach-pdf-view";
		}
		return "error";
	}

	/**
	 * 打印屏幕图片
	 * 
	 * @return String
	 * @throws FrameworkException
	 */
	@RequestMapping(value = "/printScreenData4UE", method = RequestMethod.POST)
	@ResponseBody
	public final String printScreenData4UE() throws FrameworkException {
		// Hands the request to the UEditor ActionEnter with the web application's real root path,
		// and returns its result as the body. removeEnd followed by appending File.separator
		// leaves exactly one trailing separator. Any exception is printed and "" is returned.
		try {
			request.setCharacterEncoding("utf-8");
			response.setHeader("Content-Type", "text/html");
			String rootPath = StringUtils.removeEnd(RequestContextUtils.findWebApplicationContext(request)
					.getServletContext().getRealPath("/"), File.separator) + File.separator;
			OutputStreamWriter osw = new OutputStreamWriter(response
					.getOutputStream(), "UTF-8");
			return new ActionEnter(request, rootPath).exec();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 提取文档中的文本内容
	 * 
	 * @throws FrameworkException
	 */
	public String extractionDocument(File file) throws FrameworkException {
		// Extracts plain text with the Apache POI extractor chosen by the upper-cased suffix: DOC,
		// DOCX, XLS, XLSX, PPT or PPTX. TXT uses getFileContent. PDF and all other suffixes give
		// "".
		try {
			String filePath = file.getPath();
			String suffix = FileUtils.getFileNameSuffix(file.getName()).toUpperCase();
			String docContent = "";
			if ("DOC".equals(suffix)) {
				FileInputStream fis = new FileInputStream(filePath);
				// 创建一个WordExtractor
				WordExtractor extractor = new WordExtractor(fis);
				// 对doc文件进行提取
				docContent = extractor.getText();
				fis.close();
			} else if ("DOCX".equals(suffix)) {
				FileInputStream fis = new FileInputStream(filePath);
				// 创建一个xwpfdocument
				XWPFDocument document = new XWPFDocument(fis);
				// 用XWPFWordExtractor去提取
				XWPFWordExtractor extractor = new XWPFWordExtractor(document);
				docContent = extractor.getText();
				fis.close();
			} else if ("XLS".equals(suffix)) {
				FileInputStream fis = new FileInputStream(filePath);
				HSSFWorkbook wb = new HSSFWorkbook(fis);
				ExcelExtractor extractor = new ExcelExtractor(wb);
				docContent = extractor.getText();
				fis.close();
			} else if ("XLSX".equals(suffix)) {
				FileInputStream fis = new FileInputStream(filePath);
				XSSFWorkbook wb = new XSSFWorkbook(fis);
				XSSFExcelExtractor extractor = new XSSFExcelExtractor(wb);
				docContent = extractor.getText();
				fis.close();
			} else if ("PPT".equals(suffix)) {
				FileInputStream fis = new FileInputStream(filePath);
				PowerPointExtractor extractor = new PowerPointExtractor(fis);
				docContent = extractor.getText();
				fis.close();
			} else if ("PPTX".equals(suffix)) {
				// PPTX is opened from the path itself rather than through a stream.
				XSLFSlideShow show = new XSLFSlideShow(filePath);
				XSLFPowerPointExtractor extractor = new XSLFPowerPointExtractor(show);
				docContent = extractor.getText();
			} else if ("TXT".equals(suffix)) {
				docContent = getFileContent(filePath);
			} else {
				"PDF".equals(suffix);
			}
			// Only the plain space character is removed. Tabs and line breaks stay.
			docContent = docContent.replace(" ", "");
			return docContent;
		} catch (Exception e) {
			// Any failure while opening or parsing the file is wrapped in a FrameworkException.
			throw new FrameworkException(e);
		}

	}

	/**
	 * 读取文件内容
	 */
	public static String getFileContent(String filePath) {
		// Reads the whole file with FileReader, which uses the platform default charset. It
		// appends 4096-character chunks until read returns -1.
		String content = "";
		try {
			FileReader fr = new FileReader(filePath);
			BufferedReader br = new BufferedReader(fr);
			char[] buffer = new char[4096];
			int count;
			while ((count = br.read(buffer)) != -1) {
				content += new String(buffer, 0, count);
			}
			br.close();
			fr.close();
			return content;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Used by downloadData4Esb.
	 */
	public IAttachmentService getAttachmentService() {
		return attachmentService;
	}

	/**
	 * Lets a caller replace the service set by injection or by the constructor lookup.
	 */
	public void setAttachmentService(IAttachmentService attachmentService) {
		this.attachmentService = attachmentService;
	}

}

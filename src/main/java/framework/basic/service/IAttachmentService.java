package framework.basic.service;

/**
 * 附件.
 */
public interface IAttachmentService {

	/**
	 * 实体 entityName 的附件目录：附件根目录(系统变量 upload.path，$p 为项目路径；未设置时为 项目路径/attachment/)下的同名子目录，以分隔符结尾.
	 */
	String getUploadPath(String entityName);
}

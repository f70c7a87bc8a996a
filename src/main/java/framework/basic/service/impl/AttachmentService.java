package framework.basic.service.impl;

import java.io.File;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import framework.basic.cache.CacheUtils;
import framework.basic.service.IAttachmentService;
import framework.basic.service.ISystemVarService;
import framework.common.tools.FrameworkConstants;

@Service("attachmentService")
public class AttachmentService implements IAttachmentService {

	private static final String UPLOAD_PATH = "upload.path";

	@Resource
	private ISystemVarService systemVarService;

	@Override
	public String getUploadPath(String entityName) {
		String root = getUploadRoot();
		if (StringUtils.isBlank(entityName)) {
			return root;
		}
		for (String part : entityName.split("[/\\\\]")) {
			if ("..".equals(part)) {
				throw new IllegalArgumentException("实体名不能含上级目录: " + entityName);
			}
		}
		return root + StringUtils.stripStart(entityName, "/\\") + File.separator;
	}

	/**
	 * 附件根目录：启动时 InitFrameworkCache 放入缓存的 upload.path；启动缓存之前(ConfigManager.loadProjectPath)取系统变量.
	 */
	private String getUploadRoot() {
		String projectPath = StringUtils.defaultString(FrameworkConstants.PROJECT_PATH);
		String root = CacheUtils.getChacheValue(UPLOAD_PATH);
		if (root == null) {
			root = systemVarService.getValue(UPLOAD_PATH);
		}
		if (StringUtils.isBlank(root)) {
			return projectPath + "attachment" + File.separator;
		}
		root = root.replace("$p", projectPath);
		return root.endsWith("/") || root.endsWith("\\") ? root : root + File.separator;
	}
}

/*
 * Manages Form definitions and publishes them. publish renders formTemplate.ftl with FreeMarker
 * into a JSP for each form, then points the form's URL at that page, sets STATUS_PUBLISHED and
 * records a resource URL through formDAO.saveFormResource. FormStoreService lists only forms with
 * that status as choices.
 */
package framework.basic.service.impl;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.basic.dao.IFormDAO;
import framework.basic.domain.Form;
import framework.basic.service.IFormService;
import framework.basic.util.FreemarkerUtil;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

@Service
public class FormService implements IFormService {

	/** 已发布. */
	public static final Integer STATUS_PUBLISHED = 2;

	@Resource
	private IFormDAO formDAO;

	@Override
	public Form getById(String id) {
		return formDAO.get(id);
	}

	@Override
	public PaginationObject<Form> getFormPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {
		return formDAO.getFormPaginationObjectByParams4HQL(parameters, paginParam);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Form save(Form form) {
		if (form.getRecordDate() == null) {
			form.setRecordDate(new Date());
		}
		return formDAO.save(form);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public Form update(Form form) {
		return formDAO.update(form);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteByIds(String[] ids) {
		formDAO.removeById(ids);
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void publish(String webUrl, String projectPath, String jspDir, String templateDir, String[] ids) {
		// ids must not be null; forms that are not found are skipped.
		for (String id : ids) {
			Form form = formDAO.get(id);
			if (form == null) {
				continue;
			}
			// The template model holds the form, the web root and a published flag.
			Map<String, Object> root = new HashMap<String, Object>();
			root.put("form", form);
			root.put("rootPath", webUrl);
			root.put("published", Boolean.TRUE);
			String name = "form-" + id + ".jsp";
			// The page is written to projectPath/jspDir/form-<id>.jsp, and any missing directories
			// are created first.
			File jsp = new File(new File(projectPath, jspDir), name);
			try {
				Files.createDirectories(jsp.getParentFile().toPath());
				Files.write(jsp.toPath(), FreemarkerUtil.getStringFromFtl(new File(projectPath, templateDir).getPath() + File.separator, "formTemplate.ftl", root)
						.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				// The checked exception is rethrown unchecked, so the transaction rolls back; JSP
				// files already written for earlier ids stay on disk.
				throw new UncheckedIOException(e);
			}
			// 视图前缀为 web/：../form/jsp/form-id.jsp 在 FormStoreController.toAudit 中得视图 form/jsp/form-id
			form.setFormURL("../" + StringUtils.removeStart(jspDir, "web/") + name);
			form.setStatus(STATUS_PUBLISHED);
			// The resource URL opens the form through FormStoreController.toAudit with the form
			// id.
			formDAO.saveFormResource(id, "web/formstore/toAudit.form?formId=" + id);
		}
	}
}

/*
 * Stores binary content as LOBFile records and returns the generated id, reads the content back as
 * an in-memory stream, and deletes by id. A blank id reads as null and deletes nothing.
 */
package framework.basic.service.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Resource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import framework.basic.dao.ILOBFileDAO;
import framework.basic.domain.LOBFile;
import framework.basic.service.ILOBService;

@Service("lobService")
public class LOBService implements ILOBService {

	@Resource
	private ILOBFileDAO lobFileDAO;

	@Override
	@Transactional(rollbackFor = Exception.class)
	public String saveLOBFileByStream(InputStream inputStream) throws IOException {
		LOBFile file = new LOBFile();
		// try-with-resources closes the caller's stream even when reading fails; the whole content
		// is buffered in memory before saving.
		try (InputStream in = inputStream) {
			file.setContent(IOUtils.toByteArray(in));
		}
		return lobFileDAO.save(file).getId();
	}

	@Override
	@Transactional(readOnly = true)
	public InputStream getInputStreamByLOBFileId(String fileId) {
		LOBFile file = StringUtils.isBlank(fileId) ? null : lobFileDAO.get(fileId);
		// A missing file gives null rather than an empty stream.
		return file == null ? null : new ByteArrayInputStream(file.getContent());
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public void deleteLOBFileById(String fileId) {
		if (StringUtils.isNotBlank(fileId)) {
			lobFileDAO.removeById(fileId);
		}
	}
}

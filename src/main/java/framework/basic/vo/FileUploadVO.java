/*
 * View object for one attachment list entry, exposed as plain getter and setter pairs. The size is
 * a boxed Long, so it may be null when unset. The image URL has meaning only for images.
 */
package framework.basic.vo;

import java.io.Serializable;

import framework.common.tools.transformer.IViewObject;

/**
 * 附件列表中的一项：附件 id、原文件名、大小、后缀，图片的访问地址.
 */
public class FileUploadVO implements Serializable, IViewObject {

	private static final long serialVersionUID = 3520447207741127394L;

	private String id;

	private String fileName;

	private Long size;

	private String ext;

	private String imgUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}

/*
 * Multipart resolver that leaves requests whose URI contains /printScreenData4UE unparsed.
 */
package framework.basic.web;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * 文件上传解析：UEditor 后台(printScreenData4UE)自己读取上传内容，对它不预先解析.
 */
public class UEditorMultipartResolver extends CommonsMultipartResolver {

	@Override
	public boolean isMultipart(HttpServletRequest request) {
		// The substring may appear anywhere in the URI; such requests skip the parent's check
		// entirely.
		return !request.getRequestURI().contains("/printScreenData4UE") && super.isMultipart(request);
	}
}

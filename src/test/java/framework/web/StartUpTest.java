package framework.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.web.servlet.view.JstlView;

import framework.WebTestBase;
import framework.basic.cache.CacheUtils;
import framework.common.cache.InitServletBase;
import framework.web.resolver.FrameworkResourceViewResolver;
import framework.web.ui.UIComponents;

class StartUpTest extends WebTestBase {

	@Test
	void startUpLoadsCodesAndPathsAndViewsResolveByFileName() throws Exception {
		assertFalse(UIComponents.CODE_MAP.isEmpty());
		assertNotNull(CacheUtils.getChacheValue("upload.path"));
		assertNotNull(InitServletBase.SERVLET_CONTEXT.getAttribute("ONLINE_USERS"));
		FrameworkResourceViewResolver resolver = wac.getBean(FrameworkResourceViewResolver.class);
		assertEquals("/web/error/noRight.jsp", ((JstlView) resolver.resolveViewName("@noRight", Locale.CHINA)).getUrl());
		assertEquals("/web/error.jsp", ((JstlView) resolver.resolveViewName("error", Locale.CHINA)).getUrl());
		String path = "@" + File.separator + "error" + File.separator + "noRight.jsp";
		assertEquals("/web/error/noRight.jsp", ((JstlView) resolver.resolveViewName(path, Locale.CHINA)).getUrl());
		assertEquals("/web/form/jsp/yearplan-form.jsp", ((JstlView) resolver.resolveViewName("@yearplan-form", Locale.CHINA)).getUrl());
	}
}

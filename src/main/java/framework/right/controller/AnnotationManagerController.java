/*
 * Manages AppResource records under /web/right/annotationManager. The JSON endpoints list, search
 * and regenerate records and return jqGrid-shaped maps built by UIComponents.transformJqGridData.
 * toEdit renders an edit page and updateData saves the edited record. Every list comes from
 * appResourceMgrService.getAppResourceList, and searching filters that full list in memory rather
 * than in a query.
 */
package framework.right.controller;

import framework.right.domain.AppResource;
import framework.right.service.IAppResourceMgrService;
import framework.right.tools.ParseAnnotation;
import framework.right.vo.AccountVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/web/right/annotationManager")

public class AnnotationManagerController extends
		BaseController<AccountVO> {
	public static final String URL_TO_INDEX_MANAGERACCOUNT = "right/annotation/annotation-list";

	@Resource
	private IAppResourceMgrService appResourceMgrService;

	@RequestMapping("/toListAnnoData")
	@ResponseBody
	public Map<String, Object> toListAnnoData() {
		logger.debug("\n toIndexAdmin is running!");

		List<AppResource> appResourceList = appResourceMgrService.getAppResourceList();
		return UIComponents.transformJqGridData(appResourceList);
	}

	@RequestMapping(value = "/toSearchAnnoData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> toSearchAnnoData(String keyName) {
		logger.debug("\n toIndexAdmin is running!");

		List<AppResource> appResourceList = appResourceMgrService.getAppResourceList();
		List<AppResource> tempAppResourceList = new ArrayList<AppResource>();
		for (AppResource appResource : appResourceList) {
			// This is a case-sensitive substring match on the name, so an empty keyName matches
			// every resource.
			if (appResource.getName().contains(keyName)) {
				tempAppResourceList.add(appResource);
			}
		}

		return UIComponents.transformJqGridData(tempAppResourceList);
	}
	
	@RequestMapping(value = "/toGenerateAnnoData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> toGenerateAnnoData(String classPath,String libPath) throws MalformedURLException,
			ClassNotFoundException {
		logger.debug("\n toGenerateAnnoData is running!");
		// Runs ParseAnnotation over the given class and library paths with null as the third
		// argument. The grid data returned is the full resource list read after that run, and
		// checked exceptions from it propagate to Spring unhandled.
		ParseAnnotation.execute(classPath, libPath, null);

		List<AppResource> appResourceList = appResourceMgrService.getAppResourceList();
		return UIComponents.transformJqGridData(appResourceList);
	}

	@RequestMapping(value = "/toEdit")
	public String toEdit(String id, Model model) {

		AppResource temp = appResourceMgrService.getAppResourceById(id);

		// The edit view reads the record under the attribute name model.
		model.addAttribute("model", temp);

		return "right/annotation/annotaion-edit";
	}

	@RequestMapping(value = "/updateData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateData(
			@Valid @ModelAttribute("appResource") AppResource appResource,
			Errors errors, String id) throws Exception {
		// Because Errors is declared after the @Valid argument, Spring collects validation
		// failures there instead of rejecting the request. The update and the SUCCESS reply follow
		// either way.
		appResourceMgrService
					.updateAppResource(appResource);

		return UIComponents.SUCCESS;
	}


}

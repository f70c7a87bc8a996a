/*
 * Spring MVC controller for yearplan records. Page handlers load a Yearplan through
 * yearplanService, usually convert it to YearplanVO with UIComponents.transform, and return a
 * view. POST handlers convert the VO back and save, update or delete it. reviewData starts an
 * approval process for a record through the inherited startProcess.
 */
package framework.bpm.controller;

import framework.bpm.component.BPMBaseController;
import framework.bpm.component.BpmComponentConstants;
import framework.bpm.domain.Yearplan;
import framework.bpm.service.IYearplanService;
import framework.bpm.vo.YearplanVO;
import framework.common.exception.FrameworkException;
import framework.web.ui.UIComponents;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/web/bpm/yearplan")
public class YearplanManagerController extends BPMBaseController<Yearplan> {
	
	/**
	 * Does all persistence for the handlers below.
	 */
	@Resource
	private IYearplanService yearplanService;

	@RequestMapping("/toIndex")
	public String toIndex(){
		return "@yearplan-index";
	}
	
	@RequestMapping("/toNew")
	public String toNew(Model model){
		// An empty Yearplan lets the create and edit views share one template.
		model.addAttribute("yearplan", new Yearplan());
		return "@yearplan-update";
	}
	
	@RequestMapping("/toEdit")
	public String toEdit(String id, Model model){
		Yearplan yearplan = yearplanService.getYearplanById(id);
		YearplanVO vo = UIComponents.transform(YearplanVO.class, yearplan);
		model.addAttribute("yearplan", vo);
		return "@yearplan-update";
	}
	
	@RequestMapping("/toAudit")
	public String toAudit(String id,Model model){
		// The entity itself goes into the model, unconverted, and the view name is a plain path.
		Yearplan yearplan = yearplanService.getYearplanById(id);
		model.addAttribute("yearplan", yearplan);
		return "bpmdemo/yearplan-audit";
	}
	
	@RequestMapping("/getDataList")
	@ResponseBody
	public Map<String, Object> getDataList(){
		Map<String, Object> map = new HashMap<String, Object>();
		List<Yearplan> yearplanList = this.yearplanService.yearplanList();
		// The extra spec string is a conversion rule for prop1, read by
		// UIComponents.transformList. Only a "rows" key is returned, with no paging totals.
		List<YearplanVO> voList = UIComponents.transformList(yearplanList,YearplanVO.class,new String[]{"prop1(mark=askforleave):prop1"});
		map.put("rows", voList);
		return map;
	}
	
	@RequestMapping("/toReview")
	public String toReview(String id, Model model){
		Yearplan yearplan = yearplanService.getYearplanById(id);
		YearplanVO vo = UIComponents.transform(YearplanVO.class, yearplan);
		model.addAttribute("yearplan", vo);
		return "@yearplan-review";
	}
	
	@RequestMapping(value="/saveData", method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveData(YearplanVO yearplanVO){
		// The VO is converted back to an entity before saving; the create path goes through
		// saveYearplan, the edit path through updateYearplan.
		Yearplan yearplan = UIComponents.transform(Yearplan.class, yearplanVO);
		yearplan = yearplanService.saveYearplan(yearplan);
		return UIComponents.SUCCESS;
	}


	@RequestMapping(value="/updateData", method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateData(YearplanVO yearplanVO){
		Yearplan yearplan = UIComponents.transform(Yearplan.class, yearplanVO);
		yearplanService.updateYearplan(yearplan);
		return UIComponents.SUCCESS;
	}
	
	
	@RequestMapping(value="/deleteData", method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleteData(String... ids){
		yearplanService.deleteYearplanByIds(ids);
		return UIComponents.SUCCESS;
	}
	
	/**
	 * 提交审批
	 * 
	 * @param id
	 * @param reviewId
	 * @param processDefinitionKey 表示流程定义的key
	 * @return
	 * @throws FrameworkException
	 */
	@RequestMapping(value="/reviewData", method=RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> reviewData(String id, @RequestParam("reviewId")String reviewId, String processDefinitionKey) throws FrameworkException{
		// The yearplan process key is the default, and any non-empty processDefinitionKey replaces
		// it: null or "" keeps the default, "custom" starts "custom". reviewId is a required
		// parameter, so Spring rejects the request when it is missing.
		String businessCode = BpmComponentConstants.BPM_PROCESS_KEY_YEAR_PLAN;
		if (processDefinitionKey != null && processDefinitionKey.length() > 0) businessCode = processDefinitionKey;
		startProcess(businessCode, id, reviewId, true);
		return UIComponents.SUCCESS;
	}
	
	@RequestMapping("/yearplan_form")
	public String yearplan_form(String id, Model model){
		// The same VO conversion as toEdit, rendered through the form JSP view.
		Yearplan yearplan = yearplanService.getYearplanById(id);
		YearplanVO vo = UIComponents.transform(YearplanVO.class, yearplan);
		model.addAttribute("yearplan", vo);
		return "form/jsp/yearplan-form";
	}

}

/*
 * Serves candidate accounts to the actor picker as paged grid data. It first asks the account
 * service for the next activity's actors by service bean. Only when that returns null does it
 * search employees with the posted organization, station, role and candidate filters. A second
 * endpoint searches accounts by name.
 */
package framework.bpm.controller;

import framework.bpm.right.domain.Account4bpm;
import framework.bpm.right.domain.Employee4bpm;
import framework.bpm.right.service.IAccount4bpmService;
import framework.bpm.vo.Account4bpmVO;
import framework.web.controller.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 个人账号表
 * @entityName Account4bpm
 */
@Controller
@RequestMapping("/web/bpm/account4bpm")
public class Account4bpmController extends BaseController<Account4bpm> {
	@Resource
	private IAccount4bpmService account4bpmService;
	
	@RequestMapping(value="/listAccountDataByParameters",method={RequestMethod.POST})
	@ResponseBody()
	public Map<String, Object> listAccountDataByParameters(String s_serviceBean,String searchString,String s_orgId,String s_orgType,String s_stationspec,String s_candidateAccounts,String s_candidateRoles,String s_candidateOrganizations) throws Exception {
		List<Account4bpmVO> account4bpmVOs=new ArrayList<Account4bpmVO>();
		// A non-null list means the flow fixes the actors. The "flowactor" flag below tells the
		// client which source was used: "true" for this list, "false" for the employee search.
		List<Account4bpm> account4bpms=account4bpmService.getNextActivityActors(s_serviceBean);
		if(account4bpms!=null){
			account4bpmVOs =Account4bpmVO.toGetAccountList(account4bpms);
		}else{
			List<Employee4bpm> employee4bpms=account4bpmService.getRightEmployee4bpmsByName(s_orgId, searchString, s_orgType, s_stationspec, s_candidateRoles, s_candidateOrganizations, s_candidateAccounts);
			if(employee4bpms!=null){
				account4bpmVOs=Account4bpmVO.toGetAccountListByEmployes(employee4bpms);
			}
		}
		// When neither source yields data, the grid gets the empty list created above.
		Map<String, Object> res = fillData4PaginGrid(account4bpmVOs,getPaginationParam());
		res.put("flowactor", account4bpms==null ? "false"  : "true");
		return res;
	}
	/**
	 * Shares the Java method name with the endpoint above but maps a different path. It searches
	 * by account name only, without the flow's actors or the organization filters.
	 */
	@RequestMapping(value="/listAccountDataByAccountName",method={RequestMethod.POST})
	@ResponseBody()
	public Map<String, Object> listAccountDataByParameters(String name) throws Exception {
		
		List<Account4bpm> accountList=account4bpmService.seachAccountyByName(name)
		.getCurrentRowList(-1,-1,null,null);
		List<Employee4bpm> rightEmployeeList = new ArrayList<Employee4bpm>();
		
		// Accounts with no linked employee are wrapped in a new Employee4bpm that holds just the
		// account.
		for (Account4bpm account : accountList) {
			Employee4bpm employee4bpm = null;
			if(account.getEmployee()==null){
				employee4bpm = new Employee4bpm();
				employee4bpm.setAccount(account);
			}else{
				employee4bpm = account.getEmployee();
			}
			rightEmployeeList.add(employee4bpm);
		}
		List<Account4bpmVO> account4bpms=Account4bpmVO.toGetAccountList(accountList);
		Map<String, Object> res = fillData4PaginGrid(account4bpms,getPaginationParam());
		res.put("flowactor", account4bpms==null ? "false"  : "true");
		return res;
		}
	public void setAccount4bpmService(
			IAccount4bpmService account4bpmService) {
		this.account4bpmService = account4bpmService;
	}
}

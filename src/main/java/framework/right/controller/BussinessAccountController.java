/*
 * Serves the pages and JSON endpoints that link accounts to a business system. The list and picker
 * endpoints each fetch a page of Account entities from a service, using the base controller's
 * pagination parameters. They convert that page to BussinessAccountVO and wrap it in the jqGrid
 * response map. The save and delete endpoints pass the system id and the raw accountIds string
 * straight to the business system management service. The picker page from toSelectAccountList
 * queries accountsList, which asks for accounts outside the given system.
 */
package framework.right.controller;

import framework.common.dao.PaginationObject;
import framework.right.domain.Account;
import framework.right.service.IAccountMgrService;
import framework.right.service.IBusinessSystemMgrService;
import framework.right.service.IBusinessSystemService;
import framework.right.vo.BussinessAccountVO;
import framework.web.controller.BaseController;
import framework.web.ui.UIComponents;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/web/right/bussinessAccount")
public class BussinessAccountController extends
		BaseController<BussinessAccountVO> {

	/**
	 * Key name built from the VO's simple class name plus "ForUpdate", which gives
	 * "BussinessAccountVOForUpdate".
	 */
	public final static String OPTIMISTIC_TOKEN = (new StringBuilder(
			BussinessAccountVO.class.getSimpleName()).append("ForUpdate"))
			.toString();

	public static final String URL_TO_INDEX = "right/account/businessaccount/businessaccount-index";

	public static final String URL_TO_Account_LIST = "right/account/businessaccount/account-list";

	@Resource
	private IAccountMgrService accountMgrService;

	@Resource
	private IBusinessSystemMgrService businessSystemMgrService;

	@Resource
	private IBusinessSystemService businessSystemService;

	/**
	 * 跳转到全节点对象的页面
	 * 
	 * @return
	 */
	@RequestMapping("/toIndex")
	public final String toIndex(String businessSystemId) {
		logger.debug("\n toIndex() is running!");
		return URL_TO_INDEX;
	}

	/**
	 * 查询填充数据
	 * 
	 * @return
	 * @throws NoSuchFieldException
	 */
	@RequestMapping(value = "/listData", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> listData(String businessSystemId)
			throws NoSuchFieldException {
		logger.debug("\n listData() is running!");
		// Lists the accounts that the business system service returns as this system's admins, one
		// page at a time, following the request's paging parameters.
		PaginationObject<Account> tmpPaginObject = this.businessSystemService
				.getAdminsBySystem(businessSystemId, this.getPaginationParam());
		PaginationObject<BussinessAccountVO> resultPaginObject = UIComponents
				.transformPaginationObject(tmpPaginObject,
						BussinessAccountVO.class);
		return UIComponents.transformJqGridData(resultPaginObject);
	}

	/**
	 * 查询所有业务的账号信息
	 * 
	 * @param businessSystemId
	 * @return
	 * @throws NoSuchFieldException
	 */
	private List<BussinessAccountVO> findAllAccountsByBusinessId(
			String businessSystemId) throws NoSuchFieldException {
		// Starts with an empty list, so a null id skips the query and the transform still gets a
		// list to convert. Unlike the page endpoints, the result is built with the VO's
		// convertVOMapping.
		List<?> accountList = new ArrayList<Object>();
		if (businessSystemId != null) {
			accountList = this.accountMgrService
					.getAccountListByBusinessSystemId(businessSystemId);
		}
		List<BussinessAccountVO> list = UIComponents.transformList(
				BussinessAccountVO.class, accountList,
				BussinessAccountVO.convertVOMapping);
		return list;
	}

	/**
	 * 查询要分配的权限对象
	 * 
	 * @return
	 */
	@RequestMapping("/toSelectAccountList")
	public String toSelectAccountList() {
		return URL_TO_Account_LIST;
	}

	/**
	 * 查询获取子对象信息
	 * 
	 * @param businessSystemId
	 * @param keyword
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/accountsList")
	@ResponseBody
	public final Map<String, Object> accountsList(String businessSystemId,
			String keyword) throws Exception {
		Map<String, Object> conditions = new HashMap<>();

		if (StringUtils.isNotEmpty(keyword)) {
			// The keyword is decoded twice as UTF-8, so a value the client encoded twice comes
			// back as plain text; for example "%2541" becomes "%41" after the first pass and "A"
			// after the second.
			keyword = URLDecoder.decode(URLDecoder.decode(
					keyword, "UTF-8"), "UTF-8");
			// loginName, nickname and name all get the same contains-style pattern, so the keyword
			// "adm" becomes "%adm%". With no keyword the map stays empty and the service receives
			// no text filters.
			conditions.put("loginName", (new StringBuilder("%")).append(
					keyword + "%").toString());
			conditions.put("nickname", (new StringBuilder("%")).append(
					keyword + "%").toString());
			conditions.put("name", (new StringBuilder("%")).append(keyword + "%").toString());
		}
		// The service is asked for accounts outside businessSystemId, filtered by the conditions
		// above and paged by the request's parameters.
		PaginationObject<Account> tmpPaginObject = this.accountMgrService
				.getAccountListNotInBusinessSystem(businessSystemId, conditions,
						this.getPaginationParam());
		PaginationObject<BussinessAccountVO> resultPaginObject = UIComponents
				.transformPaginationObject(tmpPaginObject,
						BussinessAccountVO.class);
		return UIComponents.transformJqGridData(resultPaginObject);
	}

	/**
	 * 保存数据
	 * 
	 * @param businessSystemId
	 * @param accountIds
	 * @return
	 * @throws NoSuchFieldException
	 */
	@RequestMapping(value = "/saveData", method = RequestMethod.POST)
	@ResponseBody
	public final Map<String, Object> saveData(String businessSystemId,
			String accountIds) throws NoSuchFieldException {
		// accountIds is handed over unparsed, so its format and any splitting are up to the
		// service. The reply is the shared success map.
		businessSystemMgrService.saveBussinessAccountByIds(businessSystemId,accountIds);
		return UIComponents.SUCCESS;
	}

	/**
	 * 删除数据
	 * 
	 * @param businessSystemId
	 * @param accountIds
	 * @return
	 */
	@RequestMapping(value = "/deleteDatas", method = RequestMethod.POST)
	@ResponseBody
	public String deleteDatas(String businessSystemId, String accountIds) {
		// Same hand-off as saveData, but it removes the links. The response body is the index view
		// name string.
		businessSystemMgrService.deleteBussinessAccountByIds(businessSystemId,accountIds);
		return URL_TO_INDEX;
	}
}

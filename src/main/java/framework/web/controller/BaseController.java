/*
 * Gives web controllers shared helpers for paging, duplicate-submit nonces, string escaping,
 * client-side validation rules, Excel export, file download, optimistic-lock objects, permission
 * checks and JSON conversion. Most helpers use the request, response and session proxies injected
 * into each instance, and setReqAndRes binds those proxies to the handler's request before every
 * handler runs. Some steps must run in order. A nonce made by createNonce is later checked by
 * validationNonce against the same URL and the same client key. An object stored by
 * setObjectByOptimisticToken is found again by getObjectByOptimisticToken and removed by
 * clearOptimisticToken, all through the request's "token" parameter.
 */
package framework.web.controller;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import framework.basic.config.ConfigManager;
import framework.basic.dto.CodeDTO;
import framework.basic.service.ICodeService;
import framework.basic.vo.CodeVO;
import framework.basic.web.SimpleUserView;
import framework.basic.web.SystemVarConstants;
import framework.common.dao.IBaseDAO;
import framework.common.dao.IBaseDAONotGeneric;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.exception.FrameworkException;
import framework.common.helpers.JsonHelper;
import framework.common.tools.ext.ListUtils;
import framework.common.tools.ext.NetUtils;
import framework.common.tools.xls.IExcelBlock;
import framework.common.tools.xls.exp.IExcelExportCell;
import framework.common.tools.xls.exp.IExcelExportService;
import framework.common.tools.xls.exp.impl.JxlExcelExportService;
import framework.common.tools.xls.exp.impl.SimpleExcelExportBlock;
import framework.common.tools.xls.exp.impl.SimpleExcelExportConfig;
import framework.common.tools.xls.exp.impl.cell.BorderExcelCell;
import framework.common.tree.domain.TreeModel;
import framework.right.domain.Account;
import framework.right.domain.base.IPermissionEntity;
import framework.right.utils.AccountHelper;
import framework.security.nonce.Nonce;
import framework.web.bind.CustomDateEditor;
import framework.web.bind.DateTimeEditorBinder;
import framework.web.ui.UIComponents;
import framework.web.ui.annotation.CheckBoxValidate;
import framework.web.ui.annotation.RadioBoxValidate;
import framework.web.ui.annotation.Unique;
import framework.web.validator.ValidatorUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.shiro.SecurityUtils;
import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.util.Assert;
import org.springframework.validation.Errors;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * T is the class whose declared fields and simple name drive fillValidateRule, getValidateMessage
 * and the optimistic-lock key. It is found at runtime only when the concrete controller directly
 * extends BaseController with a real type argument, such as BaseController<User>.
 */
public class BaseController<T> {
	/**
	 * Name of the private field read by reflection from Spring's FieldError in getValidateMessage
	 * to learn which form field failed.
	 */
	public static final String ERRORS_FIELD = "field";

	/**
	 * Built from the runtime class, so log lines carry the concrete controller's name rather than
	 * BaseController.
	 */
	public Logger logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * 方法调用成功
	 */
	public static final String SUCCESS = "success";

	/**
	 * Set by each exportExcel call to the server path of the workbook just written. Every later
	 * call on this instance overwrites it.
	 */
	private String xlsFilePath;

	public static final String ERROR = "error";

	/**
	 * @来构造错误页面参数
	 */
	public static final String ERROR_PAGE = "@error";

	// 注入的是按当前线程的请求解析的代理，单例控制器被并发调用时各用各的请求、响应与会话
	@Autowired
	protected HttpServletRequest request;
	@Autowired
	protected HttpServletResponse response;

	@Autowired
	protected HttpSession session;


	/**
	 * Used only by getCodeVOByLayerOrder, and exposed through getCodeService.
	 */
	@Resource
	private ICodeService codeService;
	
	/**
	 * Used by getObjectByOptimisticToken to reload an entity by its class and id.
	 */
	@Resource
	private IBaseDAONotGeneric jPABaseDAONotGeneric;

	/**
	 * 代理解析到交给处理方法的请求：multipart 请求经 MVC 的解析器解析后，其字段(nonce、token 等)才读得到
	 * 
	 * @param request
	 * @param response
	 *            void
	 */
	@ModelAttribute
	public void setReqAndRes(HttpServletRequest request,
			HttpServletResponse response) {
		// Because this is a @ModelAttribute method, it runs before each handler of the controller.
		// Replacing the thread-bound attributes is what makes the field proxies return the request
		// object handed to the handler.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
	}

	/**
	 * Description:填充分页参数
	 * 
	 * @return PaginationParam
	 */
	protected PaginationParam getPaginationParam() {
		// Any parameter left out keeps the default that PaginationParam's constructor sets.
		PaginationParam paginParam = new PaginationParam();
		logger.info("the pagin param is : " + request.getParameter("page"));
		// The client sends a 1-based page and it is stored 0-based, so page=3 becomes pageNum 2.
		// The literal text "null" is skipped like a missing value. A non-numeric value throws
		// NumberFormatException out of this method.
		if (request.getParameter("page") != null
				&& !"null".equals(request.getParameter("page").toString())) {
			paginParam
					.setPageNum(Integer.parseInt(request.getParameter("page")) - 1);
		}

		// rows becomes the page size as given, with no bounds check.
		if (request.getParameter("rows") != null
				&& !"null".equals(request.getParameter("rows").toString())) {
			paginParam.setPageSize(Integer.parseInt(request
					.getParameter("rows")));
		}

		// sord and sidx are comma-separated lists matched by position. For example,
		// sidx="name,age" with sord="asc,desc" adds name ascending, then age descending. The loop
		// counts directions, so sidx must hold at least as many fields as sord holds directions.
		String sortDirection = request.getParameter("sord");
		if (sortDirection != null && !"undefined".equals(sortDirection)) {
			String sortField = request.getParameter("sidx");
			// This exact sort value returns the parameters with no orders at all, even though a
			// direction was sent.
			if ("category asc, ".equals(sortField)) {
				return paginParam;
			}
			if (sortField != null && sortField.length() > 0) {
				String[] sortDirections = sortDirection.split(",");
				String[] sortFields = sortField.split(",");
				for (int i = 0; i < sortDirections.length; i++) {
					// The flag is true only for the exact lowercase text "desc". Values such as
					// "DESC" or " desc" (with a space left after splitting "asc, desc") pass
					// false.
					IBaseDAO.Order tmpOrder = IBaseDAO.Order.create(sortFields[i],
							sortDirections[i].equals("desc"));
					paginParam.addOrder(tmpOrder);
				}
			}

		}

		return paginParam;
	}

	/**
	 * Sets the page size to the list length so the whole list fits in one page. The page number
	 * stays at PaginationParam's default.
	 */
	public Map<String, Object> fillData4NoPaginGrid(List resultList) {
		PaginationParam paginParam = new PaginationParam();
		paginParam.setPageSize(resultList.size());
		return fillData4PaginGrid(resultList, paginParam);
	}

	@Deprecated
	public Map<String, Object> fillData4PaginGrid(List resultList) {
		// Reads page, size and sort from the current request through getPaginationParam.
		return fillData4PaginGrid(resultList, this.getPaginationParam());
	}

	/**
	 * 
	 * Description:填充封装分页信息数据
	 * 
	 * @param resultList
	 *            结果集 paginParam 分页参数
	 * @return Map<String,Object>
	 */
	public Map<String, Object> fillData4PaginGrid(List resultList,
			PaginationParam paginParam) {
		// Cuts the page out of a list already held in memory. This method does not reorder the
		// list; the orders are only copied onto the result object before it is converted to the
		// grid's map form.
		PaginationObject paginObject = ListUtils.subList4PaginationObject(
				resultList, paginParam.getPageNum(), paginParam.getPageSize());
		for (IBaseDAO.Order order : paginParam.getOrders()) {
			paginObject.addOrder(order);
		}
		return UIComponents.transformJqGridData(paginObject);
	}

	/**
	 * Description: 用于构建非ajax请求时 Nonce防重复提交
	 * 
	 * @return String
	 */
	@Deprecated
	protected String createNonce() {
		// Creates no nonce and sets no request attribute; callers get an empty string.
		return "";
	}

	/**
	 * Description: 用于构建非ajax请求时 Nonce防重复提交
	 * 
	 * @return String
	 */
	protected String createNonce(String url) {
		// Passes 60 * 60 = 3600 as the lifetime argument and binds the nonce to this request's
		// client, as the static createNonce explains.
		return createNonce(this.request, url, 60 * 60);
	}

	/**
	 * Description: 验证nonce 有效性(主要用于提交数据是验证(用于ajax)防重复提交)
	 * 
	 * @param url
	 * @throws FrameworkException
	 *             void
	 */
	protected void validationNonce(String url) throws FrameworkException {
		// 构建令牌
		String token = "userid";
		// The client key must be chosen the same way as in the static createNonce: the client IP
		// when one is found, otherwise the session id. If the key differs between creation and
		// check, isValid gets a different token.
		String ip = getIpAddr(request);
		if (StringUtils.isNotEmpty(ip)) {
			token = ip;
		} else {
			token = session.getId();
		}
		// An empty or missing nonce fails at once with F001, before the Nonce bean is looked up.
		String nonce = ConfigManager.getNonceKey(request);
		if (StringUtils.isNotEmpty(nonce)) {
			// Turns HTML entities back into characters, for example "&amp;" into "&", so an
			// escaped copy of the nonce compares with the form it was created in.
			nonce = HtmlUtils.htmlUnescape(nonce);
			final Nonce nonceSupport = WebApplicationContextUtils
					.getRequiredWebApplicationContext(
							session.getServletContext()).getBean(Nonce.class);
			if (nonceSupport != null) {
				// The url must equal the uri given when the nonce was created. A mismatch, or a
				// nonce the Nonce bean rejects for this client key, ends in F002.
				if (!nonceSupport.isValid(nonce, url, token)) {
					throw new FrameworkException("F002");
				}
			} else {
				throw new FrameworkException("F003");
			}
		} else {
			throw new FrameworkException("F001");
		}
	}

	/**
	 * Description: 校验完数据后， 进行nonce回退(主要用于提交表单时)
	 * 
	 * @param url
	 * @throws FrameworkException
	 *             void
	 */
	protected void restoreNonce(String url) throws FrameworkException {
		// 构建令牌
		String token = "userid";
		String ip = getIpAddr(request);

		SimpleUserView userView = (SimpleUserView) session
				.getAttribute("USER_VIEW");
		if (StringUtils.isNotEmpty(ip)) {
			token = ip;
		} else {
			if (userView != null)
				token = userView.getAccountId();
		}
		// The header is checked first. The "nonce" request parameter is used only when the header
		// is absent or empty.
		String nonce = request.getHeader("nonce");
		if (StringUtils.isEmpty(nonce)) {
			nonce = request.getParameter("nonce");
		}
		// With no nonce in the header or the parameters, the method does nothing.
		if (StringUtils.isNotEmpty(nonce)) {
			nonce = HtmlUtils.htmlUnescape(nonce);
			final Nonce nonceSupport = WebApplicationContextUtils
					.getRequiredWebApplicationContext(
							session.getServletContext()).getBean(Nonce.class);
			Nonce.Storage storage = nonceSupport.getStorage();
			// Writes the nonce back into the Nonce bean's storage, with 3600 as the lifetime
			// argument and the current time in milliseconds.
			storage.store(nonce, 60 * 60, new Date().getTime());
		}
	}

	/**
	 * 
	 * Description:创建nonce
	 * 
	 * @param request
	 * @return String
	 */
	public static String createNonce(final HttpServletRequest request,
			String uri, int time) {
		// getSession() creates a session if there is none, so a session id is always there for the
		// fallback key.
		final HttpSession session = request.getSession();
		final Nonce instance = WebApplicationContextUtils
				.getRequiredWebApplicationContext(session.getServletContext())
				.getBean(Nonce.class);
		// The nonce is bound to the client IP when NetUtils finds one, otherwise to the session
		// id. validationNonce picks its key the same way, so both sides match for the same client.
		String ip = getIpAddr(request);
		String nonce = "";
		if (StringUtils.isNotEmpty(ip)) {
			nonce = instance.create(time, uri, ip);
			// Stored as the "nonce" request attribute so a view can render it and continueEdit can
			// read it back.
			request.setAttribute("nonce", nonce);
			return nonce;
		} else {
			nonce = instance.create(time, uri, session.getId());// 创建简易nonce
			request.setAttribute("nonce", nonce);
			return nonce;
		}
	}

	/**
	 * 
	 * Description:还原被编码的特殊字符
	 * 
	 * @param value
	 * @return String
	 */
	public static String decodeToString4Special(String value) {
		if (value == null) {
			return null;
		}
		// The patterns are plain letters, so replaceAll matches them literally. This reverses
		// encodeToString4Special. Input that already held such a sequence is changed too, so
		// "esbar" becomes "<r".
		value = value.replaceAll("esba", "<").replaceAll("esbb", ">")
				.replaceAll("esbc", "\"").replaceAll("esbd", "'")
				.replaceAll("esbe", "%").replaceAll("esbf", ";")
				.replaceAll("esbg", "(").replaceAll("esbh", ")")
				.replaceAll("esbi", "&").replaceAll("esbj", "+")
				.replaceAll("esbk", "{").replaceAll("esbl", "}")
				.replaceAll("esbm", "[").replaceAll("esbn", "]")
				.replaceAll("esbo", ":").replaceAll("esbp", ",");

		return value;
	}

	/**
	 * 
	 * Description:编码特殊字符
	 * 
	 * @param value
	 * @return String
	 */
	public static String encodeToString4Special(String value) {
		if (value == null) {
			return null;
		}
		// Swaps each of 16 punctuation characters for a four-letter code. For example, "a<b,c"
		// becomes "aesbabesbpc", and decodeToString4Special turns it back.
		StringBuffer result = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); ++i) {
			switch (value.charAt(i)) {
			case '<':
				result.append("esba");
				break;
			case '>':
				result.append("esbb");
				break;
			case '"':
				result.append("esbc");
				break;
			case '\'':
				result.append("esbd");
				break;
			case '%':
				result.append("esbe");
				break;
			case ';':
				result.append("esbf");
				break;
			case '(':
				result.append("esbg");
				break;
			case ')':
				result.append("esbh");
				break;
			case '&':
				result.append("esbi");
				break;
			case '+':
				result.append("esbj");
				break;
			case '{':
				result.append("esbk");
				break;
			case '}':
				result.append("esbl");
				break;
			case '[':
				result.append("esbm");
				break;
			case ']':
				result.append("esbn");
				break;
			case ':':
				result.append("esbo");
				break;
			case ',':
				result.append("esbp");
				break;
			default:
				result.append(value.charAt(i));
			}
		}
		return String.valueOf(result);
	}

	/**
	 * Description:将xss字符转义为HTML实体
	 * 
	 * @param value
	 * @return String
	 */
	public static String encodeToString(String value) {
		if (value == null) {
			return null;
		}
		// Writes HTML entities for ten characters; others, such as ',' ':' and brackets, pass
		// through unchanged. An ampersand is escaped as well, so input already holding "&lt;"
		// becomes "&amp;lt;".
		StringBuffer result = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); ++i) {
			switch (value.charAt(i)) {
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			case '"':
				result.append("&quot;");
				break;
			case '\'':
				result.append("&#39;");
				break;
			case '%':
				result.append("&#37;");
				break;
			case ';':
				result.append("&#59;");
				break;
			case '(':
				result.append("&#40;");
				break;
			case ')':
				result.append("&#41;");
				break;
			case '&':
				result.append("&amp;");
				break;
			case '+':
				result.append("&#43;");
				break;
			default:
				result.append(value.charAt(i));
			}
		}
		return String.valueOf(result);
	}

	/**
	 * Description: 转换成非转译字符
	 * 
	 * @param value
	 * @return String
	 */
	public String decodeToString(String value) {
		if (value == null) {
			return null;
		}
		// Reverses a separate "space" code scheme for ten characters. It does not reverse
		// encodeToString, whose output uses HTML entities.
		value = value.replaceAll("spacea", "<").replaceAll("spaceb", ">")
				.replaceAll("spacec", "\"").replaceAll("spaced", "'")
				.replaceAll("spacee", "%").replaceAll("spacef", ";")
				.replaceAll("spaceg", "(").replaceAll("spaceh", ")")
				.replaceAll("spacei", "&").replaceAll("spacej", "+");

		return value;
	}

	/**
	 * Description:注入后自动调用， 对日期类型数据进行绑定
	 * 
	 * @param binder
	 *            void
	 */
	@InitBinder
	public void initBinder(WebDataBinder binder) {
		// A new format object is made for each binder, so this SimpleDateFormat is not shared
		// between binders. Both editors parse "yyyy-MM-dd HH:mm:ss", and the last argument is that
		// pattern's length, 19.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		binder.registerCustomEditor(Date.class, new CustomDateEditor(
				dateFormat, true, "yyyy-MM-dd HH:mm:ss".length()));
		binder.registerCustomEditor(Timestamp.class, new DateTimeEditorBinder(
				dateFormat, true));
	}

	/**
	 * Description:获取上下文路径
	 * 
	 * @return String
	 */
	protected String getWebUrl() {
		return new StringBuilder(request.getScheme()).append("://")
				.append(request.getServerName()).append(":")
				.append(request.getServerPort()).append(request.getContextPath())
				.toString();
	}

	/**
	 * 
	 * Description:填写校验规则
	 * 
	 * @return Map<String,Object>
	 */
	@RequestMapping("/fillValidateRule")
	@ResponseBody
	public Map<String, Object> fillValidateRule(String id) {

		Map<String, Object> jsonMap = new HashMap<String, Object>();

		Field[] fields = null;
		Class<T> clazz = null;
		try {
			// Only T's own declared fields are read, not inherited ones. If the runtime class does
			// not directly extend BaseController with a type argument, the cast fails and an empty
			// map comes back, with no "jsonArray" key.
			clazz = (Class<T>) ((ParameterizedType) this.getClass()
					.getGenericSuperclass()).getActualTypeArguments()[0];
			fields = clazz.getDeclaredFields();
		} catch (Exception e) {
			return jsonMap;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Each recognised annotation adds its own entry. So a field with both @NotEmpty and
		// @Length gives two entries that share one elementID.
		for (int i = 0; i < fields.length; i++) {
			Map<String, Object> validator = new HashMap<String, Object>();
			Field field = fields[i];
			Annotation[] annotations = field.getAnnotations();
			if (annotations.length < 1) {
				continue;
			}
			// When present, the radio and checkbox markers replace any type the rule set,
			// including the "ajax" type from @Unique. Checkbox is applied last, so it wins.
			Boolean isradion = field.getAnnotation(RadioBoxValidate.class) != null;
			Boolean ischeckBox = field.getAnnotation(CheckBoxValidate.class) != null;
			for (int j = 0; j < annotations.length; j++) {
				Annotation ann = annotations[j];
				try {
					// id is passed through only to the @Unique rule, where it becomes extraData.
					validator = getValidateRuleByAnnotationName(ann, id);
					// Annotations with no rule, such as an unlisted @Pattern, are skipped.
					if (validator == null) {
						continue;
					} else {
						if (isradion) {
							validator.put("type", "radio");
						}
						if (ischeckBox) {
							validator.put("type", "checkbox");
						}
						validator.put("elementID", field.getName());
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				if (validator != null)
					list.add(validator);
			}
		}
		// The result has the form
		// {"jsonArray":[{"rules":{...},"message":{...},"elementID":"field","type":...}]}.
		jsonMap.put("jsonArray", list);
		return jsonMap;
	}

	/**
	 * 
	 * Description:添加校验返回信息
	 * 
	 * @param map
	 * @param cmponentsId
	 * @param errMsg
	 * @return Map<String,Object>
	 */
	public Map<String, Object> addValidateMessage(Map<String, Object> map,
			String cmponentsId, String errMsg) {
		// Adds to an existing "jsonArray" list, or creates one, so server-side messages can join
		// rules that are already in the map.
		List list = (List) map.get("jsonArray");
		if (list == null) {
			list = new ArrayList();
			map.put("jsonArray", list);
		}
		// The added entry holds only "message" with "errMsg" and "elementID", with no "rules" key.
		Map<String, Object> errorMap = new HashMap<>();
		Map<String, Object> ruleMap = new HashMap<>();
		Map<String, Object> message = new HashMap<String, Object>();
		message.put("errMsg", errMsg);
		ruleMap.put("errMsg", true);
		errorMap.put("message", message);
		errorMap.put("elementID", cmponentsId);
		list.add(errorMap);
		return map;
	}

	/**
	 * 
	 * Description:获取校验信息
	 * 
	 * @param errors
	 * @return Map<String,Object>
	 */
	public Map<String, Object> getValidateMessage(Errors errors) {
		Map<String, Object> map = new HashMap<>();
		List<Map<String, Object>> list = new ArrayList<>();
		// With no errors, the result is still {"jsonArray": []}.
		List<ObjectError> errorList = errors.getAllErrors();
		if (errorList == null || errorList.size() <= 0) {
		} else {
			for (int i = 0; i < errorList.size(); i++) {
				Map<String, Object> errorMap = new HashMap<>();
				ObjectError error = errorList.get(i);
				// Errors that ValidatorUtils maps to null are left out of the result.
				errorMap = ValidatorUtils.getErrorMessageByErrorCode(error);
				if (errorMap == null) {
					continue;
				}
				try {
					// The field name is read from FieldError's private "field" member. For a plain
					// ObjectError, this read throws; the exception is caught, and the entry is
					// added without an elementID.
					Class clazz = org.springframework.validation.FieldError.class;
					Field field = clazz.getDeclaredField(ERRORS_FIELD);
					field.setAccessible(true);
					String fieldName = field.get(error).toString();
					// The name is looked up on T's own declared fields. A nested path such as
					// "address.city", or an inherited field, throws before elementID is set, so
					// that entry also goes out without elementID.
					Boolean isradion = getObjectClass()
							.getDeclaredField(fieldName)
							.getAnnotation(RadioBoxValidate.class) != null;
					Boolean ischeckBox = getObjectClass()
							.getDeclaredField(fieldName)
							.getAnnotation(CheckBoxValidate.class) != null;
					errorMap.put("elementID", fieldName);
					// Both markers add "1" to the id, so "hobby" becomes "hobby1", and both set
					// type "checkbox".
					if (isradion) {
						errorMap.put("elementID",
								new StringBuilder(fieldName).append("1")
										.toString());
						errorMap.put("type", "checkbox");
					}
					if (ischeckBox) {
						errorMap.put("elementID",
								new StringBuilder(fieldName).append("1")
										.toString());
						errorMap.put("type", "checkbox");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				list.add(errorMap);
			}
		}
		map.put("jsonArray", list);
		return map;
	}

	/**
	 * 
	 * Description:获取注解校验规则
	 * 
	 * @return Map<String,Object>
	 */
	private Map<String, Object> getValidateRuleByAnnotationName(
			Annotation annotation, String id) throws NoSuchFieldException,
			IllegalAccessException {
		// Only the first matching annotation type in this chain adds to the maps. When neither map
		// gets an entry, null is returned, and callers treat that as "no rule".
		Map<String, Object> validator = new HashMap<String, Object>();
		Map<String, Object> ruleMap = new HashMap<String, Object>();
		Map<String, Object> message = new HashMap<String, Object>();
		if (annotation instanceof NotEmpty) {
			String messageT = ((NotEmpty) annotation).message();
			// The text is replaced only when message() is still the validator's default key. Any
			// custom message is passed through as written.
			message.put("required",
					messageT.equals("{org.hibernate.validator.constraints.NotEmpty.message}") ? "不能为空！"
							: messageT);
			ruleMap.put("required", true);
		} else if (annotation instanceof Unique) {
			String messageT = ((Unique) annotation).message();
			message.put("ajax",
					messageT.equals("{javax.validation.constraints.Unique.message}") ? "不能重复！"
							: messageT);
			// A random suffix gives each @Unique rule its own name, for example "unique0.4172...".
			// A null id still builds the text "id=null".
			ruleMap.put("ajax", new StringBuilder("unique").append(Math.random())
					.toString());
			ruleMap.put("ajaxURL", ((Unique) annotation).url());
			ruleMap.put("extraData", new StringBuilder("id=").append(id)
					.toString());
			validator.put("type", "ajax");
		} else if (annotation instanceof NotNull) {
			String messageT = ((NotNull) annotation).message();
			message.put("required",
					messageT.equals("{javax.validation.constraints.NotNull.message}") ? "不能为空！"
							: messageT);
			ruleMap.put("required", true);
		} else if (annotation instanceof Max) {
			// The message is fixed text and does not include the limit, unlike the @Min message
			// below.
			message.put("max", "超过最大值了！");
			Max max = (Max) annotation;
			ruleMap.put("max", max.value());
		} else if (annotation instanceof Min) {
			Min min = (Min) annotation;
			message.put("min", new StringBuilder("最小值不得低于").append(min.value())
					.append("!").toString());
			ruleMap.put("min", min.value());
		} else if (annotation instanceof Email) {
			message.put("email", "Email格式不对");
			ruleMap.put("email", true);
		} else if (annotation instanceof Length) {
			// @Length uses the same "min" and "max" keys as @Min and @Max, with the length limits
			// as values.
			Length length = (Length) annotation;
			message.put("min", new StringBuilder("最小值不能低于:").append(length.min())
					.toString());
			message.put("max", new StringBuilder("最大值不能超过:").append(length.max())
					.toString());
			ruleMap.put("min", length.min());
			ruleMap.put("max", length.max());
		} else if (annotation instanceof Size) {
			// @Size uses its own keys, minSize and maxSize, so its limits do not clash with min
			// and max.
			Size size = (Size) annotation;
			message.put("minSize", new StringBuilder("不得少于").append(size.min())
					.append("个字符!").toString());
			message.put("maxSize", new StringBuilder("不的超过").append(size.max())
					.append("个字符!").toString());
			ruleMap.put("minSize", size.min());
			ruleMap.put("maxSize", size.max());
		} else if (annotation instanceof DateTimeFormat) {
			message.put("date", "日期时间格式错误!");
			ruleMap.put("date", true);
		} else if (annotation instanceof CheckBoxValidate) {
			message.put("minCheckbox", new StringBuilder("至少选择")
					.append(((CheckBoxValidate) annotation).size()).append("个!")
					.toString());
			ruleMap.put("minCheckbox", ((CheckBoxValidate) annotation).size());
		} else if (annotation instanceof RadioBoxValidate) {
			message.put("minCheckbox", new StringBuilder("至少选择")
					.append(((RadioBoxValidate) annotation).size()).append("个!")
					.toString());
			ruleMap.put("minCheckbox", ((RadioBoxValidate) annotation).size());
		} else if (annotation instanceof Pattern) {
			// Regular expressions are matched by exact string equality with these literals. One
			// added anchor or space maps to no rule, so the method returns null.
			Pattern pattern = (Pattern) annotation;
			String regexp = pattern.regexp();
			if ("(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])"
					.equals(regexp)) {
				message.put("ipv4", "IP地址输入格式错误");
				ruleMap.put("ipv4", true);
			} else if ("^\\d{15}|\\d{18}$".equals(regexp)) {
				message.put("chinaId", "身份证输入错误!");
				ruleMap.put("chinaId", true);
			} else if ("^[0-9a-zA-Z]+$".equals(regexp)) {
				message.put("onlyLetterNumber", "只能输入数字和字母!");
				ruleMap.put("onlyLetterNumber", true);
			} else if ("^[0-9]{2,14}$".equals(regexp)) {
				message.put("phone", "电话输入格式错误!");
				ruleMap.put("phone", true);
			} else if ("^http://([\\w-]+\\.)+[\\w-]+(/[\\w-./?%&=]*)?$"
					.equals(regexp)) {
				message.put("url", "输入的地址有误!");
				ruleMap.put("url", true);
			} else if ("[1-9]\\d{5}(?!\\d)".equals(regexp)) {
				message.put("chinaZip", "邮政编码错误!");
				ruleMap.put("chinaZip", true);
			} else if ("^[u4e00-u9fa5]$".equals(regexp)) {
				message.put("chinese", "请输入中文!");
				ruleMap.put("chinese", true);
			}
		}
		// A rule is returned only when both the rule and its message were filled in.
		if (ruleMap.size() > 0 && message.size() > 0) {
			validator.put("rules", ruleMap);
			validator.put("message", message);
		} else
			return null;
		return validator;
	}

	/**
	 * Description: 导出Excel
	 * 
	 * @param source
	 * @param expTokens
	 * @param expColTexts
	 * @param title
	 * @return Map<String,Object>
	 */
	public Map<String, Object> exportExcel(List source, String[] expTokens,
			String[] expColTexts, String title) throws FrameworkException,
			IOException {
		Map<String, Object> filePathMap = new HashMap<String, Object>();
		// 填充数据列(可以设置单元格样式)
		IExcelExportCell[] excelCells = new IExcelExportCell[] {};
		for (int i = 0; i < expTokens.length; i++) {
			excelCells = (IExcelExportCell[]) ArrayUtils.add(excelCells,
					new BorderExcelCell(expTokens[i].trim(), expColTexts[i]
							.trim()));
		}
		// 临时目录路径
		String tmpPath = new StringBuilder(String.valueOf(SystemVarConstants.PROJECT_PATH))
				.append("tmp").toString();
		// The sheet is filled from the "Blank.xls" file in that tmp folder, with one block holding
		// the source rows and the title.
		final IExcelExportService excelExportService = new JxlExcelExportService(
				new SimpleExcelExportConfig(
						new IExcelBlock[] { new SimpleExcelExportBlock(
								excelCells, 1, 3, 1, source, true, title) },
						new StringBuilder(tmpPath).append(File.separator)
								.append("Blank.xls").toString()));

		// The file is named after the session id. For example, session "ABC" gives tmp/ABC.xls, so
		// each new export in the same session overwrites the last one.
		this.xlsFilePath = new StringBuilder(tmpPath).append(File.separator)
				.append(request.getSession().getId()).append(".xls").toString();
		try {
			// A missing folder or template becomes FrameworkException. Other IOExceptions are
			// thrown as they are.
			excelExportService.exportExcel(new FileOutputStream(new File(
					xlsFilePath)));
			filePathMap.put("jsonArray", SUCCESS);
			// The returned path is relative to the tmp folder ("/ABC.xls"), and fileName is the
			// title with no extension.
			filePathMap.put(
					"filePath",
					new StringBuilder(File.separator).append(
							request.getSession().getId()).append(".xls")
							.toString());
			filePathMap.put("fileName", title);
		} catch (FileNotFoundException e) {
			throw new FrameworkException(e);
		}
		return filePathMap;
	}

	protected void downloadCore(String fileName, InputStream inputStream) {
		// Extensions are matched case-sensitively, so "A.PDF" falls through to
		// application/x-download. Every listed image extension is sent as image/jpeg.
		if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
			response.setContentType("application/msword");
		} else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
			response.setContentType("application/vnd.ms-excel");
		} else if (fileName.endsWith(".pdf")) {
			response.setHeader("Content-type", "application/pdf");
		} else if (StringUtils.endsWithAny(fileName, new String[] { ".jpg",
				".jpeg", ".png", ".bmp", ".tip" })) {
			response.setHeader("Content-type", "image/jpeg");
		} else {
			response.setContentType("application/x-download");
		}
		// Cache headers are set so each download is fetched again rather than served from a cache.
		response.setCharacterEncoding("UTF-8");
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Pragma", "no-cache");

		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		try {
			String agent = request.getHeader("USER-AGENT");
			// For MSIE agents, the name is URL-encoded and '+' is changed to %20, because
			// URLEncoder writes spaces as '+'. For example, "my file.xls" becomes "my%20file.xls".
			// For other agents, the UTF-8 bytes are carried through an ISO-8859-1 string so the
			// header holds the raw UTF-8 bytes.
			if (agent != null && agent.indexOf("MSIE") != -1) {
				fileName = URLEncoder.encode(fileName, "UTF8");
				fileName = fileName.replaceAll("\\+", "%20");
			} else {
				fileName = new String(fileName.getBytes("UTF-8"), "ISO8859-1");
			}
			// "inline" lets the browser show the file instead of saving it. The name is not
			// quoted.
			response.addHeader("content-disposition", "inline; filename="
					+ fileName);
			out = new BufferedOutputStream(response.getOutputStream());
			in = new BufferedInputStream(inputStream);
			// Copies in 10 KB chunks until read returns -1.
			byte[] bufferArray = new byte[1024 * 10];
			if (in != null) {
				int byteLength = in.read(bufferArray);
				while (byteLength != -1) {
					out.write(bufferArray, 0, byteLength);
					byteLength = in.read(bufferArray);
				}
			}
		} catch (final Exception e) {
			// A SocketException, such as the client stopping the download, is only printed. No
			// exception leaves this method, so callers cannot tell a failed download from a
			// finished one.
			if (e instanceof SocketException) {
				System.out.println("客户端取消文件下载！");
			} else {
				e.printStackTrace();
			}
		} finally {
			// Closing the buffered stream also closes the caller's inputStream, so this method
			// takes ownership of it. The response output stream is closed here too.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Description:获取来源IP
	 * 
	 * @param request
	 * @return String
	 */
	public static String getIpAddr(HttpServletRequest request) {
		// The result picks the client key for nonces; an empty result makes callers fall back to
		// other keys.
		return NetUtils.getIpAddr(request);
	}

	/**
	 * Description:获取服务器本地地址
	 * 
	 * @return String
	 */
	public static String getLoaclIpAddr() {
		return NetUtils.getLoaclIpAddr();
	}

	/**
	 * 
	 * Description:适用于主键为ID的DTO
	 * 
	 * @return Object
	 */
	@SuppressWarnings("unchecked")
	protected <E> E getObjectByOptimisticToken() {
		// If the "token" parameter is missing, or no session object is stored under it,
		// obj.getClass() throws NullPointerException. The stored object needs an "id" property,
		// and the entity is reloaded by the text of that id.
		String token = request.getParameter("token");
		Object obj = session.getAttribute(token);
		Object result = jPABaseDAONotGeneric.get(obj.getClass(),
				new BeanWrapperImpl(obj).getPropertyValue("id").toString());
		// If no row matches the id, an IllegalArgumentException is thrown.
		Assert.notNull(result);
		return (E) result;
	}

	/**
	 * Description: 记录乐观锁数据信息
	 * 
	 * @param object
	 * @return void
	 */
	protected void setObjectByOptimisticToken(Object object) {
		Assert.notNull(object);
		// The key is T's simple name plus "ForUpdate" plus the object's hash code. For example,
		// User with hash 12345 gives "UserForUpdate12345", and an object with an equal hash
		// replaces the stored one.
		String token = getOptimisticToken() + object.hashCode();
		if (request != null && session != null) {
			session.setAttribute(token, object);
			// The key is set as the "token" request attribute so the form can send it back as the
			// "token" parameter.
			request.setAttribute("token", token);
		}
	}

	/**
	 * Description: 清理乐观锁数据信息
	 * 
	 * @return void
	 */
	protected void clearOptimisticToken() {
		// Call this after a finished update so the stored copy does not stay in the session.
		session.removeAttribute(request.getParameter("token"));
	}

	/**
	 * Description:获取乐观锁(加锁)Key
	 * 
	 * @return String
	 */
	protected String getOptimisticToken() {
		return new StringBuilder(getObjectClass().getSimpleName())
				.append("ForUpdate").toString();
	}

	/**
	 * Description:获取子类声明的泛型参数类型
	 * 
	 * @return Class
	 */
	protected Class getObjectClass() {
		// Falls back to Object.class. The lock key then becomes "ObjectForUpdate…", and field
		// lookups in getValidateMessage fail and are caught.
		try {
			// 当前运行时的具体子类
			Class clazz = this.getClass();
			// 获得父类的类型Type，泛型父类为ParameterizedType
			Type type = clazz.getGenericSuperclass();
			ParameterizedType pt = (ParameterizedType) type;
			// 获得泛型中第一个类型
			Type[] types = pt.getActualTypeArguments();
			return (Class) types[0];
		} catch (Exception e) {
			return Object.class;
		}
	}

	/**
	 * Description:封装此Controller所有方法
	 * 
	 * void
	 */
	protected void wrapperMethodInfo() {
		Map<String, String> map = new HashMap<String, String>();
		String simpleName = this.getClass().getSimpleName();
		simpleName = new StringBuilder("function:").append(simpleName)
				.append(".").toString();
		// getMethods lists every public method, including inherited and Object methods. Overloads
		// fall into one key. For example, UserController's "save" maps to
		// "function:UserController.save".
		for (Method method : this.getClass().getMethods()) {
			map.put(method.getName(),
					new StringBuilder(simpleName).append(method.getName())
							.toString());
		}
		request.setAttribute("methods", map);
	}

	/**
	 * Description: 根据layerOrder获取树形数据字典下级数据(不包含本级)
	 * 
	 * @param layerOrder
	 * @return List<CodeVO>
	 */
	@Deprecated
	protected List<CodeVO> getCodeVOByLayerOrder(String layerOrder,
			boolean isAll) {
		// Fetches child codes from codeService and converts them to CodeVO with CodeVO's own field
		// mapping.
		List<CodeDTO> list = codeService.getCodesByLayerOrder(layerOrder,
				isAll);
		List<CodeVO> selList = UIComponents.transformList(list, CodeVO.class,
				CodeVO.convertVOMapping);
		return selList;
	}

	/**
	 * Description: 根据标识获取树形数据字典下级数据(不包含本级)
	 * 
	 * @param mark
	 * @return Map<String,Object>
	 */
	protected Map<String, Object> getCodeByMark(String mark) {
		logger.debug("\n getCodeByMark() is running!");
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		TreeModel parent = null;
		// The first pass finds the first code whose content equals mark. If none matches, the
		// result is an empty map.
		for (TreeModel code : UIComponents.CODE_MAP.values()) {
			if (code == null || StringUtils.isEmpty(code.getContent())) {
				continue;
			}
			if (code.getContent().equals(mark)) {
				parent = code;
				break;
			}
		}
		// Keeps every code whose layerOrder starts with the parent's but is not equal to it, at
		// any depth. For parent "01", "0101" and "010101" are kept, while "01" and "02" are not. A
		// later code with the same name replaces an earlier one, and the order follows CODE_MAP.
		for (TreeModel code : UIComponents.CODE_MAP.values()) {
			if (parent == null
					|| code.getLayerOrder().equals(parent.getLayerOrder())
					|| !code.getLayerOrder().startsWith(parent.getLayerOrder())) {
				continue;
			}
			resultMap.put(code.getName(), code.getValue());
		}
		return resultMap;
	}

	/**
	 * Description:登陆用户信息
	 * 
	 * @return SimpleUserView
	 */
	protected SimpleUserView getLoginUserView() {
		SimpleUserView userView = (SimpleUserView) AccountHelper
				.getAttribute("USER_VIEW");
		// Throws IllegalArgumentException with this message when no user view is stored, so
		// callers never get null.
		Assert.notNull(userView, "获取登录人信息失败");
		return userView;
	}

	/**
	 * Description:登陆用户信息
	 * 
	 * @return Account
	 */
	protected Account getLoginAccount() {
		Account account = (Account) AccountHelper.getAttribute("loginUser");
		Assert.notNull(account, "获取登录人信息失败");
		return account;
	}

	/**
	 * Description: 此系统所在的所属业务系统id
	 * 
	 * @return String
	 */
	protected String getCurrentBusinessSystemId() {
		// May return null, because no check is made here, unlike the two lookups above.
		String sysId = (String) AccountHelper
				.getAttribute("businessSystemId");
		return sysId;
	}
	protected Boolean isSuperAdmin(){
		// Reads the account straight from the Shiro session. Any non-null superAdmin value counts
		// as true, and a missing login throws NullPointerException.
		Account account = (Account) SecurityUtils.getSubject().getSession()
				.getAttribute("loginUser");
		return account.getSuperAdmin()!=null;
	}
	protected Boolean isSystemAdmin(){
		Account account = (Account) SecurityUtils.getSubject().getSession()
				.getAttribute("loginUser");
		// Asks the account for its admin record in the current business system; a null system id
		// is passed as it is.
		return account.getSystemAdmin(getCurrentBusinessSystemId())!=null;
	}
	/**
	 * An inner class, so each instance keeps a reference to its controller. putValue returns the
	 * map for chaining, as in createJsonMap().putValue("a", 1).putValue("b", 2).
	 */
	public class JsonMap<K, V> extends HashMap<K, V> {
		private static final long serialVersionUID = 1L;

		public JsonMap<K, V> putValue(K key, V value) {
			super.put(key, value);
			return this;
		}
	}

	protected JsonMap<String, Object> createJsonMap() {
		JsonMap<String, Object> jsonMap = new JsonMap<String, Object>();
		return jsonMap;
	}

	/**
	 * @param json
	 *            json字符串
	 * @return 返回将json字符串解析后的JsonObject对象。
	 */
	public static JsonObject parseJson(String json) {
		JsonParser parser = new JsonParser();
		// getAsJsonObject throws IllegalStateException when the text is valid JSON but not an
		// object, such as "[1]".
		JsonObject jsonObj = parser.parse(json).getAsJsonObject();
		return jsonObj;
	}

	/**
	 * json(string)转化为map
	 * 
	 * @param json
	 * @return Map<String,Object>
	 */
	public static Map<String, Object> jsonToMap(String json) {
		return jsonToMap(parseJson(json));
	}

	/**
	 * JsonObject转化为map
	 * 
	 * @param json
	 * @return Map<String,Object>
	 */
	@Deprecated
	public static Map<String, Object> jsonToMap(JsonObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		Set<Map.Entry<String, JsonElement>> entrySet = json.entrySet();
		Iterator<Map.Entry<String, JsonElement>> iter = entrySet.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, JsonElement> entry = iter.next();
			String key = entry.getKey();
			// Arrays and objects are converted recursively. Primitives and nulls stay as Gson
			// elements, so {"a":1,"b":[{"c":"x"}]} gives a→JsonPrimitive 1 and b→[
			// {c→JsonPrimitive "x"} ].
			Object value = entry.getValue();
			if (value instanceof JsonArray) {
				map.put(key, jsonToList((JsonArray) value));
			} else if (value instanceof JsonObject) {
				map.put(key, jsonToMap((JsonObject) value));
			} else {
				map.put(key, value);
			}
		}
		return map;
	}

	/**
	 * Description: 对象转换为json
	 * 
	 * @return String
	 */
	@Deprecated
	public static String objectToJson(Object object) {
		// Passes the call to JsonHelper.objectToJson.
		return JsonHelper.objectToJson(object);
	}

	/**
	 * Description: JAVA转换
	 * 
	 * @return Target
	 */
	@Deprecated
	public static <Target> Target jsonToObject(String json, Class<Target> objectClass) {
		// Passes the call to JsonHelper.jsonToObject for the given class.
		return JsonHelper.jsonToObject(json, objectClass);
	}
	
	/**
	 * Description: JAVA转换
	 * 
	 * @return Object
	 */
	@Deprecated
	public static Object jsonToObjectByType(String json, Type objectClass) {
		// Passes the call to JsonHelper.jsonToObjectByType, which accepts a generic Type such as a
		// parameterized list.
		return JsonHelper.jsonToObjectByType(json, objectClass);
	}

	/**
	 * json(array)转化为list
	 * 
	 * @param json
	 * @return List<Object>
	 */
	public static List<Object> jsonToList(JsonArray json) {
		List<Object> list = new ArrayList<Object>();

		for (int i = 0; i < json.size(); i++) {
			// Follows the same rules as jsonToMap: nested arrays and objects are converted, and
			// other elements stay as Gson elements.
			Object value = json.get(i);
			if (value instanceof JsonArray) {
				list.add(jsonToList((JsonArray) value));
			} else if (value instanceof JsonObject) {
				list.add(jsonToMap((JsonObject) value));
			} else {
				list.add(value);
			}
		}
		return list;
	}

	/**
	 * Description: 获取session
	 * 
	 * @return HttpSession
	 */
	public HttpSession getSession() {
		// Creates a session when the request has none.
		return this.request.getSession(true);
	}

	/**
	 * Description: 获取request数据
	 * 
	 * @return Map<String,Object>
	 */
	public Map<String, Object> getRequestMap() {
		Map<String, Object> data = new HashMap<String, Object>();
		Enumeration<String> e = this.request.getParameterNames();
		while (e.hasMoreElements()) {
			String name = e.nextElement();
			// getParameter returns only the first value, so "?a=1&a=2" gives a→"1".
			data.put(name, this.request.getParameter(name));
		}
		return data;
	}

	/**
	 * Description:判定是否含有权限
	 * 
	 * @param entity
	 * @param operation
	 * @return Boolean
	 */
	protected Boolean hasPermission(IPermissionEntity entity, String operation)  {
		Boolean hasPermission = false;
		Account account = (Account) AccountHelper.getAttribute("loginUser");
		// The base permission is "function:<runtime simple name>.<operation>:exec". Only when it
		// is granted does the record-level check run. That check looks either in dataOwner for
		// "partition:<entity class>.recorder=<account id>:exec", or compares the entity's recorder
		// id with the account id.
		String permission = new StringBuilder("function:")
				.append(getClass().getSimpleName()).append(".").append(operation)
				.append(":exec").toString();
		if (AccountHelper.isPermitted(permission)) {
			if (StringUtils.isNotEmpty(entity.getDataOwner())) {
				hasPermission = entity.getDataOwner().contains(
						new StringBuilder("partition:")
								.append(entity.getClass().getName())
								.append(".recorder=").append(account.getId())
								.append(":exec").toString());
			} else {
				BeanWrapper beanWrapper = new BeanWrapperImpl(entity);
				Object recorderObj = beanWrapper.getPropertyValue("recorder");
				if (recorderObj != null) {
					Account recorder = (Account) recorderObj;
					hasPermission = account.getId().equals(recorder.getId());
				}
			}
		}
		// The "<operation>*" form grants access no matter what the checks above found. For
		// example, UserController with "edit*" permits "edit" on every record.
		permission =new StringBuilder("function:")
				.append(getClass().getSimpleName()).append(".").append(operation)
				.append("*:exec").toString();
		if (AccountHelper.isPermitted(permission)) {
			hasPermission=true;
		}
		return hasPermission;
	}

	/**
	 * Description: 断言含有操作权限，否则抛出异常
	 * 
	 * @param operation
	 *            void
	 */
	protected void assertPermission(String operation) throws FrameworkException {
		// Checks only the base permission and skips the record-level checks of hasPermission. A
		// refusal throws R999.
		if (!AccountHelper.isPermitted(new StringBuilder("function:")
				.append(getClass().getSimpleName()).append(".").append(operation)
				.append(":exec").toString())) {
			throw new FrameworkException("R999", "没有权限！");
		}
	}

	/**
	 * Description: 添加成功后 进入编辑状态
	 * 
	 * @param id
	 * @param entity
	 * @return SUCCESS
	 */
	protected Map<String, Object> continueEdit(String id, Object entity) {
		// The shared SUCCESS map is copied so this response can add keys without changing it.
		Map<String, Object> success = new HashMap<String, Object>(UIComponents.SUCCESS);
		success.put("dataid", id);
		// Both calls must run before the reads below, because they set the "nonce" and "token"
		// request attributes that are copied into the response.
		createNonce("/updateData");
		setObjectByOptimisticToken(entity);
		success.put("nonce",
				request.getAttribute("nonce"));
		success.put("token", request.getAttribute("token"));
		return success;
	}

	/**
	 * Description:判定搜索条件是否有效
	 * 
	 * @param value
	 * @return Boolean
	 */
	protected Boolean isValidDateCondition(String value) {
		// A value that is only a comma, with optional spaces, counts as empty. "," and " , " give
		// false, while "a," gives true.
		if (StringUtils.isNotEmpty(value) && !",".equals(value.trim())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Description:获取表单搜索条件
	 * 
	 * @return Map<String,Object>
	 */
	protected Map<String, Object> getSearchConditions() {
		// The key is the runtime class's full name plus "Search", so each controller has its own
		// slot. It stays null until setSearchConditions is called.
		return (Map) getSession().getAttribute(
				getClass().getName() + "Search");
	}

	/**
	 * Description:记录搜索表单
	 * 
	 * @param conditions
	 *            void
	 */
	protected void setSearchConditions(Map<String, Object> conditions) {
		getSession()
				.setAttribute(getClass().getName() + "Search", conditions);
	}

	public ICodeService getCodeService() {
		return codeService;
	}
}

/*
 * Test-only handlers built on BaseController<ValidationTestVO>. saveForm turns bean-validation
 * errors into the message map, and toForm and save exercise the nonce annotations. toEdit and
 * saveData use the inherited createNonce, validationNonce and restoreNonce on the /saveData path.
 * whoAmI makes two calls wait for each other, so the request and session fields inherited from
 * BaseController are read while both are in flight.
 */
package framework.web.validation;

import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import framework.common.exception.FrameworkException;
import framework.web.annotation.CreateNonce;
import framework.web.annotation.ValidateNonce;
import framework.web.controller.BaseController;

/**
 * 测试用控制器(仅在测试类路径上)：校验规则、参数转义、注解式与 BaseController 的 nonce.
 */
@Controller
@RequestMapping("/web/test/validation")
public class ValidationTestController extends BaseController<ValidationTestVO> {

	/**
	 * Static, so it is shared by all calls. The second arrival releases both and the barrier
	 * resets for the next pair, while a lone call fails after 10 seconds.
	 */
	private static final CyclicBarrier BOTH_IN = new CyclicBarrier(2);

	@RequestMapping("/echo")
	@ResponseBody
	public String echo(String name) {
		return name;
	}

	@RequestMapping("/saveForm")
	@ResponseBody
	public Map<String, Object> saveForm(@Valid ValidationTestVO vo, Errors errors) {
		return getValidateMessage(errors);
	}

	@CreateNonce(duration = 1)
	@RequestMapping("/toForm")
	@ResponseBody
	public String toForm(HttpServletRequest request) {
		return (String) request.getAttribute("nonce");
	}

	@ValidateNonce
	@RequestMapping("/save")
	@ResponseBody
	public String save() {
		return SUCCESS;
	}

	@RequestMapping("/toEdit")
	@ResponseBody
	public String toEdit() {
		return createNonce("/saveData");
	}

	/** 两个请求都进入后才各自读取请求与会话，由 {@link NonceValidationTest} 并发调用. */
	@RequestMapping("/whoAmI")
	@ResponseBody
	public String whoAmI(String name) throws Exception {
		setObjectByOptimisticToken(name);
		BOTH_IN.await(10, TimeUnit.SECONDS);
		return (String) session.getAttribute((String) request.getAttribute("token"));
	}

	@RequestMapping("/saveData")
	@ResponseBody
	public String saveData(String name) throws FrameworkException {
		try {
			validationNonce("/saveData");
		} catch (FrameworkException e) {
			return e.getCode();
		}
		if (StringUtils.isEmpty(name)) {
			// Restoring keeps the nonce usable, so a rejected form can be posted again.
			restoreNonce("/saveData");
			return ERROR;
		}
		return SUCCESS;
	}
}
